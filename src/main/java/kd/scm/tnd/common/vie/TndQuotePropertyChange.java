/*
 * Recalculates a hall line after a change to its price, tax price or tax item, and ignores every
 * other field. For each changed row, it hands price, tax price, quantity and the tax item's rate
 * to the calculator, keyed by the changed field. It then writes the five calculated fields back
 * between beginInit and endInit and refreshes the entry grid once.
 */
package kd.scm.tnd.common.vie;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.scm.common.util.cal.ICal;

/**
 * 报价值变化：单价、含税单价或税率改了，由计算器重算该行
 */
public class TndQuotePropertyChange {

    private static final String[] CAL_FIELDS = { "price", "taxprice", "amount", "tax", "taxamount" };

    public void process(IFormView view, PropertyChangedArgs args, ICal cal) {
        String key = args.getProperty().getName();
        if (!"price".equals(key) && !"taxprice".equals(key) && !"taxitem".equals(key)) {
            return;
        }
        IDataModel model = view.getModel();
        // A change set can cover several rows, and each is recalculated on its own.
        for (var change : args.getChangeSet()) {
            int row = change.getRowIndex();
            DynamicObject line = model.getEntryRowEntity("entryentity", row);
            Map<String, BigDecimal> values = new HashMap<>();
            for (String field : new String[] { "price", "taxprice", "qty" }) {
                values.put(field, line.getBigDecimal(field));
            }
            values.put("taxrate", line.getBigDecimal("taxitem.taxrate"));
            // The changed key tells the calculator which value is the source. After a tax item
            // change the key is "taxitem".
            cal.calculate(key, values);
            model.beginInit();
            for (String field : CAL_FIELDS) {
                // All five fields are written back, including the one the user just edited.
                model.setValue(field, values.get(field), row);
            }
            model.endInit();
        }
        view.updateView("entryentity");
    }
}
