/*
 * Answers enrollment questions for tender projects. Two queries collect, for given suppliers and
 * projects, the project ids that have an apply bill or a sent invitation letter. getEnrollStatus
 * then classifies one project row against those sets and its reply and end dates. Because the sets
 * come in as arguments, classifying a row runs no query itself.
 */
package kd.scm.tnd.common.util;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.scm.pds.common.enums.EnrollStatusEnums;

/**
 * 	 	投标报名工具类
 *
 */
public class TndApplyUtils {

	/**
	 * 获取供应商已报名的项目id
	 */
	public static Set<Long> getEnrollIds(List<Long> supplierIds, List<Long> projectIds) {
		// Any project in the list paired with any supplier in the list counts.
		QFilter qFilter = new QFilter("project", QCP.in, projectIds).and("supplier", QCP.in, supplierIds);
		return getProjectIds("tnd_apply", qFilter);
	}

	/**
	 * 获取邀请了供应商的项目id：邀请函（类型4）且分录状态为C
	 */
	public static Set<Long> getInviteIds(List<Long> supplierIds, List<Long> projectIds) {
		QFilter qFilter = new QFilter("project", QCP.in, projectIds).and("supplier", QCP.in, supplierIds)
				.and("supletterstype", QCP.equals, "4").and("entrystatus", QCP.equals, "C");
		return getProjectIds("tnd_inviteletter", qFilter);
	}

	/**
	 * 获取报名状态：已邀请；已报名且回复日期（无则截止日期）未过为已报名，已过为未邀请；否则为单据状态
	 */
	public static String getEnrollStatus(DynamicObject row, Set<Long> enrollIds, Set<Long> inviteIds, Date replydate, Date enddate) {
		// The row is a project, so its id is the project id looked up in both sets.
		long projectId = row.getLong("id");
		// An invitation outranks an enrollment.
		if (inviteIds.contains(projectId)) {
			return EnrollStatusEnums.INVITED.getValue();
		}
		if (enrollIds.contains(projectId)) {
			Date deadline = null != replydate ? replydate : enddate;
			// The reply date is preferred over the end date. A deadline at or after now, or no
			// date at all, keeps the project enrolled. For example, an enrollment whose reply date
			// was yesterday yields UNINVITED.
			if (deadline == null || !deadline.before(TimeServiceHelper.now())) {
				return EnrollStatusEnums.ENROLLED.getValue();
			}
			return EnrollStatusEnums.UNINVITED.getValue();
		}
		// A project neither invited nor enrolled falls back to its own bizstatus.
		return row.getString("bizstatus");
	}

	private static Set<Long> getProjectIds(String entityName, QFilter qFilter) {
		// Collecting into a set drops duplicates when several bills point at one project.
		return QueryServiceHelper.query(entityName, "project.id", qFilter.toArray()).stream()
				.map(row -> row.getLong("project.id")).collect(Collectors.toSet());
	}
}
