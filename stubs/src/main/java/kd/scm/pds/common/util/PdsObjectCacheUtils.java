// Stand-in of the framework's project cache: the bid opening of a project is over once it is fully open.
package kd.scm.pds.common.util;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scm.pds.common.enums.BidOpenStatusEnums;

public class PdsObjectCacheUtils {
	public static boolean isEndedOpenStatus(long projectId) {
		DynamicObject project = BusinessDataServiceHelper.loadSingle(projectId, "tnd_project");
		return project != null && BidOpenStatusEnums.OPEN.getValue().equals(project.getString("openstatus"));
	}
}
