// Stand-in of the platform's url service: the domain context url is a setting, on this machine by default.
package kd.bos.url;

public class UrlService {
	public static String getDomainContextUrl() {
		return System.getProperty("kd.domain.contextUrl", "http://localhost:8080/ierp/");
	}
}
