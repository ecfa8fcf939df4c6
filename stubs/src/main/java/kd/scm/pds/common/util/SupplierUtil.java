// Stand-in of the framework's supplier helpers: the supplier users are srm_supplieruser rows of the store.
package kd.scm.pds.common.util;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SupplierUtil {
	public static List<Long> getSupplierUserIdsByCurrUserId() {
		return QueryServiceHelper.query("srm_supplieruser", "id", new QFilter("user", "=", RequestContext.get().getCurrUserId()).toArray())
				.stream().map(row -> row.getLong("id")).collect(Collectors.toList());
	}
}
