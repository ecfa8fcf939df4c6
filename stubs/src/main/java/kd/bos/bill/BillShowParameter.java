// Stand-in of the platform's show parameter of a bill.
package kd.bos.bill;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class BillShowParameter extends FormShowParameter {

	private final Object pkId;
	private final BillOperationStatus status;

	public BillShowParameter(String formId, Object pkId, BillOperationStatus status, ShowType showType, CloseCallBack closeCallBack) {
		super(formId, showType, closeCallBack);
		this.pkId = pkId;
		this.status = status;
	}

	public Object getPkId() {
		return pkId;
	}

	public BillOperationStatus getStatus() {
		return status;
	}
}
