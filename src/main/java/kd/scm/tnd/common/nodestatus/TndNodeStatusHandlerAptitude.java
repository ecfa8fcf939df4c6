/*
 * Reports one status row per bill of the project for the listed suppliers, ordered by creation
 * time. The project's aptitudedate serves as the end date, and getBizStatus turns the row's
 * cfmstatus into the node status.
 */
package kd.scm.tnd.common.nodestatus;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;

public class TndNodeStatusHandlerAptitude extends SrcNodeStatusHandler {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public void getNodeStatusFilter(SrcNodeStatusContext context) {

		QFilter qFilter = new QFilter("project", "=", context.getProjectId());
		qFilter.and("supplier", "in", context.getSupplierList());
		context.setFilters(new QFilter[] { qFilter });
	}
	
	
	@Override
	public void getNodeStatusFields(SrcNodeStatusContext context) {

		String selectFields = "id,billno,project.bidname billname,project.aptitudedate aptitudedate,createtime billdate, project.aptitudedate enddate,cfmstatus bizstatus,'' remark,'' biztype";
		context.setSelectFields(selectFields);
		context.setOrderBy("createtime");
	}
	
	
	@Override
	public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {

		// C、D 状态直接返回；其他状态过了截止时间为已关闭，A 显示为 B
		String status = row.getString("bizstatus");
		// Example: C is returned even after the deadline. A becomes B before the deadline and
		// closed after it, and a null end date never closes the node.
		if (status.equals("C") || status.equals("D")) {
			return status;
		} 
		else {
			if(row.getDate("enddate")!=null && row.getDate("enddate").before(TimeServiceHelper.now())) {
				return ProcessStatusEnums.CLOSED.getValue();
			}
			return status.equals("A") ? "B" : status;
		}

	}
	
	
	@Override
	public String getNodeName(SrcNodeStatusContext context, DynamicObject row) {
		
		return super.getNodeName(context, row);
	}
	
	@Override
	public Date getBillDate(SrcNodeStatusContext context, DynamicObject row) {
		// billdate is aliased from the bill's own createtime in getNodeStatusFields, not from a
		// project date.
		return row.getDate("billdate");
	}

}
