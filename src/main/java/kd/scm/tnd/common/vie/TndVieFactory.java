/*
 * Builds the bidding-hall context for one quote bill and hands out the steps that act on it.
 * createVieContext loads the bill named by the form's billid parameter, then fills the context
 * with the view, the bill, its supplier and three parameters read from the bill's flow
 * configuration. The quote checks come as a fixed list in a set order. The init and countdown
 * steps come from the extension plugin factory, and the timeout, commit and refresh helpers are a
 * new object on each call.
 */
package kd.scm.tnd.common.vie;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.util.ExtParameterUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.vie.IPdsVieProcess;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 竞价大厅的上下文和处理类
 */
public class TndVieFactory {

    /**
     * The hall carries the quote bill id in its show parameters; scheme, submit type and bid count
     * type come from the bill's flow configuration.
     */
    public static PdsVieContext createVieContext(IFormView view) {
        long billId = PdsCommonUtils.object2Long(view.getFormShowParameter().getCustomParam("billid"));
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, "tnd_quotebill");
        // srctype points at the flow configuration, and its id is the one param reads the hall
        // parameters from.
        long flowId = SrmCommonUtil.getPkValue(bill.getDynamicObject("srctype"));
        PdsVieContext context = new PdsVieContext();
        context.setView(view);
        context.setVieBillObj(bill);
        context.setSupplierId(bill.getLong("supplier.id"));
        // The third argument is passed to the lookup as its default: scheme "1", submit type "2",
        // and an empty bid count type.
        context.setVieTechScheme(param(flowId, "vietechscheme", "1", billId));
        context.setSubmitType(param(flowId, "viesubmittype", "2", billId));
        context.setBidCountType(param(flowId, "viebidcounttype", "", billId));
        return context;
    }

    /**
     * String.valueOf turns a null result into the text "null", not a null reference.
     */
    private static String param(long flowId, String param, String dflt, long billId) {
        return String.valueOf(ExtParameterUtils.getExtParameterValueById("pds_flowconfig", flowId, param, dflt, billId));
    }

    // 数据变化和限价校验写好本币值后，才做最优报价校验
    public static List<ITndQuoteVerify> getTndQuoteVerifys() {
        // Arrays.asList gives a fixed-size list, so callers can't add or remove checks; each call
        // builds new check objects.
        return Arrays.asList(new TndQuoteVerifyDataChange(), new TndQuoteVerifyLimitPrice(),
                new TndQuoteVerifyOptimal(), new TndQuoteVerifyBidCountByPurlist());
    }

    public static List<ITndVieInitStatic> getTndVieInitStatics() {
        return ExtPluginFactory.getInstance().getExtPluginInstancesSingle("ITndVieInitStatic",
                TndVieInitStatic.class.getName());
    }

    public static List<ITndVieInitDynamic> getTndVieInitDynamics() {
        return ExtPluginFactory.getInstance().getExtPluginInstancesSingle("ITndVieInitDynamic",
                TndVieInitDynamic.class.getName());
    }

    public static List<ITndVieCDByRefresh> getTndVieCDByRefresh() {
        // The class named here is TndVieInitDynamic, which also implements ITndVieCDByRefresh, so
        // the countdown refresh runs the same process as the dynamic init.
        return ExtPluginFactory.getInstance().getExtPluginInstancesSingle("ITndVieCDByRefresh",
                TndVieInitDynamic.class.getName());
    }

    public static IPdsVieProcess getTndVieCDByTimeOut() {
        return new TndVieCDByTimeOut();
    }

    public static TndQuoteCommitToDB getTndQuoteCommitToDB() {
        return new TndQuoteCommitToDB();
    }

    public static TndQuoteRefreshFromDB getTndQuoteRefreshFromDB() {
        return new TndQuoteRefreshFromDB();
    }

    public static TndQuoteRefreshFromDB getTndRedisUpdateFromDB() {
        return new TndQuoteRefreshFromDB();
    }
}
