// Stand-in of the platform's permission service: grants come from perm_grant rows of the store (user, entity, permission item).
package kd.scm.pds.common.util;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CheckPermission4OrgUtils {
	public static boolean checkPermission4Org(String entityName, String billId, String appId, String permItemId) {
		QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and("entity", "=", entityName)
				.and("permitem", "=", permItemId);
		return QueryServiceHelper.exists("perm_grant", filter.toArray());
	}
}
