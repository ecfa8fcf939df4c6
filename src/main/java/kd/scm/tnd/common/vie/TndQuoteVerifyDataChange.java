/*
 * Checks that the supplier's selected quote rows differ from their last submitted values and
 * stamps those rows for submission. A selected row is stamped when the flow config allows
 * unchanged submission or when isDataChanged finds a differing field. Stamping writes
 * local-currency price and amount values, the current quote date and ischanged=true, using a
 * running index to address the row in the model. If no row qualified, the context is failed with a
 * message saying nothing was selected or nothing changed.
 */
package kd.scm.tnd.common.vie;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.SrcExchangeRateUtils;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 报价的校验---数据变化校验
 *
 */
public class TndQuoteVerifyDataChange implements ITndQuoteVerify {

    private static final long serialVersionUID = 1L;

    @Override
    public void verifyData(PdsVieContext context) {
        DynamicObjectCollection purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        if (purlistObjs == null || purlistObjs.size() == 0) {
            return;
        }
        // The flow config is looked up through the bill's source type, with the bill's own id
        // passed along; the flag defaults to false.
        long sourceFlowId = SrmCommonUtil.getPkValue(context.getVieBillObj().getDynamicObject("srctype"));
        // 是否允许报价数据无变化时提交
        boolean isviesubmitunchange =
                ExtParameterUtils.convertToBoolen(ExtParameterUtils.getExtParameterValueById("pds_flowconfig",
                        sourceFlowId, "isviesubmitunchange", false, SrmCommonUtil.getPkValue(context.getVieBillObj())));
        boolean isDataChanged = false;
        int index = 0;
        // All row writes happen between beginInit and endInit, and the grid is then redrawn with
        // updateView so the new values show.
        context.getView().getModel().beginInit();
        for (DynamicObject purlistObj : purlistObjs) {
            if (!context.getSelectSrcentryIds().contains(purlistObj.getLong("srcentryid"))) {
                // index must advance on every row, skipped or not, because setValue addresses rows
                // by their position in the entry collection.
                index++;
                continue;
            }
            // With isviesubmitunchange true every selected row is stamped, so the check fails only
            // when no row is selected at all.
            if (isviesubmitunchange || this.isDataChanged(purlistObj)) {
                // 本币取值
                context.getView().getModel().setValue("locprice",
                        SrcExchangeRateUtils.calcLocalValue(purlistObj, "price", "priceprecision"), index);
                context.getView().getModel().setValue("loctaxprice",
                        SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxprice", "priceprecision"), index);
                context.getView().getModel().setValue("locamount",
                        SrcExchangeRateUtils.calcLocalValue(purlistObj, "amount", "priceprecision"), index);
                context.getView().getModel().setValue("loctaxamount",
                        SrcExchangeRateUtils.calcLocalValue(purlistObj, "taxamount", "priceprecision"), index);
                context.getView().getModel().setValue("quotedate", TimeServiceHelper.now(), index);
                isDataChanged = true;
                // 标记报价数据是否发生了变化
                context.getView().getModel().setValue("ischanged", Boolean.TRUE, index);
            }
            index++;
        }
        context.getView().getModel().endInit();
        context.getView().updateView("entryentity");
        if (!isDataChanged) {
            context.setVerify(Boolean.FALSE);
            context.setMessage(ResManager.loadKDString("您没有选中报价数据，或选中的报价数据无变化，不需要提交。",
                    "TndQuoteVerifyDataChange_1", "scm-tnd-common"));
        }
    }

    /**
     * Compares each current field with its "last" counterpart and returns true at the first
     * difference. BigDecimal compareTo ignores scale, so 10.0 against 10.00 is not a change. Tax
     * item and currency are compared by primary key, and the gift and discard flags by value.
     */
    protected boolean isDataChanged(DynamicObject purlistObj) {
        if (purlistObj.getBigDecimal("vieratio").compareTo(purlistObj.getBigDecimal("lastvieratio")) != 0) {
            return true;
        }
        if (purlistObj.getBigDecimal("viediffer").compareTo(purlistObj.getBigDecimal("lastviediffer")) != 0) {
            return true;
        }
        if (purlistObj.getBigDecimal("price").compareTo(purlistObj.getBigDecimal("lastprice")) != 0) {
            return true;
        }
        if (purlistObj.getBigDecimal("taxprice").compareTo(purlistObj.getBigDecimal("lasttaxprice")) != 0) {
            return true;
        }
        if (SrmCommonUtil.getPkValue(purlistObj.getDynamicObject("taxitem"))
                != SrmCommonUtil.getPkValue(purlistObj.getDynamicObject("lasttaxitem"))) {
            return true;
        }
        if (SrmCommonUtil.getPkValue(purlistObj.getDynamicObject("currency"))
                != SrmCommonUtil.getPkValue(purlistObj.getDynamicObject("lastcurrency"))) {
            return true;
        }
        if (purlistObj.getBoolean("ispresent") != purlistObj.getBoolean("lastispresent")) {
            return true;
        }
        if (purlistObj.getBoolean("isdiscarded") != purlistObj.getBoolean("lastisdiscarded")) {
            return true;
        }
        return false;
    }

}
