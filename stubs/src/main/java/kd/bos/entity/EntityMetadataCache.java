// Stand-in of the platform's metadata cache: an entity's display name is the name of its bos_entityobject row.
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EntityMetadataCache {
	public static MainEntityType getDataEntityType(String entityName) {
		DynamicObject row = QueryServiceHelper.queryOne("bos_entityobject", "name", new QFilter("number", "=", entityName).toArray());
		return new MainEntityType(row == null ? entityName : row.getString("name"));
	}
}
