/*
 * Computes, per hall line, the best quote and the current supplier's rank over every quote bill of
 * the same project and vie turn. getData loads those bills, handleData groups their live lines'
 * local values by purchase list and supplier, and refreshData writes the optimal values and rank
 * into the hall. updateRedis stores that grouped map under a key of project id and turn, and
 * getRedisData can load it instead of getData and handleData. handleData needs getData first,
 * since bills stays null until then.
 */
package kd.scm.tnd.common.vie;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.DistributeCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 从数据库刷新最优报价和排名，也把同样的数据放入缓存
 */
public class TndQuoteRefreshFromDB {

    /**
     * These fields parallel OPTIMAL_FIELDS index by index: optimal field i takes local value i
     * from the best quote.
     */
    private static final String[] LOC_FIELDS = { "locprice", "loctaxprice", "locamount", "loctaxamount" };
    private static final String[] OPTIMAL_FIELDS = { "optimalprice", "optimaltaxprice", "optimalamount",
            "optimaltaxamount" };
    private List<DynamicObject> bills;
    // 采购清单id -> 供应商id -> 本币值（LOC_FIELDS顺序）
    private Map<Long, Map<Long, BigDecimal[]>> quotes = new HashMap<>();

    // 同项目同轮次所有供应商的报价单
    public TndQuoteRefreshFromDB getData(PdsVieContext context) {
        DynamicObject bill = context.getVieBillObj();
        // Matches by project and turn only, so the current supplier's own bill is included.
        QFilter filter = new QFilter("project", QCP.equals, bill.getLong("project.id")).and("vieturns", QCP.equals,
                bill.getInt("vieturns"));
        bills = QueryServiceHelper.query("tnd_quotebill", "id", filter.toArray()).stream()
                .map(row -> BusinessDataServiceHelper.loadSingle(row.getLong("id"), "tnd_quotebill")).toList();
        return this;
    }

    public TndQuoteRefreshFromDB handleData(PdsVieContext context) {
        for (DynamicObject bill : bills) {
            for (DynamicObject line : bill.getDynamicObjectCollection("entryentity")) {
                // Discarded lines count neither toward the best quote nor toward anyone's rank.
                if (line.getBoolean("isdiscarded")) {
                    continue;
                }
                BigDecimal[] values = new BigDecimal[LOC_FIELDS.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = line.getBigDecimal(LOC_FIELDS[i]);
                }
                // One entry per supplier per purchase list. A second line for the same purchase
                // list on one bill overwrites the first.
                quotes.computeIfAbsent(line.getLong("purlist.id"), k -> new HashMap<>()).put(bill.getLong("supplier.id"),
                        values);
            }
        }
        return this;
    }

    /**
     * Per hall line the best quote (lowest, highest for tendency "2") of the compared value gives the
     * optimal values; the rank is 1 + the suppliers quoting better, 0 while the supplier has no quote.
     */
    public void refreshData(PdsVieContext context) {
        DynamicObject bill = context.getVieBillObj();
        // 比较值：未税/含税，单价/行金额
        int index = ("2".equals(bill.getString("taxtype")) ? 0 : 1) + ("2".equals(bill.getString("decisiontype")) ? 2 : 0);
        // A sign of -1 flips every comparison, so the highest value wins for tendency "2".
        int sign = "2".equals(bill.getString("tendency")) ? -1 : 1;
        IDataModel model = context.getView().getModel();
        List<DynamicObject> lines = model.getEntryEntity("entryentity");
        model.beginInit();
        for (int row = 0; row < lines.size(); row++) {
            // A purchase list nobody quoted gives optimal values of zero and rank 0.
            Map<Long, BigDecimal[]> lineQuotes = quotes.getOrDefault(lines.get(row).getLong("purlist.id"), Map.of());
            BigDecimal[] own = lineQuotes.get(context.getSupplierId());
            BigDecimal[] best = null;
            int better = 0;
            for (BigDecimal[] values : lineQuotes.values()) {
                // A zero compared value is never best and never counted as better.
                if (values[index].signum() == 0) {
                    continue;
                }
                // The comparison is strict, so among equal quotes the first met in map iteration
                // order supplies the optimal values.
                if (best == null || sign * values[index].compareTo(best[index]) < 0) {
                    best = values;
                }
                // Ties are not counted, so equal quotes share a rank. For example, with quotes 90,
                // 95 and 95, both suppliers at 95 get rank 2.
                if (own != null && sign * values[index].compareTo(own[index]) < 0) {
                    better++;
                }
            }
            for (int i = 0; i < OPTIMAL_FIELDS.length; i++) {
                model.setValue(OPTIMAL_FIELDS[i], best == null ? BigDecimal.ZERO : best[i], row);
            }
            model.setValue("rank", own == null || own[index].signum() == 0 ? 0 : better + 1, row);
        }
        model.endInit();
        context.getView().updateView("entryentity");
    }

    public void updateRedis(PdsVieContext context) {
        DistributeCache.put(cacheKey(context), quotes);
    }

    // 缓存中有本轮数据时取用，返回是否取到
    @SuppressWarnings("unchecked")
    public boolean getRedisData(PdsVieContext context) {
        Object cached = DistributeCache.get(cacheKey(context));
        if (cached != null) {
            // The cached map replaces quotes. When the cache is empty, quotes keeps whatever it
            // held.
            quotes = (Map<Long, Map<Long, BigDecimal[]>>) cached;
        }
        return cached != null;
    }

    private static String cacheKey(PdsVieContext context) {
        DynamicObject bill = context.getVieBillObj();
        // Project 5 in turn 1, for example, gives "tnd_vie_quotes_5_1".
        return "tnd_vie_quotes_" + bill.getLong("project.id") + '_' + bill.getInt("vieturns");
    }
}
