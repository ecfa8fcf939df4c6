// Stand-in of the platform's distributed cache: a map in memory, shared by all requests.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeCache {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	public static Object get(String key) {
		return CACHE.get(key);
	}

	public static void put(String key, Object value) {
		CACHE.put(key, value);
	}
}
