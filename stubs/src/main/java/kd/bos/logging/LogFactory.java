// Stand-in of the platform's log factory: writes through java.util.logging.
package kd.bos.logging;

import java.util.logging.Logger;

public class LogFactory {
	public static Log getLog(Class<?> cls) {
		Logger logger = Logger.getLogger(cls.getName());
		return logger::info;
	}
}
