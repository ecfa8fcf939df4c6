// Stand-in of the platform's close callback: which plug-in hears that a shown form closed.
package kd.bos.form;

public class CloseCallBack {

	private final String className;
	private final String actionId;

	public CloseCallBack(String className, String actionId) {
		this.className = className;
		this.actionId = actionId;
	}

	public String getActionId() {
		return actionId;
	}
}
