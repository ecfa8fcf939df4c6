// Stand-in of the platform's data service: the database is an in-memory store of data objects.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

	public static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

	public static DynamicObject newDynamicObject(String entityName) {
		return new DynamicObject(entityName);
	}

	public static DynamicObject loadSingle(Object pk, String entityName) {
		// Gives the stored object itself, where the platform loads a fresh one from the database.
		return rows(entityName).stream().filter(row -> String.valueOf(pk).equals(row.getString("id"))).findFirst().orElse(null);
	}

	public static List<DynamicObject> rows(String entityName) {
		return STORE.computeIfAbsent(entityName, key -> new ArrayList<>());
	}
}
