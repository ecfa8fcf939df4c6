// Stand-in of the framework's object pool: objects kept under a key for later requests.
package kd.scm.pds.common.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PdsObjectPools {

	private static final Map<String, Object> POOL = new ConcurrentHashMap<>();

	public static Object getInstance(String key) {
		return POOL.get(key);
	}

	public static void setInstance(String key, Object obj) {
		POOL.put(key, obj);
	}
}
