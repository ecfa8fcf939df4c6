// Stand-in of the framework's extension plug-in factory: the classes of pds_extplugin rows registered under a key, else the default class.
package kd.scm.pds.common.extplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ExtPluginFactory {

	private static final ExtPluginFactory INSTANCE = new ExtPluginFactory();

	public static ExtPluginFactory getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getExtPluginInstancesSingle(String key, String defaultClassName) {
		List<String> classNames = new ArrayList<>();
		for (DynamicObject row : QueryServiceHelper.query("pds_extplugin", "classname", new QFilter("number", "=", key).toArray())) {
			classNames.add(row.getString("classname"));
		}
		if (classNames.isEmpty()) {
			classNames.add(defaultClassName);
		}
		List<T> instances = new ArrayList<>();
		for (String className : classNames) {
			try {
				instances.add((T) Class.forName(className).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(className, e);
			}
		}
		return instances;
	}
}
