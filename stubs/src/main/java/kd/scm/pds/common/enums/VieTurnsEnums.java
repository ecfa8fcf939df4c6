// Stand-in of the framework's bidding rounds of a quote.
package kd.scm.pds.common.enums;

import kd.bos.dataentity.resource.ResManager;

public class VieTurnsEnums {
	public static String getTurnsName(String turns) {
		return String.format(ResManager.loadKDString("第%1$s轮竞价", "VieTurnsEnums_0", "scm-pds-common"), turns);
	}
}
