// Stand-in of the framework's bid opening statuses.
package kd.scm.pds.common.enums;

public enum BidOpenStatusEnums {
	NOOPEN("A"), TECOPEN("B"), BIZOPEN("C"), OPEN("D");

	private final String value;

	BidOpenStatusEnums(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
