// Stand-in of the platform's form view: a plain view over one data object, which keeps what it was asked to show.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;

public class FormView implements IFormView, IDataModel {

	private final FormShowParameter formShowParameter;
	private final DynamicObject dataEntity;
	private final String pageId = UUID.randomUUID().toString();
	private final Map<String, EntryGrid> controls = new HashMap<>();
	private final List<String> notifications = new ArrayList<>();
	private final List<FormShowParameter> shownForms = new ArrayList<>();

	public FormView(FormShowParameter formShowParameter) {
		this.formShowParameter = formShowParameter;
		this.dataEntity = new DynamicObject(formShowParameter.getFormId());
	}

	public List<String> getNotifications() {
		return notifications;
	}

	public List<FormShowParameter> getShownForms() {
		return shownForms;
	}

	@Override
	public IDataModel getModel() {
		return this;
	}

	@Override
	public EntryGrid getControl(String key) {
		return controls.computeIfAbsent(key, k -> new EntryGrid());
	}

	// the stand-in view shows its model as it is, so there is nothing to refresh
	@Override
	public void updateView(String key) {
	}

	@Override
	public void showTipNotification(String msg) {
		notifications.add(msg);
	}

	@Override
	public void showForm(FormShowParameter parameter) {
		shownForms.add(parameter);
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return formShowParameter;
	}

	@Override
	public String getPageId() {
		return pageId;
	}

	@Override
	public Object getValue(String key) {
		return dataEntity.get(key);
	}

	@Override
	public void setValue(String key, Object value) {
		dataEntity.set(key, value);
	}

	// the field is one of the form's entry, whose rows are kept under "entryentity"
	@Override
	public void setValue(String key, Object value, int row) {
		getEntryRowEntity("entryentity", row).set(key, value);
	}

	@Override
	public DynamicObjectCollection getEntryEntity(String key) {
		return dataEntity.getDynamicObjectCollection(key);
	}

	@Override
	public DynamicObject getEntryRowEntity(String key, int row) {
		return getEntryEntity(key).get(row);
	}

	@Override
	public int createNewEntryRow(String key) {
		getEntryEntity(key).add(new DynamicObject(key));
		return getEntryEntity(key).size() - 1;
	}

	@Override
	public void deleteEntryData(String key) {
		getEntryEntity(key).clear();
	}

	// the stand-in model fires no change events, so there are none to hold back while values are set
	@Override
	public void beginInit() {
	}

	@Override
	public void endInit() {
	}
}
