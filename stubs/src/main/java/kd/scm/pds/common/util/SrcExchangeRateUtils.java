// Stand-in of the framework's exchange rates: from a line's currency to its local currency, by bd_exrate rows of the store.
package kd.scm.pds.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SrcExchangeRateUtils {

	// null when there is no rate; the missing pair is then added to msg
	public static BigDecimal getExchangeRate(DynamicObject row, StringBuilder msg, Map<String, Object> cache) {
		long from = row.getLong("currency.id");
		long to = row.getLong("loccurr.id");
		if (from == to) {
			return BigDecimal.ONE;
		}
		String key = from + "_" + to;
		if (!cache.containsKey(key)) {
			DynamicObject rate = QueryServiceHelper.queryOne("bd_exrate", "excval",
					new QFilter("orgcur", QCP.equals, from).and("cur", QCP.equals, to).toArray());
			cache.put(key, rate == null ? null : rate.getBigDecimal("excval"));
		}
		String pair = row.getString("currency.name") + "->" + row.getString("loccurr.name") + "; ";
		if (cache.get(key) == null && msg.indexOf(pair) < 0) {
			msg.append(pair);
		}
		return (BigDecimal) cache.get(key);
	}

	public static BigDecimal calcLocalValue(DynamicObject row, String field, String precisionField) {
		BigDecimal rate = getExchangeRate(row, new StringBuilder(), new HashMap<>());
		return rate == null ? BigDecimal.ZERO
				: row.getBigDecimal(field).multiply(rate).setScale(row.getInt("loccurr." + precisionField), RoundingMode.HALF_UP);
	}
}
