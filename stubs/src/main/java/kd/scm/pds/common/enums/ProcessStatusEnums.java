// Stand-in of the framework's node process statuses.
package kd.scm.pds.common.enums;

public enum ProcessStatusEnums {
	PROCESSING("B"), PROCESSED("C"), TERMINATED("D"), CLOSED("E");

	private final String value;

	ProcessStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
