// Stand-in of the platform's resource manager: the text is its own translation.
package kd.bos.dataentity.resource;

public class ResManager {
	public static String loadKDString(String text, String key, String module, Object... args) {
		return text;
	}
}
