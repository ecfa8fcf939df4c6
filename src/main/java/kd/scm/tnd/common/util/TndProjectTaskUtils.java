/*
 * Helpers for opening a supplier's tender project task nodes. openProjectTask checks that the bill
 * exists and that the user may view it, then picks a target: the online bidding page for an active
 * auction quote bill (decided by isOpenVieHall), a list page, or the bill page. Every page it
 * opens uses the tnd_project_task close callback. getTodoTaskMap parses pending tasks from a
 * packed string, and getProjetTaskOpSet lists the entity keys handled as task nodes.
 */
package kd.scm.tnd.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.common.enums.BillStatusEnum;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.enums.SourceTypeEnums;
import kd.scm.pds.common.util.CheckPermission4OrgUtils;
import kd.scm.pds.common.util.OpenFormUtils;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.pds.common.vie.PdsVieHelper;

/**
 * 	 	产品项目任务工具类
 *
 */
public class TndProjectTaskUtils {
	/**
	 * Gets todo task map. 获取未完成节点信息的map
	 *
	 * @param todoTaskStr the todo task string
	 * @return the todo task map
	 */
	public static Map<String, Long> getTodoTaskMap(String todoTaskStr) {
		Map<String, Long> todoTaskMap = new HashMap<>();
		// Entries are comma-separated key|id pairs, e.g. "tnd_apply|101,tnd_payment|205" maps
		// tnd_apply to 101 and tnd_payment to 205. A string of five characters or fewer gives an
		// empty map, and a repeated key keeps its last id.
		if (todoTaskStr.length() > 5) {
			String[] todoTasks = todoTaskStr.split("\\,");
			for (String todoTask : todoTasks) {
				String[] keyAndId = todoTask.split("\\|");
				todoTaskMap.put(keyAndId[0], Long.valueOf(keyAndId[1]));
			}
		}
		return todoTaskMap;
	}
	
	/**
	 * Open project task.
	 * 打开项目任务节点
	 *
	 * @param view             the view
	 * @param callbackClassName the call back class name
	 * @param entityName       the entity name
	 * @param billId           the bill id
	 * @param biztype          the bizotype
	 */
	public static void openProjectTask(IFormView view, String callbackClassName, String entityName, long billId, String biztype) {
		// A zero id or a null entity name returns without any message.
		if (billId == 0 || null == entityName) {
			return;
		} 
		if (!QueryServiceHelper.exists(entityName, billId)) { // 单据已删除
			view.showTipNotification(ResManager.loadKDString("采购方已撤销此单据，请刷新后再试。", "TndProjectTaskUtils_1", "scm-tnd-common"));
			return;
		}
		// Bill-level permission check for this entity and id; on failure the message names the
		// entity's display name.
		boolean isPermission = CheckPermission4OrgUtils.checkPermission4Org(entityName, String.valueOf(billId), "47150e89000000ac", "0DUMFA=HL9S1"); 
		if (!isPermission) {
			MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityName);
			view.showTipNotification(String.format(ResManager.loadKDString("无“%1$s”的查看权限，请联系管理员。", "TndProjectTaskUtils_0", "scm-tnd-common"), mainEntityType.getDisplayName().getLocaleValue()));
			return; // 权限检查
		}
		if (isOpenVieHall(entityName, billId)) { //现代竞价
			// Opens the online bidding page with the quote bill's parameters. The target page id
			// is read from the object pool under a key built from the project id and bidding
			// round, or is empty when none is stored; if no parameter map comes back, nothing
			// opens.
			Map<String, Object> paraMap = PdsVieHelper.getQuoteBillMap(billId);
			if (paraMap != null) {
				String projectId = paraMap.get("projectid").toString();
				String vieturns = paraMap.get("vieturns").toString();
				String targetPageId = PdsCommonUtils.object2String(PdsObjectPools.getInstance(PdsCommonUtils
						.getPageIdKey(view, "tnd_quotebill", projectId + '_' + vieturns)), "");
				OpenFormUtils.openDynamicPage(view, "tnd_vie_online", ShowType.MainNewTabPage, paraMap, new CloseCallBack(callbackClassName, "tnd_project_task"), targetPageId);
			}
		} else if ("biztype".equals(biztype) || "tnd_supencryptdetail".equals(entityName)) {
			if ("tnd_supencryptdetail".equals(entityName)) {
				OpenFormUtils.openListPage(view, entityName, ShowType.MainNewTabPage, null, getProjectQFilter(billId), new CloseCallBack(callbackClassName, "tnd_project_task"));
			} else {
				OpenFormUtils.openListPage(view, entityName, ShowType.MainNewTabPage, null, null, new CloseCallBack(callbackClassName, "tnd_project_task"));
			}
		} else {
			// Every other case opens the bill itself in edit status.
			OpenFormUtils.openBillPage(view, entityName, billId, BillOperationStatus.EDIT, ShowType.MainNewTabPage, null, new CloseCallBack(callbackClassName, "tnd_project_task"));
		}
	}

	 /**
	 * 检查是否打开现代竞价功能项
	 *
	 * @param entityName 单据标识
	 * @param billId the bill id
	 * @return true , if successful
	 */
	public static boolean isOpenVieHall(String entityName, long billId) {
		 // Only quote bills can open the bidding page. In one exists query the bill must be
		 // submitted, competitive and unfinished, and its project's source type must be VIE or
		 // ELECTRONIC_AUCTION.
		 if (!entityName.equals("tnd_quotebill")) { // 投标报名,投标邀请函等
			 return false;
		 }
		 List<String> sourcetypeList = new ArrayList<>(2);
		 sourcetypeList.add(SourceTypeEnums.VIE.getValue());// 现代竞价和电子竞价
		 sourcetypeList.add(SourceTypeEnums.ELECTRONIC_AUCTION.getValue());
		 QFilter qFilter = new QFilter("id", QCP.equals, billId).and("project.sourcetype.number", QCP.in, sourcetypeList)
			 	.and("billstatus", QCP.equals, BillStatusEnum.SUBMIT.getVal())
			 	.and("iscompete", QCP.equals,"1")
			 	.and("isfinish", QCP.equals,"0");
		 return QueryServiceHelper.exists(entityName, qFilter.toArray());
	 }
	 
	 /**
	  * getProjetTaskOpSet 获得任务节点Set
	  * @return 任务节点单据标识集合
	  */
	 public static Set<String> getProjetTaskOpSet() {
		 // A new set is built on each call, so callers may change it.
		 Set<String> taskOpSet = new HashSet<>(8);
		 taskOpSet.add("tnd_apply");
		 taskOpSet.add("tnd_inviteletter");
		 taskOpSet.add("tnd_payment");
		 taskOpSet.add("tnd_question");
		 taskOpSet.add("tnd_tenderbill");
		 taskOpSet.add("tnd_quotebill");
		 taskOpSet.add("tnd_winnotice");
		 taskOpSet.add("tnd_supencryptdetail");
		 taskOpSet.add("tnd_aptitude"); 
		 return taskOpSet;
	 }
	 
	 /**
	  * getProjectQFilter 获得选择项目的过滤条件
	  * @param entryId 单据id
	  * @return 按项目过滤的条件
	  */
	 public static QFilter getProjectQFilter(Object entryId) {
		 QFilter qFilter = new QFilter("id", QCP.equals, PdsCommonUtils.object2Long(entryId));
		 DynamicObject row = QueryServiceHelper.queryOne("tnd_supencryptdetail", "project.id", qFilter.toArray());
		 // If the detail bill is not found the project id falls back to 0, giving a filter on
		 // project 0.
		 long projectId = null == row ? 0L : row.getLong("project.id");
		 return new QFilter("project", QCP.equals, projectId);
	 }

}
