// Stand-in of the platform's show parameter: what a view is asked to show.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

	private final String formId;
	private final ShowType showType;
	private final CloseCallBack closeCallBack;
	private final Map<String, Object> customParams = new HashMap<>();
	private String pageId;

	public FormShowParameter(String formId, ShowType showType, CloseCallBack closeCallBack) {
		this.formId = formId;
		this.showType = showType;
		this.closeCallBack = closeCallBack;
	}

	public String getFormId() {
		return formId;
	}

	public ShowType getShowType() {
		return showType;
	}

	public CloseCallBack getCloseCallBack() {
		return closeCallBack;
	}

	public Map<String, Object> getCustomParams() {
		return customParams;
	}

	public Object getCustomParam(String key) {
		return customParams.get(key);
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
}
