/*
 * Rejects quotes that move the wrong way against the best quote so far, unless the tendency is
 * empty or "3". It looks at each selected row that is neither discarded nor a gift. For each such
 * row it reads the stored local-currency value and the matching optimal value, chosen by tax type
 * and decision type, and passes both to PdsVieHelper.verifyTendency, which appends offending rows
 * to a shared builder. Any text in the builder fails the context: the message says "not higher"
 * for tendency "1" and "not lower" otherwise.
 */
package kd.scm.tnd.common.vie;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;

/**
 * 最优报价的报价校验
 *
 *
 */
public class TndQuoteVerifyOptimal implements ITndQuoteVerify {
    private static final long serialVersionUID = 1L;

    /**
     *
     * 报价趋势为“1 只允许降价 ”时，本轮报价不能高于最优报价。
     *
     * 报价趋势为“2 只允许加价 ”时，本轮报价不能低于最优报价。
     *
     */
    @Override
    public void verifyData(PdsVieContext context) {
        String tendency = context.getVieBillObj().getString("tendency");
        if (null == tendency || "".equals(tendency)) {
            return;
        }
        // 报价趋势为“3”时不校验
        if ("3".equals(tendency)) {
            return;
        }
        DynamicObjectCollection purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        if (purlistObjs == null || purlistObjs.size() == 0) {
            return;
        }
        String taxtype = context.getVieBillObj().getString("taxtype");
        String decisiontype = context.getVieBillObj().getString("decisiontype");
        StringBuilder sb = new StringBuilder();
        for (DynamicObject purlistObj : purlistObjs) {
            if (!context.getSelectSrcentryIds().contains(purlistObj.getLong("srcentryid"))) {
                continue;
            }
            // 废标和赠品不校验
            if (purlistObj.getBoolean("isdiscarded")) {
                continue;
            }
            if (purlistObj.getBoolean("ispresent")) {
                continue;
            }
            BigDecimal price = BigDecimal.ZERO;
            BigDecimal optimalPrice = BigDecimal.ZERO;
            // Precision is taken from the quote currency on the row, unlike the limit-price check,
            // which uses the local currency.
            int priceprecision = purlistObj.getInt("currency.priceprecision");
            /***** 以下部分取本币报价与最优报价 *****/
            if ("2".equals(taxtype)) {// 未税
                if ("2".equals(decisiontype)) {// 行金额
                    // These are the loc* fields already held on the row; no conversion happens
                    // here, so the comparison uses whatever the model last holds.
                    price = purlistObj.getBigDecimal("locamount");
                    optimalPrice = purlistObj.getBigDecimal("optimalamount");
                } else {// 产品单价
                    price = purlistObj.getBigDecimal("locprice");
                    optimalPrice = purlistObj.getBigDecimal("optimalprice");
                }
            } else {// 含税
                if ("2".equals(decisiontype)) {// 行金额
                    price = purlistObj.getBigDecimal("loctaxamount");
                    optimalPrice = purlistObj.getBigDecimal("optimaltaxamount");
                } else {// 产品单价
                    price = purlistObj.getBigDecimal("loctaxprice");
                    optimalPrice = purlistObj.getBigDecimal("optimaltaxprice");
                }
            }
            // A zero optimal value is treated as having no reference, and the row is skipped.
            if (optimalPrice.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            }
            sb = PdsVieHelper.verifyTendency(sb, taxtype, tendency, purlistObj, optimalPrice, price, priceprecision);
        }
        if (sb.length() > 0) {
            context.setVerify(Boolean.FALSE);
            if ("1".equals(tendency)) {
                context.setMessage(
                        String.format(ResManager.loadKDString("本轮报价不能高于最优报价：%1$s", "TndQuoteVerifyOptimal_0",
                                "scm-tnd-common"), sb.toString()));
            } else {
                context.setMessage(
                        String.format(ResManager.loadKDString("本轮报价不能低于最优报价：%1$s", "TndQuoteVerifyOptimal_1",
                                "scm-tnd-common"), sb.toString()));
            }
        }
    }

}
