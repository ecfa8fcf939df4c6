// Stand-in of the framework's common helpers.
package kd.scm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class SrmCommonUtil {
	public static long getPkValue(DynamicObject obj) {
		return obj == null ? 0L : obj.getLong("id");
	}
}
