/*
 * Static entry points that drive the live quoting screen by fetching handler chains from
 * TndVieFactory or ExtPluginFactory and running them on a PdsVieContext. Commit and rank refresh
 * run a fluent get, handle and commit or refresh chain only when the tech scheme is "1"
 * (database). Redis cache loading runs for schemes "2" and "3" when the helper reports that it is
 * needed. verifyQuote must run before a submit: it fixes the selected source entry ids that every
 * verifier reads, resets the result to passed and runs every verifier in turn.
 */
package kd.scm.tnd.common.vie;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.scm.common.util.cal.ICal;
import kd.scm.pds.common.extplugin.ExtPluginFactory;
import kd.scm.pds.common.vie.IPdsVieProcess;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;

public class TndVieFacade {

    /**
     * Any scheme other than "1" does nothing here. getVieTechScheme must not return null, because
     * equals is called on it.
     */
    public static void commitQuote(PdsVieContext context) {
        if (context.getVieTechScheme().equals("1")) {// 数据库
            TndVieFactory.getTndQuoteCommitToDB().handleData(context).commitData(context);
        }
    }

    public static void initVieDynamic(PdsVieContext context) {
        List<ITndVieInitDynamic> tndVieInitDynamics = TndVieFactory.getTndVieInitDynamics();
        for (ITndVieInitDynamic tndVieInitDynamic : tndVieInitDynamics) {
            tndVieInitDynamic.process(context);
        }
    }

    public static void initVieStatic(PdsVieContext context) {
        List<ITndVieInitStatic> tndVieInitStatics = TndVieFactory.getTndVieInitStatics();
        for (ITndVieInitStatic tndVieInitStatic : tndVieInitStatics) {
            tndVieInitStatic.process(context);
        }
    }

    /**
     * Builds a fresh context from the view and runs every countdown handler on it in list order.
     */
    public static void refreshByCountDown(IFormView view) {
        PdsVieContext context = TndVieFactory.createVieContext(view);
        List<ITndVieCDByRefresh> handlers = TndVieFactory.getTndVieCDByRefresh();
        for (ITndVieCDByRefresh handler : handlers) {
            handler.process(context);
        }
    }

    /**
     * Unlike the countdown refresh, the timeout path runs a single handler.
     */
    public static void refreshByTimeOut(IFormView view) {
        TndVieFactory.getTndVieCDByTimeOut().process(TndVieFactory.createVieContext(view));
    }

    public static void refreshRank(PdsVieContext context) {
        if (context.getVieTechScheme().equals("1")) {// 数据库
            TndVieFactory.getTndQuoteRefreshFromDB().getData(context).handleData(context).refreshData(context);
        }

    }

    /**
     * Verifiers are not stopped after a failure: each one runs, and any of them may set verify to
     * false or add a message. The result stays passed only if none of them fails it.
     */
    public static void verifyQuote(PdsVieContext context) {
        // 初始化选中的报价行
        initSelectSrcentryIds(context);
        // 初始化校验结果为通过
        context.setVerify(Boolean.TRUE);
        List<ITndQuoteVerify> tndQuoteVerifys = TndVieFactory.getTndQuoteVerifys();
        for (ITndQuoteVerify tndQuoteVerify : tndQuoteVerifys) {
            tndQuoteVerify.verifyData(context);
        }
    }

    // 初始化redis缓存
    public static void initRedisCache(PdsVieContext context) {
        // 报价技术方案
        if ((context.getVieTechScheme().equals("2") || context.getVieTechScheme().equals("3"))
                && PdsVieHelper.isInitializeRedisCache(context)) { // 1:数据库,2:redis,3:定时从数据库同步到redis
            // After loading from the database, the flag is set to "0", so later calls skip the
            // reload while it stays at that value.
            TndVieFactory.getTndRedisUpdateFromDB().getData(context).handleData(context).updateRedis(context);
            // 不再需要初始化redis缓存
            PdsVieHelper.allowInitializeRedisCache(context, "0");
        }
    }

    /**
     * Runs every registered property-change extension in order with the same view, change
     * arguments and calculator.
     */
    public static void propertyChange(IFormView currView, PropertyChangedArgs proChgArgs, ICal cal) {

        List<TndQuotePropertyChange> handlers = ExtPluginFactory.getInstance().getExtPluginInstancesSingle(
                TndQuotePropertyChange.class.getSimpleName(), TndQuotePropertyChange.class.getName());
        for (TndQuotePropertyChange handler : handlers) {
            handler.process(currView, proChgArgs, cal);
        }
    }

    /**
     * Runs every registered price-calculation extension in order with the same view, pattern and
     * subtract flag.
     */
    public static void calculatePrice(IFormView view, String viePattern, boolean isSubtract) {
        List<TndQuoteCalculatePrice> handlers = ExtPluginFactory.getInstance().getExtPluginInstancesSingle(
                TndQuoteCalculatePrice.class.getSimpleName(), TndQuoteCalculatePrice.class.getName());
        for (TndQuoteCalculatePrice handler : handlers) {
            handler.process(view, viePattern, isSubtract);
        }
    }

    /**
     * Submit type "1" takes every entry row whose isdiscarded2 box is unchecked, whatever the grid
     * selection. Other types use only selected grid rows with that box unchecked, and type "3"
     * keeps just the first such row and returns at once. Example: if rows 0-2 are selected and row
     * 0 has the box checked, the result is rows 1 and 2, or only row 1 for type "3".
     */
    public static void initSelectSrcentryIds(PdsVieContext context) {
        Set<Long> selectSrcentryIds = new HashSet<>(16);
        if ("1".equals(context.getSubmitType())) {
            DynamicObjectCollection rows = context.getView().getModel().getEntryEntity("entryentity");
            selectSrcentryIds = rows.stream().filter(e -> !e.getBoolean("isdiscarded2"))
                    .map(e -> e.getLong("srcentryid")).collect(Collectors.toSet());
            context.setSelectSrcentryIds(selectSrcentryIds);
            return;
        }
        EntryGrid grid = (EntryGrid) context.getView().getControl("entryentity");
        int[] indexes = grid.getSelectRows();
        for (int index : indexes) {
            DynamicObject row = context.getView().getModel().getEntryRowEntity("entryentity", index);
            // 是否废标勾选框
            if (!row.getBoolean("isdiscarded2")) {
                selectSrcentryIds.add(row.getLong("srcentryid"));
                if ("3".equals(context.getSubmitType())) {
                    context.setSelectSrcentryIds(selectSrcentryIds);
                    return;
                }
            }
        }
        context.setSelectSrcentryIds(selectSrcentryIds);
    }

    /**
     * 执行报价加时插件，返回是否触发了加时
     */
    public static synchronized boolean vieAddTime(PdsVieContext context) {
        // The method is synchronized on the class, so concurrent calls in one JVM run the plugins
        // one at a time. It returns true when the context reports added time after any plugin's
        // run.
        boolean isAddTime = false;
        List<IPdsVieProcess> srcVieAddtimes = getSrcVieAddtimes();
        for (IPdsVieProcess srcVieAddtime : srcVieAddtimes) {
            srcVieAddtime.process(context);
            if (context.isAddTime()) {
                isAddTime = true;
            }
        }
        return isAddTime;
    }

    /**
     * The list is fetched from ExtPluginFactory on every call, so vieAddTime picks up the
     * currently registered add-time plugins.
     */
    public static List<IPdsVieProcess> getSrcVieAddtimes() {
        return ExtPluginFactory.getInstance().getExtPluginInstancesSingle("ISrcVieAddtime",
                "kd.scm.src.common.vie.SrcVieAddtime");
    }

}
