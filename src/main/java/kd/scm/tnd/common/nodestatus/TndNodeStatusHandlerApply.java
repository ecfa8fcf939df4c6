/*
 * Computes a tender project's application node status for the context's supplier list. The filter
 * selects the project record by id with tendertype "2", and the field list renames columns to the
 * aliases that the status rows use. getBizStatus then turns each row into a process status,
 * looking up enrolment and invitation ids through TndApplyUtils for each row.
 */
package kd.scm.tnd.common.nodestatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.EnrollStatusEnums;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;
import kd.scm.tnd.common.util.TndApplyUtils;

public class TndNodeStatusHandlerApply extends SrcNodeStatusHandler{
	
	private static final long serialVersionUID = 1L;


	@Override
	public void getNodeStatusFilter(SrcNodeStatusContext context) {
		QFilter qFilter = new QFilter("id","=",context.getProjectId());
		qFilter.and("tendertype","=","2");
		
		context.setFilters(new QFilter[]{qFilter});
	}

	@Override
	public void getNodeStatusFields(SrcNodeStatusContext context) {
		String selectFields = "id,billno,bidname billname,billdate, "
				+ "replydate, stopbiddate enddate, billstatus bizstatus,'' remark,'' biztype";
		context.setSelectFields(selectFields);
		context.setOrderBy("billdate");
		
	}
	/**
	 * 获取节点状态
	 */
	@Override
	public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {
		// The enrolment and invitation ids are gathered for the context's suppliers and this row's
		// project only. An enrolment status is then derived from those ids and the row's reply
		// date and end date (the project's stopbiddate alias).
		List<Long> supplierIds = context.getSupplierList();
		List<Long> projectIds = new ArrayList<Long>();
		projectIds.add(row.getLong("id"));
		Set<Long> enrollIds = TndApplyUtils.getEnrollIds(supplierIds, projectIds);
		Set<Long> inviteIds = TndApplyUtils.getInviteIds(supplierIds, projectIds);
		String bizStatus = TndApplyUtils.getEnrollStatus(row, enrollIds, inviteIds, row.getDate("replydate"), row.getDate("enddate"));
		// Enrolled, invited or uninvited all count as processed, whatever the dates are.
		if(EnrollStatusEnums.ENROLLED.getValue().equals(bizStatus) || 
				EnrollStatusEnums.INVITED.getValue().equals(bizStatus) ||
				EnrollStatusEnums.UNINVITED.getValue().equals(bizStatus)) {
			return ProcessStatusEnums.PROCESSED.getValue();
		}
		// Any other enrolment status falls through to a date check: a stop-bid date already past
		// gives closed, and a null end date never closes the node.
		if(row.getDate("enddate")!=null && row.getDate("enddate").before(TimeServiceHelper.now())) {
			return ProcessStatusEnums.CLOSED.getValue();
		}
		else {
			return ProcessStatusEnums.PROCESSING.getValue();
		}
	}

}
