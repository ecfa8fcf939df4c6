/*
 * Builds the quotation node of the status view: a project-and-supplier filter, the quote bill
 * fields, and a status, node name and bill date for each row. Rows flagged iscompete are treated
 * as electronic auction rounds. Their name carries both round names, their date prefers the
 * planned opening date, and their status ignores the deadline.
 */
package kd.scm.tnd.common.nodestatus;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.enums.QuoteTurnsEnums;
import kd.scm.pds.common.enums.VieTurnsEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;

/**
 * kd.scm.tnd.common.nodestatus.TndNodeStatusHandlerQuote
 *   投标报价节点状态
 */
public class TndNodeStatusHandlerQuote extends SrcNodeStatusHandler {
	private static final long serialVersionUID = 1L;

	@Override
    public void getNodeStatusFilter(SrcNodeStatusContext context) {
         // With a confirmed context the filter is project plus supplier, and the supplier field is
         // chosen by supplier type; otherwise the filters are null.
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
		 // remark and biztype are empty literals, so every row exposes the same columns;
		 // iscompete, turns and vieturns feed getNodeName and getBillDate.
		 String selectFields = "id,billno,project.bidname billname,project.planopendate planopendate,billdate, "
				 + "deadline enddate,billstatus bizstatus,'' remark,'' biztype,iscompete,turns,vieturns";
		 context.setSelectFields(selectFields);
		 context.setOrderBy("billdate");
	 }
	 
	 @Override
	 public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {
	    String status = row.getString("bizstatus");
		// Statuses C and D pass through unchanged. A non-auction row whose deadline has passed
		// becomes CLOSED, and a remaining A is reported as B, e.g. A with a future deadline gives
		// B.
		if (status.equals("C") || status.equals("D")) {
			return status;
		}
		if (!row.getBoolean("iscompete") // 非竞价，检查截至日期。
				&& row.getDate("enddate") != null && row.getDate("enddate").before(TimeServiceHelper.now())) { 
			return ProcessStatusEnums.CLOSED.getValue();
		}
		return status.equals("A") ? "B" : status;
	 }
	 
	 @Override
	 public String getNodeName(SrcNodeStatusContext context, DynamicObject row ) {
		 // Auction rows render as 电子竞价(turns name_vieturns name); other rows use only the turns
		 // name.
		 if (row.getBoolean("iscompete")) {
			 StringBuilder sb = new StringBuilder().append(ResManager.loadKDString("电子竞价", "TndNodeStatusHandlerQuote_0", "scm-tnd-common"));
			 sb.append('(').append(QuoteTurnsEnums.getTurnsName(row.getString("turns")));
			 sb.append('_').append(VieTurnsEnums.getTurnsName(row.getString("vieturns"))).append(')');
			 return sb.toString();
		 }
		 return QuoteTurnsEnums.getTurnsName(row.getString("turns"));
	 }
	 
	 @Override
	 public Date getBillDate(SrcNodeStatusContext context, DynamicObject row ) {
		 // 单据日期：竞价且有计划开标日期时采用计划开标日期，否则采用单据日期
		 if (row.getBoolean("iscompete") && null != row.getDate("planopendate")) {
			 return row.getDate("planopendate");
		 }
		 return row.getDate("billdate");
	 }
}
