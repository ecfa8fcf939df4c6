/*
 * Blocks a quote when the supplier has used up the allowed number of bids on any selected
 * purchase-list item. The check applies only when the bid count type is "purlist" and the bill's
 * bidcount is nonzero. verifyData builds a map of selected, non-discarded purchase-list ids to
 * names with getPurlistMap, then fetches past bid counts keyed by supplier and purchase-list id.
 * verifyBidCount adds one line for each exhausted item, and any line fails the context with a
 * heading message followed by those lines.
 */
package kd.scm.tnd.common.vie;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;

/**
 * 报价校验---根据采购清单限制报价次数
 */
public class TndQuoteVerifyBidCountByPurlist implements ITndQuoteVerify {
    private static final long serialVersionUID = 1L;

    @Override
    public void verifyData(PdsVieContext context) {
        // 判断是否按采购清单限制报价次数。
        if (!("purlist".equals(context.getBidCountType()))) {
            return;
        }

        // 判断这个项目是否限制报价次数。
        int bidCount = context.getVieBillObj().getInt("bidcount");
        // Zero means the project sets no limit, so nothing is checked.
        if (bidCount == 0) {
            return;
        }
        // 获取选中且未废标的采购清单
        Map<Long, String> purlistMap = getPurlistMap(context);
        if (purlistMap == null || purlistMap.size() == 0) {
            return;
        }
        // 获取已经报价的次数
        Map<String, Integer> hasBidCountMap = PdsVieHelper.getHasBidCountMapByPurlist(context);
        // An empty count map means no earlier bids are recorded, so no item can be exhausted.
        if (hasBidCountMap.size() == 0) {
            return;
        }
        StringBuilder sb = verifyBidCount(context, purlistMap, hasBidCountMap);
        if (sb.length() > 0) {
            context.setMessage(ResManager.loadKDString("这些标的报价次数已用完，无法再次报价：", "TndQuoteVerifyBidCountByPurlist_0",
                    "scm-tnd-common"));
            context.setMessage(sb.toString());
            context.setVerify(Boolean.FALSE);
        }

    }

    /**
     * Returns null when the entry grid has no rows, and an empty map when every row is discarded
     * or unselected. Rows that share a purchase-list id collapse to one entry, and the later row's
     * name wins.
     */
    public Map<Long, String> getPurlistMap(PdsVieContext context) {
        DynamicObjectCollection purlistObjs = context.getView().getModel().getEntryEntity("entryentity");
        if (purlistObjs == null || purlistObjs.size() == 0) {
            return null;
        }
        Map<Long, String> purlistMap = new HashMap<>();
        for (DynamicObject purlistObj : purlistObjs) {

            // 废标过滤掉
            if (purlistObj.getBoolean("isdiscarded")) {
                continue;
            }
            if (!context.getSelectSrcentryIds().contains(purlistObj.getLong("srcentryid"))) {
                continue;
            }
            purlistMap.put(purlistObj.getLong("purlist.id"), purlistObj.getString("purlist.materialnane"));
        }
        return purlistMap;
    }

    public StringBuilder verifyBidCount(PdsVieContext context, Map<Long, String> purlistMap,
            Map<String, Integer> hasBidCountMap) {
        int bidCount = context.getVieBillObj().getInt("bidcount");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, String> entry : purlistMap.entrySet()) {
            // The key format must match the count map's keys: supplier 100 and item 200 give
            // "100_200".
            String key = PdsCommonUtils.object2String(context.getSupplierId(), "") + '_'
                    + PdsCommonUtils.object2String(entry.getKey(), "");
            int hasBidCount = null == hasBidCountMap.get(key) ? 0 : hasBidCountMap.get(key);
            // Example: a bidcount of 3 with 3 recorded bids fails (3 >= 3); with 2 recorded bids
            // it passes, which allows the third bid.
            if (hasBidCount >= bidCount) {
                sb.append(String
                        .format(ResManager.loadKDString("%1$s：已报价次数%2$s大于等于可报价次数%3$s。",
                                "TndQuoteVerifyBidCountByPurlist_3", "scm-tnd-common"),
                                entry.getValue(), hasBidCount, bidCount));
                sb.append("\n");
            }
        }
        return sb;
    }
}
