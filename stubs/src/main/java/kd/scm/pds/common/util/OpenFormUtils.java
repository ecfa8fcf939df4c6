// Stand-in of the framework's form opening helpers: each builds a show parameter and shows it on the view.
package kd.scm.pds.common.util;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class OpenFormUtils {

	public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> paramMap,
			CloseCallBack closeCallBack, String targetPageId) {
		FormShowParameter parameter = new FormShowParameter(formId, showType, closeCallBack);
		show(view, parameter, paramMap);
		parameter.setPageId(targetPageId);
	}

	public static void openListPage(IFormView view, String billFormId, ShowType showType, Map<String, Object> paramMap,
			QFilter filter, CloseCallBack closeCallBack) {
		show(view, new ListShowParameter(billFormId, filter, showType, closeCallBack), paramMap);
	}

	public static void openBillPage(IFormView view, String formId, Object pkId, BillOperationStatus status,
			ShowType showType, Map<String, Object> paramMap, CloseCallBack closeCallBack) {
		show(view, new BillShowParameter(formId, pkId, status, showType, closeCallBack), paramMap);
	}

	private static void show(IFormView view, FormShowParameter parameter, Map<String, Object> paramMap) {
		if (paramMap != null) {
			parameter.getCustomParams().putAll(paramMap);
		}
		view.showForm(parameter);
	}
}
