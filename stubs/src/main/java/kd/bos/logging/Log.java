// Stand-in of the platform's log.
package kd.bos.logging;

public interface Log {
	void info(String msg);
}
