// Stand-in of the platform's data model of a form.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
	Object getValue(String key);

	void setValue(String key, Object value);

	void setValue(String key, Object value, int row);

	DynamicObjectCollection getEntryEntity(String key);

	DynamicObject getEntryRowEntity(String key, int row);

	int createNewEntryRow(String key);

	void deleteEntryData(String key);

	void beginInit();

	void endInit();
}
