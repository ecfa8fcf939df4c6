// Stand-in of the framework's early-warning context: the warned bill and the message made for it.
package kd.scm.pds.common.warn;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.earlywarn.warn.EarlyWarnMessageInfo;

public class PdsEarlyWarnContext {

	private final DynamicObject dynamicObject;
	private EarlyWarnMessageInfo messageInfo;

	public PdsEarlyWarnContext(DynamicObject dynamicObject) {
		this.dynamicObject = dynamicObject;
	}

	public DynamicObject getDynamicObject() {
		return dynamicObject;
	}

	public EarlyWarnMessageInfo getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(EarlyWarnMessageInfo messageInfo) {
		this.messageInfo = messageInfo;
	}
}
