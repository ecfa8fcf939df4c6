/*
 * Builds the tender node of the status view: a project-and-supplier filter when confirmed, the
 * tender bill fields ordered by bill date, and a status derived from the stored bill status and
 * the deadline.
 */
package kd.scm.tnd.common.nodestatus;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;

/**
 *  投标节点状态
 */
public class TndNodeStatusHandlerTender extends SrcNodeStatusHandler {
	private static final long serialVersionUID = 1L;

	@Override
    public void getNodeStatusFilter(SrcNodeStatusContext context) {
         if (context.isConfirm()) {
        	 QFilter qFilter = new QFilter("project", QCP.equals, context.getProjectId());
             if ("bd_supplier".equals(context.getSupplierType())) {
                 qFilter.and("supplier", QCP.in, context.getSupplierList());
             } else {
                 qFilter.and("supplier.supplier", QCP.in, context.getSupplierList());
             }
             context.setFilters(new QFilter[] {qFilter});
         } else {
             context.setFilters(null);
         }
	 }
    
	 @Override
	 public void getNodeStatusFields(SrcNodeStatusContext context) {
         String selectFields = "id,billno,project.bidname billname,billdate, "
                 + "deadline enddate,billstatus bizstatus,turns remark,'' biztype";
         context.setSelectFields(selectFields);
         context.setOrderBy("billdate");
	 }
	 
	 @Override
	 public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {
	     String status = row.getString("bizstatus");
		 // C and D are kept as stored; otherwise a non-null deadline that has passed gives CLOSED,
		 // an A is reported as B, and any other status is unchanged.
		 if (status.equals("C") || status.equals("D")) {
			 return status;
		 }
		 if (row.getDate("enddate") != null && row.getDate("enddate").before(TimeServiceHelper.now())) {
			 return ProcessStatusEnums.CLOSED.getValue();
		 }
		 return status.equals("A") ? "B" : status;
	 }
}
