/*
 * Ends a quote bill's turn once its deadline has passed. It marks the bill finished, saves it and
 * tells the hall the turn is over.
 */
package kd.scm.tnd.common.vie;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.vie.IPdsVieProcess;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 竞价大厅倒计时结束：过了截止时间，报价单结束
 */
public class TndVieCDByTimeOut implements IPdsVieProcess {

    @Override
    public void process(PdsVieContext context) {
        DynamicObject bill = context.getVieBillObj();
        Date deadline = bill.getDate("deadline");
        // A missing deadline never ends the turn. Reaching the exact deadline instant already
        // counts as passed.
        if (deadline == null || TimeServiceHelper.now().before(deadline)) {
            return;
        }
        // The bill is saved only the first time, but the notice appears on every call past the
        // deadline.
        if (!bill.getBoolean("isfinish")) {
            bill.set("isfinish", Boolean.TRUE);
            SaveServiceHelper.save(new DynamicObject[] { bill });
        }
        context.getView().showTipNotification(ResManager.loadKDString("竞价已截止，本轮报价结束。",
                "TndVieCDByTimeOut_0", "scm-tnd-common"));
    }
}
