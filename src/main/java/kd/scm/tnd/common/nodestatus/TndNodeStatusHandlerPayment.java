/*
 * Derives the deposit payment node's name, status and remark from the payment rows of the listed
 * suppliers in a project. Rows are filtered only in confirm mode. Each row carries the pay status
 * as bizstatus and the fee item name as biztype, plus the package name and the project managetype,
 * which getNodeName combines into the label. getBizStatus and getRemark both read the pay status
 * letter; getBizStatus falls back to the project's open status, and getRemark falls back to the
 * stop-bid date.
 */
package kd.scm.tnd.common.nodestatus;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.PayStatusEnums;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.util.PdsObjectCacheUtils;

/**
 * 交保证金的状态获取
 *
 */
public class TndNodeStatusHandlerPayment extends SrcNodeStatusHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public void getNodeStatusFilter(SrcNodeStatusContext context) {
		// Outside confirm mode no filter is set. In confirm mode, suppliers are matched on
		// supplier for the bd_supplier type and on supplier.supplier otherwise.
		if (context.isConfirm()) {
			QFilter qFilter = new QFilter("project", "=", context.getProjectId());
			if ("bd_supplier".equals(context.getSupplierType()))
				qFilter.and("supplier", "in", context.getSupplierList());
			else
				qFilter.and("supplier.supplier", "in", context.getSupplierList());
			context.setFilters(new QFilter[] { qFilter });
		} else {
			context.setFilters(null);
		}
	}

	@Override
	public void getNodeStatusFields(SrcNodeStatusContext context) {

		String selectFields = "id,project.billno billno,project.bidname billname,project.billdate billdate, "
				+ "project.stopbiddate enddate,paystatus bizstatus,remark,packfeeitem.name biztype,package.packagename packagename,project.managetype managetype";
		context.setSelectFields(selectFields);
		context.setOrderBy("project.billdate");
	}

	@Override
	public String getNodeName(SrcNodeStatusContext context, DynamicObject row) {
		String bizType = row.getString("biztype");
		String nodeName = context.getNodeObj().getString("biznode.name");
		// A null or blank fee item name leaves the plain node name without any suffix.
		if (bizType == null || bizType.trim().length() == 0)
			return nodeName;
		// 获取包名称
		String manageType = row.getString("managetype");
		// Example: node Deposit, managetype 2, package Lot A and biztype Bid fee give "Deposit(Lot
		// A Bid fee)"; any other managetype gives "Deposit(Bid fee)".
		if ("2".equals(manageType)) {
			return nodeName + "(" + PdsCommonUtils.object2String(row.get("packagename"), "") + ' ' + bizType + ")";
		} else
			return nodeName + "(" + bizType + ")";
	}

	@Override
	public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {

		// 1.如果是无需缴纳、已确认，已退还，已转结余，免交，已转履约金 返回已处理；
		// 2.如果是已作废、已结束 返回已关闭；
		// 3.如果是 项目关闭 关闭
		// 4.其他 进行中
		String status = row.getString("bizstatus");
		if (PayStatusEnums.NOCONFIRM.getValue().equals(status) || PayStatusEnums.CONFIRMED.getValue().equals(status)
				|| PayStatusEnums.RETURNED.getValue().equals(status)
				|| PayStatusEnums.TRANSFERED.getValue().equals(status) || PayStatusEnums.EXEMPT.getValue().equals(status)
				|| PayStatusEnums.CARRYOVER.getValue().equals(status)) {

			return ProcessStatusEnums.PROCESSED.getValue();
		}
		if (PayStatusEnums.DISCARDED.getValue().equals(status) || PayStatusEnums.TERMINATED.getValue().equals(status)) {

			return ProcessStatusEnums.CLOSED.getValue();
		}

		// Only a pay status outside both lists above reaches this point. An ended open status for
		// the project then closes the node; otherwise the node stays processing.
		if (PdsObjectCacheUtils.isEndedOpenStatus(context.getProjectId())) {
			return ProcessStatusEnums.CLOSED.getValue();
		}

		return ProcessStatusEnums.PROCESSING.getValue();
	}

	@Override
	public String getRemark(SrcNodeStatusContext context, DynamicObject row) {
		String status = row.getString("bizstatus");
		// Pay status letters B to G each map to a fixed localized remark. Any other letter gets
		// the closed remark once the stop-bid date has passed, or the pending-payment remark
		// before that date or when no date is set.
		switch (status) {
			case "B":
				return ResManager.loadKDString("已付款|待确认", "TndNodeStatusHandlerPayment_0", "scm-tnd-common");
			case "C":
				return ResManager.loadKDString("已付款|已确认", "TndNodeStatusHandlerPayment_1", "scm-tnd-common");
			case "D":
				return ResManager.loadKDString("已退还", "TndNodeStatusHandlerPayment_2", "scm-tnd-common");
			case "E":
				return ResManager.loadKDString("已转结余", "TndNodeStatusHandlerPayment_3", "scm-tnd-common");
			case "F":
				return ResManager.loadKDString("免交", "TndNodeStatusHandlerPayment_4", "scm-tnd-common");
			case "G":
				return ResManager.loadKDString("已转履约金", "TndNodeStatusHandlerPayment_5", "scm-tnd-common");
		}
		if (row.getDate("enddate") != null && row.getDate("enddate").before(TimeServiceHelper.now()))
			return ResManager.loadKDString("已关闭", "TndNodeStatusHandlerPayment_6", "scm-tnd-common");
		return ResManager.loadKDString("待缴费", "TndNodeStatusHandlerPayment_7", "scm-tnd-common");
	}
}
