// Stand-in of the platform's save service: puts data objects into the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {

	private static long lastId = 100000L;

	public static Object[] save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			giveId(obj);
			List<DynamicObject> rows = BusinessDataServiceHelper.rows(obj.getEntityName());
			if (!rows.contains(obj)) {
				rows.add(obj);
			}
		}
		return objs;
	}

	// An id is given when it is 0, to the object and to the rows of its entries.
	private static synchronized void giveId(DynamicObject obj) {
		if (obj.getLong("id") == 0) {
			obj.set("id", ++lastId);
		}
		for (String name : obj.getDataEntityType().getProperties().keySet()) {
			if (obj.get(name) instanceof DynamicObjectCollection) {
				obj.getDynamicObjectCollection(name).forEach(SaveServiceHelper::giveId);
			}
		}
	}
}
