// Stand-in of the platform's show parameter of a list.
package kd.bos.list;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {

	private final String billFormId;
	private final QFilter filter;

	public ListShowParameter(String billFormId, QFilter filter, ShowType showType, CloseCallBack closeCallBack) {
		super("bos_list", showType, closeCallBack);
		this.billFormId = billFormId;
		this.filter = filter;
	}

	public String getBillFormId() {
		return billFormId;
	}

	public QFilter getFilter() {
		return filter;
	}
}
