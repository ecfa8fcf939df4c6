// Stand-in of the framework's extension plug-in factory: classes registered under a key, else the default class.
package kd.scm.pds.common.extplugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtPluginFactory {

	private static final ExtPluginFactory INSTANCE = new ExtPluginFactory();
	private final Map<String, List<String>> registry = new ConcurrentHashMap<>();

	public static ExtPluginFactory getInstance() {
		return INSTANCE;
	}

	public void register(String key, String className) {
		registry.computeIfAbsent(key, k -> new ArrayList<>()).add(className);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getExtPluginInstancesSingle(String key, String defaultClassName) {
		List<T> instances = new ArrayList<>();
		for (String className : registry.getOrDefault(key, List.of(defaultClassName))) {
			try {
				instances.add((T) Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(className, e);
			}
		}
		return instances;
	}
}
