// Stand-in of the framework's node status handler, with the defaults that the handlers rely on.
package kd.scm.pds.common.nodestatus;

import java.io.Serializable;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

public abstract class SrcNodeStatusHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void getNodeStatusFilter(SrcNodeStatusContext context);

	public abstract void getNodeStatusFields(SrcNodeStatusContext context);

	public abstract String getBizStatus(SrcNodeStatusContext context, DynamicObject row);

	public void getNodeStatusRows(SrcNodeStatusContext context) {
		if (context.getFilters() == null) {
			context.setRows(null);
		} else {
			context.setRows(QueryServiceHelper.query(context.getNodeObj().getString("biznode.bizobject.number"),
					context.getSelectFields(), context.getFilters(), context.getOrderBy()));
		}
	}

	public String getNodeName(SrcNodeStatusContext context, DynamicObject row) {
		return context.getNodeObj().getString("biznode.name");
	}

	public Date getBillDate(SrcNodeStatusContext context, DynamicObject row) {
		return row.getDate("billdate");
	}

	public String getRemark(SrcNodeStatusContext context, DynamicObject row) {
		return row.getString("remark");
	}
}
