/*
 * Shows the bill's deadline in the hall's enddate field, then refreshes the quote data: from the
 * database for scheme 1 or when the cache holds nothing for this round, otherwise from the cache.
 * One process serves both the dynamic init and the countdown refresh.
 */
package kd.scm.tnd.common.vie;

import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 竞价大厅动态初始化和倒计时刷新：显示截止时间和排名
 */
public class TndVieInitDynamic implements ITndVieInitDynamic, ITndVieCDByRefresh {

    @Override
    public void process(PdsVieContext context) {
        context.getView().getModel().setValue("enddate", context.getVieBillObj().getDate("deadline"));
        context.getView().updateView("enddate");
        TndQuoteRefreshFromDB refresh = TndVieFactory.getTndQuoteRefreshFromDB();
        // 方案1读数据库；方案2、3读缓存，缓存还没有本轮数据时读数据库
        if ("1".equals(context.getVieTechScheme()) || !refresh.getRedisData(context)) {
            refresh.getData(context).handleData(context);
        }
        refresh.refreshData(context);
    }
}
