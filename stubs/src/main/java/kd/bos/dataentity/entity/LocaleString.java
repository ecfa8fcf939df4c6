// Stand-in of the platform's text in several languages: here one.
package kd.bos.dataentity.entity;

public class LocaleString {

	private final String value;

	public LocaleString(String value) {
		this.value = value;
	}

	public String getLocaleValue() {
		return value;
	}
}
