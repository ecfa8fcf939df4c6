/*
 * Writes a supplier's chosen hall quotes back to its quote bill. handleData first records the hall
 * rows that are selected and changed, then commitData on the same instance copies those rows into
 * the bill, logs one quote per row and moves the rows' last values on. The logs and the bill are
 * saved in a single call. rows only ever grows, so each commit needs a fresh instance.
 */
package kd.scm.tnd.common.vie;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 报价提交到数据库
 */
public class TndQuoteCommitToDB {

    /**
     * Indexes into the hall's entryentity, in hall order.
     */
    private final List<Integer> rows = new ArrayList<>();

    // 选中且有变化的大厅行
    public TndQuoteCommitToDB handleData(PdsVieContext context) {
        List<DynamicObject> lines = context.getView().getModel().getEntryEntity("entryentity");
        for (int i = 0; i < lines.size(); i++) {
            // Selection is matched through srcentryid, the id of the bill line the hall row stems
            // from, as the match in commitData shows.
            if (context.getSelectSrcentryIds().contains(lines.get(i).getLong("srcentryid"))
                    && lines.get(i).getBoolean("ischanged")) {
                rows.add(i);
            }
        }
        return this;
    }

    /**
     * The lines go into the quote bill, each quote is logged for the bid count, and the last values
     * move on. A failed verify commits nothing.
     */
    public void commitData(PdsVieContext context) {
        // A null verify result is not FALSE, so it still commits. No qualifying rows means no save
        // at all.
        if (Boolean.FALSE.equals(context.getVerify()) || rows.isEmpty()) {
            return;
        }
        DynamicObject bill = context.getVieBillObj();
        IDataModel model = context.getView().getModel();
        List<DynamicObject> saves = new ArrayList<>();
        model.beginInit();
        for (int row : rows) {
            DynamicObject line = model.getEntryRowEntity("entryentity", row);
            for (DynamicObject billLine : bill.getDynamicObjectCollection("entryentity")) {
                // A hall row with no matching bill line copies nothing but is still logged.
                if (billLine.getLong("id") == line.getLong("srcentryid")) {
                    for (String field : TndVieInitStatic.LINE_FIELDS) {
                        billLine.set(field, line.get(field));
                    }
                }
            }
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("pds_viequotelog");
            for (String field : new String[] { "project", "vieturns", "supplier" }) {
                log.set(field, bill.get(field));
            }
            log.set("purlist", line.get("purlist"));
            log.set("quotedate", line.get("quotedate"));
            saves.add(log);
            TndVieInitStatic.setLastValues(model, row);
        }
        model.endInit();
        // The bill is added after all logs, and everything is saved together.
        saves.add(bill);
        SaveServiceHelper.save(saves.toArray(new DynamicObject[0]));
        context.getView().updateView("entryentity");
    }
}
