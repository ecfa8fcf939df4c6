// Stand-in of the framework's common helpers.
package kd.scm.pds.common.util;

import kd.bos.form.IFormView;

public class PdsCommonUtils {

	public static String object2String(Object obj, String defaultValue) {
		return obj == null ? defaultValue : obj.toString();
	}

	public static long object2Long(Object obj) {
		return obj == null || "".equals(obj) ? 0L : Long.parseLong(obj.toString());
	}

	// the key under which a page opened from this view is pooled
	public static String getPageIdKey(IFormView view, String formId, String key) {
		return view.getPageId() + '_' + formId + '_' + key;
	}
}
