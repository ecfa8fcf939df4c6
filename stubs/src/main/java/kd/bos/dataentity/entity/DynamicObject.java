// Stand-in of the platform's data object: a row of an entity, kept in memory.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

	private final String entityName;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityName() {
		return entityName;
	}

	// A name with dots that is not itself a property walks the references.
	public Object get(String name) {
		if (values.containsKey(name) || name.indexOf('.') < 0) {
			return values.get(name);
		}
		int dot = name.indexOf('.');
		Object ref = values.get(name.substring(0, dot));
		return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
	}

	public long getLong(String name) {
		return toNumber(get(name)).longValue();
	}

	public int getInt(String name) {
		return toNumber(get(name)).intValue();
	}

	public BigDecimal getBigDecimal(String name) {
		return toNumber(get(name));
	}

	public boolean getBoolean(String name) {
		Object value = get(name);
		return value instanceof Boolean ? (Boolean) value : "1".equals(value) || "true".equals(value);
	}

	public Date getDate(String name) {
		return (Date) get(name);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		Object value = values.get(name);
		if (value == null) {
			value = new DynamicObjectCollection();
			values.put(name, value);
		}
		return (DynamicObjectCollection) value;
	}

	/**
	 * Properties here are only the names set so far on this object, whereas the platform's entity
	 * type lists every property the entity declares.
	 */
	public Type getDataEntityType() {
		return new Type();
	}

	private static BigDecimal toNumber(Object value) {
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).get("id");
		}
		if (value == null || "".equals(value)) {
			return BigDecimal.ZERO;
		}
		return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(String.valueOf(value));
	}

	public class Type {
		public Map<String, String> getProperties() {
			Map<String, String> properties = new LinkedHashMap<>();
			values.keySet().forEach(key -> properties.put(key, key));
			return properties;
		}
	}
}
