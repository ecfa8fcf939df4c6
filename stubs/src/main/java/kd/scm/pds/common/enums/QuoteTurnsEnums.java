// Stand-in of the framework's quote rounds.
package kd.scm.pds.common.enums;

import kd.bos.dataentity.resource.ResManager;

public class QuoteTurnsEnums {
	public static String getTurnsName(String turns) {
		return String.format(ResManager.loadKDString("第%1$s轮报价", "QuoteTurnsEnums_0", "scm-pds-common"), turns);
	}
}
