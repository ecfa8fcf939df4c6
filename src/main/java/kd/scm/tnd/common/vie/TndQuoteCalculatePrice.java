package kd.scm.tnd.common.vie;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 按降价/加价比例或差额计算报价
 */
public class TndQuoteCalculatePrice {

    /**
     * viePattern "1" steps by vieratio (percent of the last price), any other by viediffer. Tax type
     * "2" sets the price, else the tax price; lines not given up and with a step are set, which
     * fires the hall's property change.
     */
    public void process(IFormView view, String viePattern, boolean isSubtract) {
        IDataModel model = view.getModel();
        String field = "2".equals(model.getValue("taxtype")) ? "price" : "taxprice";
        List<DynamicObject> lines = model.getEntryEntity("entryentity");
        for (int row = 0; row < lines.size(); row++) {
            DynamicObject line = lines.get(row);
            BigDecimal last = line.getBigDecimal("last" + field);
            BigDecimal step = "1".equals(viePattern) ? last.multiply(line.getBigDecimal("vieratio")).movePointLeft(2)
                    : line.getBigDecimal("viediffer");
            if (line.getBoolean("isdiscarded") || step.signum() == 0) {
                continue;
            }
            BigDecimal value = isSubtract ? last.subtract(step) : last.add(step);
            model.setValue(field, value.setScale(line.getInt("currency.priceprecision"), RoundingMode.HALF_UP), row);
        }
        view.updateView("entryentity");
    }
}
