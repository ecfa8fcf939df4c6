/*
 * Builds status rows for the supplier letter confirmation nodes of a tender project. The node's
 * business object number selects the letter type codes in the filter and the end-date column in
 * the field list. getNodeStatusRows runs the query with the filters, fields and order set by the
 * other hooks and keeps one row per letter type, project and supplier. Each kept row is named from
 * its letter type code and given a status from the project status, its cfmstatus and its end date.
 */
package kd.scm.tnd.common.nodestatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;

public class TndNodeStatusHandlerNotice extends SrcNodeStatusHandler {

	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(TndNodeStatusHandlerNotice.class);

    @Override
    public void getNodeStatusFilter(SrcNodeStatusContext context) {

        // This entity number also drives getNodeStatusFields and getNodeStatusRows, so all three
        // hooks read the same node's biznode.
        String entityName = context.getNodeObj().getDynamicObject("biznode").getString("bizobject.number");
        boolean isNeedFilter = isNeedFilter(context, entityName);

        // When no filter is needed, the filters are set to null, which getNodeStatusRows turns
        // into null rows.
        if(isNeedFilter) {

            QFilter qFilter = new QFilter("project","=",context.getProjectId());
            // For the bd_supplier type the supplier list is matched against supplier directly;
            // otherwise it is matched against the supplier's own supplier field.
            if("bd_supplier".equals(context.getSupplierType()))
                qFilter.and("supplier","in",context.getSupplierList());
            else
                qFilter.and("supplier.supplier","in", context.getSupplierList());
            qFilter.and("supletterstype", QCP.in, getSupletterstype(entityName));
            qFilter.and("entrystatus", QCP.equals, "C");
            context.setFilters(new QFilter[]{qFilter});

            StringBuilder msg = new StringBuilder();
            msg.append("getNodeStatusFilter filter:");
            msg.append(qFilter);
            log.info(msg.toString());
        }
        else {

            context.setFilters(null);
        }
    }

    /**
     * Returns true in confirm mode, and for tnd_inviteletter or tnd_winnotice in either mode; any
     * other entity outside confirm mode gets no filter.
     */
    private boolean isNeedFilter(SrcNodeStatusContext context, String entityName) {

        boolean isFilter = false;
        if(context.isConfirm() || entityName.equals("tnd_inviteletter"))
            isFilter = true;
        else if(entityName.equals("tnd_winnotice"))
            isFilter = true;

        return isFilter;
    }

    @Override
    public void getNodeStatusRows(SrcNodeStatusContext context) {
        if (context.getFilters() == null)
            context.setRows(null);
        else {
            String entityName = context.getNodeObj().getDynamicObject("biznode")
                    .getString("bizobject.number");

            log.info("getNodeStatusRows entityName:" + entityName);
            // Rows come in the senddate order set in getNodeStatusFields, so the first letter of
            // each key below is kept.
            DynamicObjectCollection rows = QueryServiceHelper.query(entityName,
                    context.getSelectFields(), context.getFilters(), context.getOrderBy());
            log.info("getNodeStatusRows rowSize:" + rows.size());
            if(null == rows || rows.size() == 0)
                return;

            // 按函件类型、项目、供应商去重
            Set<String> keySet = new HashSet<>();
            // Example: two letters of type 1 for the same project and supplier build the same key,
            // so HashSet.add returns false for the second one and only the first is added.
            DynamicObjectCollection newRows = new DynamicObjectCollection();
            Iterator<DynamicObject> itor = rows.iterator();
            while (itor.hasNext()) {

                DynamicObject row = itor.next();
                String key = row.getString("supletterstype") + "|" + row.getString("project.id") +
                        "|" + row.getString("supplier.id");

                if(keySet.add(key)) {

                    newRows.add(row);
                }
            }
            context.setRows(newRows);
        }
    }

    @Override
    public void getNodeStatusFields(SrcNodeStatusContext context) {

        String selectFields = null;
        String entityName = context.getNodeObj().getDynamicObject("biznode").getString("bizobject.number");
        // The invite letter takes its end date from the project's stopbiddate, and the other
        // letters take theirs from their own replydate. Both variants alias supletterstype as
        // biztype, which getNodeName and getBizStatus read.
        if (entityName.equals("tnd_inviteletter")) {
            selectFields = "id,project.id,project.billno billno,project.bidname billname,project.bizstatus,"
                    + "senddate billdate, "
                    + "project.stopbiddate enddate,"
                    + "cfmstatus bizstatus,'' remark,supletterstype biztype,"
                    + "suppliertype,supplier,supletterstype,supplier.id";
        }
        else {

            selectFields = "id,project.id,project.billno billno,project.bidname billname," +
                    "project.bizstatus,senddate billdate, "
                    + "replydate enddate,cfmstatus bizstatus,'' remark,supletterstype biztype," +
                    "supletterstype,supplier.id";
        }
        context.setSelectFields(selectFields);
        log.info("TndNodeStatusHandlerNotice getNodeStatusFields selectfiles:" + selectFields);
        context.setOrderBy("senddate");
    }

    @Override
    public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {
        // A closed or terminated project closes the node before the letter's own cfmstatus is
        // considered.
        String pstatus = row.getString("project.bizstatus");
        if (ProcessStatusEnums.CLOSED.getValue().equals(pstatus) ||
                ProcessStatusEnums.TERMINATED.getValue().equals(pstatus))
            return ProcessStatusEnums.CLOSED.getValue();

        String status = row.getString("bizstatus");
        // Example: a cfmstatus other than B or C with a past end date gives closed only for
        // biztype 4, the type getSupletterstype assigns to tnd_inviteletter. Every other letter
        // type stays processing after its reply date.
        if (status.equals("B"))
            return ProcessStatusEnums.PROCESSED.getValue();
        else if (status.equals("C"))
            return ProcessStatusEnums.TERMINATED.getValue();
        else {
            if( row.getDate("enddate") != null &&
                    row.getDate("enddate").before(TimeServiceHelper.now())) {

                if(row.getString("biztype").equals("4"))
                    return ProcessStatusEnums.CLOSED.getValue();
                else
                    return ProcessStatusEnums.PROCESSING.getValue();
            } else {
                return ProcessStatusEnums.PROCESSING.getValue();
            }
        }
    }

    @Override
    public String getNodeName(SrcNodeStatusContext context, DynamicObject row) {

        String bizType = row.getString("biztype");
        // Each known letter type code maps to its localized confirmation label; any other code,
        // such as 7 or 8, falls back to the node's configured name.
        switch (bizType) {
            case "1":
                return ResManager.loadKDString("中标通知书确认", "TndNodeStatusHandlerNotice_0", "scm-tnd-common");
            case "2":
                return ResManager.loadKDString("候选通知书确认", "TndNodeStatusHandlerNotice_1", "scm-tnd-common");
            case "3":
                return ResManager.loadKDString("感谢信确认", "TndNodeStatusHandlerNotice_2", "scm-tnd-common");
            case "4":
                return ResManager.loadKDString("邀请函确认", "TndNodeStatusHandlerNotice_3", "scm-tnd-common");
            case "5":
                return ResManager.loadKDString("培养通知书确认", "TndNodeStatusHandlerNotice_4", "scm-tnd-common");
            case "6":
                return ResManager.loadKDString("不推荐通知书确认", "TndNodeStatusHandlerNotice_5", "scm-tnd-common");
            case "9":
                return ResManager.loadKDString("预中标通知书确认", "TndNodeStatusHandlerNotice_6", "scm-tnd-common");
        }
        return context.getNodeObj().getString("biznode.name");
    }

    /**
     * Builds a new mutable list on each call: tnd_inviteletter gets only code 4, and every other
     * entity gets the same six notice codes.
     */
    public List<String> getSupletterstype(String bizObject) {
        switch (bizObject) {
            case "tnd_inviteletter":
                return new ArrayList<>(Collections.singletonList("4"));
            case "tnd_winnotice":
            case "tnd_candidate":
            case "tnd_thankletter":
                return new ArrayList<>(Arrays.asList("1", "2", "3", "5", "6", "9"));
            default:
                return new ArrayList<>(Arrays.asList("1", "2", "3", "5", "6", "9"));
        }
    }
}
