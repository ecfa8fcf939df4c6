// Stand-in of the platform's early-warning message.
package kd.bos.entity.earlywarn.warn;

public class EarlyWarnMessageInfo {

	private String contentUrl;
	private String mobContentUrl;

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getMobContentUrl() {
		return mobContentUrl;
	}

	public void setMobContentUrl(String mobContentUrl) {
		this.mobContentUrl = mobContentUrl;
	}
}
