/*
 * Picks one bid-opening encrypt or decrypt bill per project for the listed suppliers, then names
 * it and rates it. getNodeStatusFilter limits rows to project bills in one of four open statuses
 * that are not both encrypted and decrypted, not terminated, and tied to the current user's
 * supplier users. getNodeStatusRows runs the query with the fields and order set by
 * getNodeStatusFields and keeps just the first row. The row's isencrypt and isdecrypt flags then
 * decide the node name and status.
 */
package kd.scm.tnd.common.nodestatus;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pds.common.enums.BidOpenStatusEnums;
import kd.scm.pds.common.enums.ProcessStatusEnums;
import kd.scm.pds.common.extfilter.ExtFilterUtils;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;
import kd.scm.pds.common.util.SupplierUtil;

public class TndNodeStatusHandlerEncrypt extends SrcNodeStatusHandler {
	private static final long serialVersionUID = 1L;
	
	@Override
	public void getNodeStatusFilter(SrcNodeStatusContext context) {
		QFilter qFilters = new QFilter("project", "=", context.getProjectId());
		// 开标状态：无，技开，商开，全套开标时可以加解密
		QFilter openFilter = new QFilter("project.openstatus", QCP.equals,
				BidOpenStatusEnums.NOOPEN.getValue());
		openFilter.or("project.openstatus",
				QCP.equals, BidOpenStatusEnums.TECOPEN.getValue());
		openFilter.or("project.openstatus",
				QCP.equals, BidOpenStatusEnums.BIZOPEN.getValue());
		openFilter.or("project.openstatus",
				QCP.equals, BidOpenStatusEnums.OPEN.getValue());
		qFilters.and(openFilter);
		// 加解密状态 仅加密，仅解密，未加解密时可加密，解密
		QFilter statusFilter = new QFilter("isencrypt", QCP.equals,
				"0");
		statusFilter.or("isdecrypt", QCP.equals,
				"0");
		qFilters.and(statusFilter);

		qFilters.and("supplier", QCP.in, context.getSupplierList());
		// Keeps only rows whose supplieruser base data matches one of the supplier user ids linked
		// to the current user.
		QFilter filter = ExtFilterUtils.getMultiBaseDataFilter("supplieruser", SupplierUtil.getSupplierUserIdsByCurrUserId());
        qFilters.and(filter);
        qFilters.and("isterminate", QCP.equals, "0");
		context.setFilters(new QFilter[] { qFilters });
	}

	@Override
	public void getNodeStatusFields(SrcNodeStatusContext context) {
		String selectFields = "id,project.billno billno,project.bidname billname,project.billdate billdate, "
				+ "project.stopbiddate enddate,'A' bizstatus,'' remark,'' biztype,"
				+ "opentype,isencrypt,isdecrypt";
		context.setSelectFields(selectFields);
		// This order decides which row getNodeStatusRows keeps: within the lowest opentype, a bill
		// not yet encrypted sorts ahead of an encrypted one.
		context.setOrderBy("opentype,isencrypt,isdecrypt");
	}

	@Override
	public void getNodeStatusRows(SrcNodeStatusContext context) {
		// Reads the filters, fields and order set by the two earlier hooks, so those hooks must
		// run first; null filters give null rows.
		if (context.getFilters() == null) {
			context.setRows(null);
		} else {
			String entityName = context.getNodeObj()
					.getDynamicObject("biznode")
					.getString("bizobject.number");
			DynamicObjectCollection rows = QueryServiceHelper.query(
					entityName, context.getSelectFields(),
					context.getFilters(), context.getOrderBy());

			DynamicObjectCollection firstRow = new DynamicObjectCollection();
			for (DynamicObject row : rows) {
				firstRow.add(row);
				break;
			}
			context.setRows(firstRow);
		}
	}

	@Override
	public String getNodeName(SrcNodeStatusContext context, DynamicObject row) {
		// Example: isencrypt false gives the encrypt label whatever isdecrypt is. isencrypt true
		// with isdecrypt false gives the decrypt label, and both true falls back to the configured
		// node name.
		boolean isencrypt = row.getBoolean("isencrypt");
		boolean isdecrypt = row.getBoolean("isdecrypt");
		String nodeName = context.getNodeObj().getString("biznode.name");
		// 1.是否加解密，0：否，1：是
		if (!isencrypt)
			return ResManager.loadKDString("开标加密", "TndNodeStatusHandlerEncrypt_0",
					"scm-tnd-common");
		if (!isdecrypt)
			return ResManager.loadKDString("开标解密", "TndNodeStatusHandlerEncrypt_1",
					"scm-tnd-common");
		return nodeName;
	}

	@Override
	public String getBizStatus(SrcNodeStatusContext context, DynamicObject row) {

		boolean isencrypt = row.getBoolean("isencrypt");
		boolean isdecrypt = row.getBoolean("isdecrypt");

		if (isencrypt && isdecrypt)
			return ProcessStatusEnums.PROCESSED.getValue();
		return ProcessStatusEnums.PROCESSING.getValue();
	}

}
