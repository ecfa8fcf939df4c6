// Stand-in of the framework's bidding hall helpers.
package kd.scm.pds.common.vie;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.DistributeCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PdsVieHelper {

	public static StringBuilder verifyLimitPrice(StringBuilder sb, String taxtype, String tendency, DynamicObject row,
			BigDecimal price, BigDecimal limit, int precision) {
		// a limit of 0 is no limit
		return limit.signum() == 0 ? sb : verify(sb, taxtype, tendency, row, price, limit, precision);
	}

	public static StringBuilder verifyTendency(StringBuilder sb, String taxtype, String tendency, DynamicObject row,
			BigDecimal optimal, BigDecimal price, int precision) {
		return verify(sb, taxtype, tendency, row, price, optimal, precision);
	}

	// tendency "1": a price above the bound fails, "2": below it
	private static StringBuilder verify(StringBuilder sb, String taxtype, String tendency, DynamicObject row,
			BigDecimal price, BigDecimal bound, int precision) {
		int cmp = price.compareTo(bound);
		if ("1".equals(tendency) && cmp > 0 || "2".equals(tendency) && cmp < 0) {
			sb.append(row.getString("purlist.materialnane")).append("2".equals(taxtype) ? "（未税）" : "（含税）")
					.append(price.setScale(precision, RoundingMode.HALF_UP)).append(" / ")
					.append(bound.setScale(precision, RoundingMode.HALF_UP)).append('\n');
		}
		return sb;
	}

	// quotes made in the bill's project and round, keyed supplierId_purlistId
	public static Map<String, Integer> getHasBidCountMapByPurlist(PdsVieContext context) {
		Map<String, Integer> counts = new HashMap<>();
		for (DynamicObject log : QueryServiceHelper.query("pds_viequotelog", "supplier, purlist", roundFilter(context).toArray())) {
			counts.merge(log.getLong("supplier") + "_" + log.getLong("purlist"), 1, Integer::sum);
		}
		return counts;
	}

	private static QFilter roundFilter(PdsVieContext context) {
		DynamicObject bill = context.getVieBillObj();
		return new QFilter("project", QCP.equals, bill.getLong("project.id")).and("vieturns", QCP.equals, bill.getInt("vieturns"));
	}

	public static Map<String, Object> getQuoteBillMap(long billId) {
		DynamicObject bill = QueryServiceHelper.queryOne("tnd_quotebill", "project.id projectid, vieturns",
				new QFilter("id", QCP.equals, billId).toArray());
		if (bill == null) {
			return null;
		}
		Map<String, Object> map = new HashMap<>();
		map.put("projectid", bill.get("projectid"));
		map.put("vieturns", bill.get("vieturns"));
		map.put("billid", billId);
		return map;
	}

	public static boolean isInitializeRedisCache(PdsVieContext context) {
		return !"0".equals(DistributeCache.get(initKey(context)));
	}

	public static void allowInitializeRedisCache(PdsVieContext context, String flag) {
		DistributeCache.put(initKey(context), flag);
	}

	private static String initKey(PdsVieContext context) {
		DynamicObject bill = context.getVieBillObj();
		return "pds_vie_init_" + bill.getLong("project.id") + "_" + bill.getInt("vieturns");
	}
}
