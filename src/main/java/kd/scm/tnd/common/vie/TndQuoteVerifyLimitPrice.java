/*
 * Rejects quotes whose local-currency value crosses the bill's limit price, and skips the check
 * when the tendency is empty or "3". verifyData makes two passes over the selected rows. The first
 * pass looks up exchange rates and stops with a "maintain exchange rate" failure if any are
 * missing, so no limit is tested without rates. The second pass writes local-currency price and
 * amount values into each checkable row, picks the value and limit that match the tax type and
 * decision type, and hands them to PdsVieHelper.verifyLimitPrice, which appends to a shared
 * message builder. A nonempty builder fails the context with a message worded by tendency.
 */
package kd.scm.tnd.common.vie;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.util.SrcExchangeRateUtils;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;

/**
 * 限价的报价校验
 */
public class TndQuoteVerifyLimitPrice implements ITndQuoteVerify {
    private static final long serialVersionUID = 1L;

    /**
     *
     * 报价趋势为“1 只允许降价 ”时，报价不能高于最高限价。
     *
     * 报价趋势为“2 只允许加价 ”时，报价不能低于最低限价。
     *
     */
    @Override
    public void verifyData(PdsVieContext context) {
        String tendency = context.getVieBillObj().getString("tendency");
        if (null == tendency || "".equals(tendency)) {
            return;
        }
        if ("3".equals(tendency)) {// 报价趋势为“3”时不校验
            return;
        }
        DynamicObjectCollection purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        if (purlistObjs == null || purlistObjs.size() == 0) {
            return;
        }
        // 校验汇率是否存在
        StringBuilder currMsgSb = new StringBuilder();
        // One cache map is handed to every exchange-rate lookup in this pass.
        Map<String, Object> cacheMap = new HashMap<>(8);
        for (DynamicObject purlistObj : purlistObjs) {
            if (!context.getSelectSrcentryIds().contains(purlistObj.getLong("srcentryid"))) {
                continue;
            }
            // 获取汇率，缺失时记录到提示信息
            SrcExchangeRateUtils.getExchangeRate(purlistObj, currMsgSb, cacheMap);
        }
        // 汇率不存在，提示采购方
        if (currMsgSb.length() > 0) {
            // Missing rates return before any model writes, so rows keep their earlier local
            // values.
            context.setVerify(Boolean.FALSE);
            context.setMessage(
                    String.format(ResManager.loadKDString("请联系采购方维护汇率: %1$s",
                            "TndQuoteVerifyLimitPrice_2", "scm-tnd-common"),
                            currMsgSb.toString()));
            return;
        }

        String taxtype = context.getVieBillObj().getString("taxtype");
        String decisiontype = context.getVieBillObj().getString("decisiontype");
        StringBuilder sb = new StringBuilder();
        // rowIndex must advance on every path, including skips, because setValue addresses rows by
        // their position in the collection.
        int rowIndex = 0;
        for (DynamicObject purlistObj : purlistObjs) {
            if (!context.getSelectSrcentryIds().contains(purlistObj.getLong("srcentryid"))) {
                rowIndex++;
                continue;
            }
            // Discarded rows and rows flagged ispresent are neither converted nor checked.
            if (purlistObj.getBoolean("isdiscarded")) {
                rowIndex++;
                continue;
            }

            if (purlistObj.getBoolean("ispresent")) {
                rowIndex++;
                continue;
            }
            // 设置本币金额
            context.getView().getModel().setValue("locprice",
                    SrcExchangeRateUtils.calcLocalValue(purlistObj, "price", "priceprecision"), rowIndex);
            context.getView().getModel().setValue("loctaxprice",
                    SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxprice", "priceprecision"), rowIndex);
            context.getView().getModel().setValue("locamount",
                    SrcExchangeRateUtils.calcLocalValue(purlistObj, "amount", "priceprecision"), rowIndex);
            context.getView().getModel().setValue("loctaxamount",
                    SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxamount", "priceprecision"), rowIndex);

            /***** 以下部分为限价的逻辑判断 *****/
            BigDecimal locprice;
            // Holds the limit that matches the tax type and decision type.
            // The helper decides the comparison direction from the tendency.
            BigDecimal limitPrice;
            // 限价
            if ("2".equals(taxtype)) {// 未税
                if ("2".equals(decisiontype)) {// 行金额
                    locprice = SrcExchangeRateUtils.calcLocalValue(purlistObj, "amount", "priceprecision");
                    limitPrice = purlistObj.getBigDecimal("maxamount");
                } else {// 产品单价
                    locprice = SrcExchangeRateUtils.calcLocalValue(purlistObj, "price", "priceprecision");
                    limitPrice = purlistObj.getBigDecimal("maxprice");
                }
            } else {// 含税
                if ("2".equals(decisiontype)) {// 行金额
                    locprice = SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxamount", "priceprecision");
                    limitPrice = purlistObj.getBigDecimal("maxtaxamount");
                } else {// 产品单价
                    locprice = SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxprice", "priceprecision");
                    limitPrice = purlistObj.getBigDecimal("maxtaxprice");
                }
            }

            DynamicObject locCurr = purlistObj.getDynamicObject("loccurr");
            // Precision comes from the row's local currency and falls back to 4 when the row has
            // none.
            int precision = null == locCurr ? 4 : locCurr.getInt("priceprecision");
            sb = PdsVieHelper.verifyLimitPrice(sb, taxtype, tendency, purlistObj, locprice, limitPrice, precision);
            rowIndex++;
        }
        // The message wording follows the tendency: "1" reports values above the maximum limit and
        // "2" reports values below the minimum limit.
        if (sb.length() > 0) {
            context.setVerify(Boolean.FALSE);
            if ("1".equals(tendency)) {
                context.setMessage(String.format(
                        ResManager.loadKDString("当前报价趋势为只允许降价，报价不能高于最高限价：%1$s",
                                "TndQuoteVerifyLimitPrice_0", "scm-tnd-common"),
                        sb.toString()));
            }
            if ("2".equals(tendency)) {
                context.setMessage(String.format(
                        ResManager.loadKDString("当前报价趋势为只允许加价，报价不能低于最低限价：%1$s",
                                "TndQuoteVerifyLimitPrice_1", "scm-tnd-common"),
                        sb.toString()));
            }
        }
    }
}
