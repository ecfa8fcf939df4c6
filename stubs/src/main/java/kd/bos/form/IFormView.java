// Stand-in of the platform's form view.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.EntryGrid;

public interface IFormView {
	IDataModel getModel();

	/**
	 * Gives only an entry grid here; the platform's view returns whatever control the key names.
	 */
	EntryGrid getControl(String key);

	void updateView(String key);

	void showTipNotification(String msg);

	void showForm(FormShowParameter parameter);

	FormShowParameter getFormShowParameter();

	String getPageId();
}
