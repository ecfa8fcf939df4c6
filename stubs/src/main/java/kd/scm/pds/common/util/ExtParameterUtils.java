// Stand-in of the framework's flow parameters: a parameter is a field of the flow configuration row.
package kd.scm.pds.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExtParameterUtils {

	public static Object getExtParameterValueById(String entityName, long id, String param, Object defaultValue, long billId) {
		DynamicObject row = BusinessDataServiceHelper.loadSingle(id, entityName);
		Object value = row == null ? null : row.get(param);
		return value == null ? defaultValue : value;
	}

	public static boolean convertToBoolen(Object value) {
		return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
	}
}
