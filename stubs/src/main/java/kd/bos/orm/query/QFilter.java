// Stand-in of the platform's query filter, evaluated by the in-memory store.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

	private final String property;
	private final String cp;
	private final Object value;
	// joined filters, each with true for "or"
	private final List<Object[]> nests = new ArrayList<>();

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.cp = cp;
		this.value = value;
	}

	public QFilter and(String property, String cp, Object value) {
		return and(new QFilter(property, cp, value));
	}

	public QFilter and(QFilter filter) {
		nests.add(new Object[] { false, filter });
		return this;
	}

	public QFilter or(String property, String cp, Object value) {
		nests.add(new Object[] { true, new QFilter(property, cp, value) });
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	// "and" binds before "or", and a joined filter counts as one term.
	public boolean test(DynamicObject obj) {
		boolean any = false;
		boolean all = matches(obj);
		for (Object[] nest : nests) {
			boolean term = ((QFilter) nest[1]).test(obj);
			if ((Boolean) nest[0]) {
				any |= all;
				all = term;
			} else {
				all &= term;
			}
		}
		return any || all;
	}

	private boolean matches(DynamicObject obj) {
		// An in filter needs a Collection here, so an array of values, which the platform's filter
		// also takes, fails this cast.
		Collection<?> wanted = QCP.in.equals(cp) ? (Collection<?>) value : Collections.singleton(value);
		for (Object found : values(obj, property)) {
			for (Object one : wanted) {
				if (normalize(found).equals(normalize(one))) {
					return true;
				}
			}
		}
		return false;
	}

	// A path through a multi-select field gives the values of all its rows.
	private static List<Object> values(Object current, String path) {
		List<Object> found = new ArrayList<>();
		if (current instanceof Collection) {
			((Collection<?>) current).forEach(row -> found.addAll(values(row, path)));
		} else if (path.isEmpty() || !(current instanceof DynamicObject)) {
			found.add(current);
		} else {
			int dot = path.indexOf('.');
			String name = dot < 0 ? path : path.substring(0, dot);
			found.addAll(values(((DynamicObject) current).get(name), dot < 0 ? "" : path.substring(dot + 1)));
		}
		return found;
	}

	// A reference compares by its id, a boolean as "1"/"0", and an empty field as 0.
	private static String normalize(Object value) {
		if (value instanceof DynamicObject) {
			value = ((DynamicObject) value).get("id");
		}
		if (value == null) {
			return "0";
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? "1" : "0";
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
		}
		return value.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("(").append(property).append(' ').append(cp).append(' ').append(value);
		for (Object[] nest : nests) {
			sb.append((Boolean) nest[0] ? " or " : " and ").append(nest[1]);
		}
		return sb.append(')').toString();
	}
}
