// Stand-in of the framework's early-warning handler.
package kd.scm.pds.common.warn;

import java.io.Serializable;

public interface IPdsEarlyWarnHandler extends Serializable {
	void process(PdsEarlyWarnContext context);
}
