// Stand-in of the platform's query service: reads the in-memory store with filters, fields and order-by.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		return query(entityName, selectFields, filters, null);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy) {
		List<DynamicObject> found = find(entityName, filters);
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			Comparator<DynamicObject> order = null;
			// Each order-by part is read whole as a field path, so a trailing asc or desc, which
			// the platform sorts by, is not parsed here.
			for (String path : orderBy.split(",")) {
				Comparator<DynamicObject> next = Comparator.comparing(obj -> (Comparable) read(obj, path.trim()),
						Comparator.nullsFirst(Comparator.naturalOrder()));
				order = order == null ? next : order.thenComparing(next);
			}
			found.sort(order);
		}
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (DynamicObject obj : found) {
			DynamicObject row = new DynamicObject(entityName);
			// each field is "path [alias]" or "'literal' alias"
			for (String field : selectFields.split(",")) {
				String[] parts = field.trim().split("\\s+");
				Object value = parts[0].startsWith("'") ? parts[0].substring(1, parts[0].length() - 1) : read(obj, parts[0]);
				row.set(parts[parts.length - 1], value);
			}
			rows.add(row);
		}
		return rows;
	}

	public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection rows = query(entityName, selectFields, filters);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public static boolean exists(String entityName, Object pk) {
		return BusinessDataServiceHelper.loadSingle(pk, entityName) != null;
	}

	public static boolean exists(String entityName, QFilter[] filters) {
		return !find(entityName, filters).isEmpty();
	}

	private static List<DynamicObject> find(String entityName, QFilter[] filters) {
		return BusinessDataServiceHelper.rows(entityName).stream()
				.filter(obj -> filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(obj)))
				.collect(Collectors.toList());
	}

	// a reference is read as its id
	private static Object read(DynamicObject obj, String path) {
		Object value = obj.get(path);
		return value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value;
	}
}
