// Stand-in of the framework's bill statuses.
package kd.scm.common.enums;

public enum BillStatusEnum {
	SUBMIT("B");

	private final String val;

	BillStatusEnum(String val) {
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
