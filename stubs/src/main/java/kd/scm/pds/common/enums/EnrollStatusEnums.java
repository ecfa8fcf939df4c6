// Stand-in of the framework's supplier enroll statuses.
package kd.scm.pds.common.enums;

public enum EnrollStatusEnums {
	ENROLLED("1"), INVITED("2"), UNINVITED("3");

	private final String value;

	EnrollStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
