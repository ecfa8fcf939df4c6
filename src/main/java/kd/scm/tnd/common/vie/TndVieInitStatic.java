/*
 * Fills the hall's model from the quote bill: four header fields first, then one entry row per
 * bill line. Each row carries the LINE_FIELDS values, the source line id and a snapshot of the
 * submitted values. setLastValues copies a row's current LAST_FIELDS into their last-prefixed
 * fields and clears ischanged.
 */
package kd.scm.tnd.common.vie;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 竞价大厅静态初始化：从报价单填充大厅
 */
public class TndVieInitStatic implements ITndVieInitStatic {

    // 报价单分录在大厅显示、提交时写回的字段
    public static final String[] LINE_FIELDS = { "purlist", "currency", "loccurr", "taxitem", "qty", "price",
            "taxprice", "amount", "tax", "taxamount", "locprice", "loctaxprice", "locamount", "loctaxamount",
            "maxprice", "maxtaxprice", "maxamount", "maxtaxamount", "vieratio", "viediffer", "ispresent",
            "isdiscarded", "quotedate" };
    // 上次提交的值，供数据变化校验比较
    public static final String[] LAST_FIELDS = { "vieratio", "viediffer", "price", "taxprice", "taxitem",
            "currency", "ispresent", "isdiscarded" };

    @Override
    public void process(PdsVieContext context) {
        DynamicObject bill = context.getVieBillObj();
        IDataModel model = context.getView().getModel();
        model.beginInit();
        for (String key : new String[] { "billno", "taxtype", "tendency", "decisiontype" }) {
            model.setValue(key, bill.get(key));
        }
        // Old rows are removed first, so running process again does not duplicate lines.
        model.deleteEntryData("entryentity");
        for (DynamicObject line : bill.getDynamicObjectCollection("entryentity")) {
            int row = model.createNewEntryRow("entryentity");
            // srcentryid links the hall row back to its bill line; the tests' verify step reports
            // selected lines by these ids.
            model.setValue("srcentryid", line.getLong("id"), row);
            for (String field : LINE_FIELDS) {
                model.setValue(field, line.get(field), row);
            }
            model.setValue("isdiscarded2", line.get("isdiscarded"), row);
            // Runs after the row's fields are set, so the snapshot equals what the bill holds; in
            // the tests row 1 gets lasttaxprice 226.
            setLastValues(model, row);
        }
        model.endInit();
        context.getView().updateView("entryentity");
    }

    // 当前值记为上次提交的值
    public static void setLastValues(IDataModel model, int row) {
        DynamicObject line = model.getEntryRowEntity("entryentity", row);
        for (String field : LAST_FIELDS) {
            // Each name in LAST_FIELDS needs a matching entry field with the last prefix, for
            // example taxprice and lasttaxprice.
            model.setValue("last" + field, line.get(field), row);
        }
        model.setValue("ischanged", Boolean.FALSE, row);
    }
}
