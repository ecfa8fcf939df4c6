// Stand-in of the framework's payment statuses.
package kd.scm.pds.common.enums;

public enum PayStatusEnums {
	CONFIRMED("C"), RETURNED("D"), TRANSFERED("E"), EXEMPT("F"), CARRYOVER("G"), NOCONFIRM("H"), DISCARDED("I"), TERMINATED("J");

	private final String value;

	PayStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
