/*
 * Builds the clarification-question node of a sourcing project's status view. It sets the query
 * filter and select fields for question bills, then derives each row's node name and business
 * status. The aliases set in getNodeStatusFields (enddate, biztype, publishtype, replycontent) are
 * the column names the row methods read.
 */
package kd.scm.tnd.common.nodestatus;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;

/**
 *   采购澄清节点状态
 */
public class TndNodeStatusHandlerQuestion extends SrcNodeStatusHandler {
	private static final long serialVersionUID = 1L;

	@Override
    public void getNodeStatusFilter(SrcNodeStatusContext context) {
         // Only a confirmed context gets a filter; otherwise the filters are set to null.
         if (context.isConfirm()) {
        	 QFilter qFilter = new QFilter("project", QCP.equals, context.getProjectId());
             String supplierField = null;
             // For supplier type bd_supplier the list is compared with the supplier field itself;
             // any other type is compared one level deeper through supplier.supplier.
             if ("bd_supplier".equals(context.getSupplierType())) {
                 supplierField = "supplier";
             } else {
                 supplierField = "supplier.supplier";
             }
             QFilter supplierFilter = new QFilter(supplierField, QCP.in, context.getSupplierList());
             // A question also matches when a listed supplier is in its supplierscope
             // multi-select, so the project condition is ANDed with (supplier OR scope).
             supplierFilter.or("supplierscope.fbasedataid", QCP.in, context.getSupplierList());
             qFilter.and(supplierFilter);
             
             context.setFilters(new QFilter[] {qFilter});
         } else {
             context.setFilters(null);
         }
	 }
    
	 @Override
	 public void getNodeStatusFields(SrcNodeStatusContext context) {
         // enddate comes from the project's stop-bid date, and questype is aliased biztype so
         // getNodeName can read it.
         String selectFields = "id,project.billno billno,project.bidname billname,createtime billdate, "
                 + "project.stopbiddate enddate,billstatus bizstatus,content remark,publishtype,replycontent,questype biztype,duedate";
         context.setSelectFields(selectFields);
         context.setOrderBy("createtime");
	 }
	 
	 @Override
	 public String getNodeName(SrcNodeStatusContext context, DynamicObject row ) {
		 String biztype = row.getString("biztype");
		 String nodeName = context.getNodeObj().getString("biznode.name");
		 // A null or blank biztype keeps the plain node name; 1 appends the technical label, 2 the
		 // business label, and any other value the other label, e.g. biztype 2 on node N gives
		 // N(商务).
		 if (biztype == null || biztype.trim().equals("")) {
			 return nodeName;
		 }
		 if (biztype.equals("1")) {
			 return String.format(ResManager.loadKDString("%1$s(技术)", "TndNodeStatusHandlerQuestion_3", "scm-tnd-common"), nodeName);
		 }
		 if (biztype.equals("2")) {
			 return String.format(ResManager.loadKDString("%1$s(商务)", "TndNodeStatusHandlerQuestion_4", "scm-tnd-common"), nodeName);
		 }
		 
		 return String.format(ResManager.loadKDString("%1$s(其他)", "TndNodeStatusHandlerQuestion_5", "scm-tnd-common"), nodeName);
	 }
	 
	 @Override
	 public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {
         String publishtype = row.getString("publishtype");
	     String replycontent = row.getString("replycontent");
	     // Publish types other than 1 and 4 count as processed at once; for 1 or 4 a non-empty
	     // reply also means processed, and otherwise the deadline decides.
	     if (!publishtype.equals("1") && !publishtype.equals("4")) {
	    	 return ProcessStatusEnums.PROCESSED.getValue();
	     }
	     if (replycontent != null && replycontent.length() > 0) {
	    	 return ProcessStatusEnums.PROCESSED.getValue(); // 已被采购方回复
	     }
	     // Uses enddate when the row type defines it (the alias above), otherwise duedate; a null
	     // date never closes the bill, a date before now gives CLOSED, and anything else gives
	     // PROCESSING.
	     String dateField = null != row.getDataEntityType().getProperties().get("enddate") ? "enddate" : "duedate";
	     if (row.getDate(dateField) != null && row.getDate(dateField).before(TimeServiceHelper.now())) {
	    	 return ProcessStatusEnums.CLOSED.getValue(); // 截止日期已过, 单据变为已关闭
		 }
		 return ProcessStatusEnums.PROCESSING.getValue();
	 }
}
