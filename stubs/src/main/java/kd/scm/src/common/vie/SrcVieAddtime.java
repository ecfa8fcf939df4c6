// Stand-in of the framework's default add-time process: a quote close to the bill's deadline moves the deadline on.
package kd.scm.src.common.vie;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.vie.IPdsVieProcess;
import kd.scm.pds.common.vie.PdsVieContext;

public class SrcVieAddtime implements IPdsVieProcess {

	// a passed quote within the bill's triggertime minutes before the deadline adds its addtime minutes
	@Override
	public void process(PdsVieContext context) {
		DynamicObject bill = context.getVieBillObj();
		Date end = bill.getDate("deadline");
		long left = end == null ? -1 : end.getTime() - TimeServiceHelper.now().getTime();
		if (Boolean.FALSE.equals(context.getVerify()) || left < 0 || left > bill.getInt("triggertime") * 60000L) {
			return;
		}
		bill.set("deadline", new Date(end.getTime() + bill.getInt("addtime") * 60000L));
		SaveServiceHelper.save(new DynamicObject[] { bill });
		context.setAddTime(true);
		context.setMessage("报价临近截止时间，截止时间延长" + bill.getInt("addtime") + "分钟。");
	}
}
