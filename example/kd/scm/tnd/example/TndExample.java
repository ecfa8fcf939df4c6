/*
 * Builds a small tender demo in the data store and then drives the tender plug-ins the way the
 * platform and the sourcing framework would. First it runs every configured flow node's status
 * handler and prints its rows. Next it opens project tasks on one shared task view and prints what
 * each opening shows or tells. Then the early-warning URL handler fills a payment message's
 * desktop and mobile links, and VieDemo runs last. The current user id is set before anything else
 * because VieDemo.seed reads it for its permission grant.
 */
package kd.scm.tnd.example;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.pds.common.nodestatus.SrcNodeStatusContext;
import kd.scm.pds.common.nodestatus.SrcNodeStatusHandler;
import kd.scm.pds.common.warn.PdsEarlyWarnContext;
import kd.scm.tnd.common.util.TndProjectTaskUtils;
import kd.scm.tnd.common.warn.TndEarlyWarnMessageURLHandler;

/**
 * The host's part: seeds the in-memory store with a small demo and calls each plug-in as the platform
 * and the sourcing framework would.
 */
public class TndExample {

	/**
	 * One day in milliseconds, 86,400,000. The 24L makes the product long from the first
	 * multiplication.
	 */
	static final long DAY = 24L * 3600 * 1000;
	/**
	 * The same id is made the current user in main and saved as the bos_user in seed, so the
	 * permission grants in seed belong to the current user.
	 */
	public static final long USER_ID = 1001L;

	public static void main(String[] args) throws Exception {
		// Must come before seed and VieDemo.run. VieDemo.seed reads this id back through
		// RequestContext for its quote bill grant.
		RequestContext.get().setCurrUserId(USER_ID);
		Demo demo = seed();
		System.out.println("== node status of project " + demo.project.getString("billno"));
		for (DynamicObject node : demo.nodes) {
			// Every node runs for the project with only Supplier A in the list, supplier type
			// bd_supplier and confirm true. Supplier B appears only in the second question's
			// supplierscope.
			for (String[] line : runNode(node, demo.project.getLong("id"), Arrays.asList(demo.supplier.getLong("id")), "bd_supplier", true)) {
				System.out.println(String.join(" | ", line));
			}
		}

		System.out.println("== project tasks");
		// The argument pairs an entity name with a number as name|number, with pairs separated by
		// commas. The map is printed as returned.
		System.out.println("todo tasks: " + TndProjectTaskUtils.getTodoTaskMap("tnd_apply|11,tnd_question|12"));
		// One task view serves every openTask call below. openTask counts what the view already
		// holds, so each call prints only what it added.
		FormView taskView = new FormView(new FormShowParameter("tnd_project_task", null, null));
		openTask(taskView, "tnd_supencryptdetail", demo.encrypt.getLong("id"), "");
		// The same tender bill is opened once with biztype "biztype" and once with an empty
		// biztype, so the two outputs can be compared.
		openTask(taskView, "tnd_tenderbill", demo.tender.getLong("id"), "biztype");
		openTask(taskView, "tnd_tenderbill", demo.tender.getLong("id"), "");
		// This id is given directly instead of being taken from a seeded bill. Whatever the page
		// shows or tells for it is printed.
		openTask(taskView, "tnd_tenderbill", 424242L, "");
		// seed grants the user only tnd_tenderbill and tnd_supencryptdetail, not tnd_aptitude.
		openTask(taskView, "tnd_aptitude", demo.aptitude.getLong("id"), "");

		System.out.println("== early warning");
		// The first payment bill, the one with paystatus "C", is the source of the warning
		// message.
		PdsEarlyWarnContext warnContext = new PdsEarlyWarnContext(demo.payment);
		new TndEarlyWarnMessageURLHandler().process(warnContext);
		System.out.println("desktop: " + warnContext.getMessageInfo().getContentUrl());
		System.out.println("mobile:  " + warnContext.getMessageInfo().getMobContentUrl());

		System.out.println("== bidding hall");
		VieDemo.run();
	}

	// opens a task on the task page and prints what the page shows or tells
	static void openTask(FormView taskView, String entityName, long billId, String biztype) {
		// Sizes are taken before the call, and the subLists below start at them. This prints only
		// entries the call added, provided the call only appends to these lists.
		int shown = taskView.getShownForms().size();
		int told = taskView.getNotifications().size();
		TndProjectTaskUtils.openProjectTask(taskView, TndExample.class.getName(), entityName, billId, biztype);
		for (FormShowParameter parameter : taskView.getShownForms().subList(shown, taskView.getShownForms().size())) {
			// List parameters print their bill form id and filter, and bill parameters print their
			// pk id and status. Any other form prints its form id, custom parameters and page id.
			String what = parameter instanceof ListShowParameter ? "list of " + ((ListShowParameter) parameter).getBillFormId() + " " + ((ListShowParameter) parameter).getFilter()
					: parameter instanceof BillShowParameter ? "bill " + ((BillShowParameter) parameter).getPkId() + " " + ((BillShowParameter) parameter).getStatus()
					: parameter.getFormId() + " " + parameter.getCustomParams() + " page " + parameter.getPageId();
			System.out.println(entityName + " -> shows " + what);
		}
		taskView.getNotifications().subList(told, taskView.getNotifications().size()).forEach(msg -> System.out.println(entityName + " -> tells " + msg));
	}

	/**
	 * Runs one node as the framework does: the handler named in the node's configuration, its filter,
	 * fields and rows, then per row the node name, bill number, bill date, end date, status and remark.
	 */
	public static List<String[]> runNode(DynamicObject node, long projectId, List<Long> supplierIds, String supplierType, boolean confirm) throws Exception {
		// The statushandler field holds a fully qualified class name, which node() builds as the
		// nodestatus package plus a simple name. The class needs a no-argument constructor, and
		// any reflection failure propagates out of runNode.
		SrcNodeStatusHandler handler = (SrcNodeStatusHandler) Class.forName(node.getString("statushandler")).getDeclaredConstructor().newInstance();
		SrcNodeStatusContext context = new SrcNodeStatusContext();
		context.setProjectId(projectId);
		context.setSupplierList(supplierIds);
		context.setSupplierType(supplierType);
		context.setConfirm(confirm);
		context.setNodeObj(node);
		// The three handler calls run in this fixed order, and the context's rows are read only
		// after all three.
		handler.getNodeStatusFilter(context);
		handler.getNodeStatusFields(context);
		handler.getNodeStatusRows(context);
		List<String[]> lines = new ArrayList<>();
		// A node whose handler leaves rows null contributes no lines at all.
		if (context.getRows() == null) {
			return lines;
		}
		// Dates print as year-month-day only, with no time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		for (DynamicObject row : context.getRows()) {
			Date billDate = handler.getBillDate(context, row);
			Date endDate = row.getDate("enddate");
			// Six columns per row. The bill date comes from the handler, the end date straight
			// from the row's enddate field, and a null date becomes an empty string.
			lines.add(new String[] { handler.getNodeName(context, row), row.getString("billno"),
					billDate == null ? "" : format.format(billDate), endDate == null ? "" : format.format(endDate),
					handler.getBizStatus(context, row), handler.getRemark(context, row) });
		}
		return lines;
	}

	/**
	 * Arguments alternate field name and value. An odd count fails on fields[i + 1], and a
	 * non-String name fails the cast. The saved object is returned so later saves can point at it
	 * and callers can read its id.
	 */
	public static DynamicObject save(String entityName, Object... fields) {
		DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entityName);
		for (int i = 0; i < fields.length; i += 2) {
			obj.set((String) fields[i], fields[i + 1]);
		}
		SaveServiceHelper.save(new DynamicObject[] { obj });
		return obj;
	}

	/**
	 * Offsets the current time by whole days. The int is widened to long by DAY, so no int
	 * overflow occurs. For example, days(-10) is ten days before now.
	 */
	public static Date days(int days) {
		return new Date(System.currentTimeMillis() + days * DAY);
	}

	// a multi-select field: rows that each point at one base data object
	public static DynamicObjectCollection multi(DynamicObject... objs) {
		// Each object becomes its own row of entity "multi" with fbasedataid set, in argument
		// order. With no arguments the collection stays empty.
		DynamicObjectCollection rows = new DynamicObjectCollection();
		for (DynamicObject obj : objs) {
			DynamicObject row = new DynamicObject("multi");
			row.set("fbasedataid", obj);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Three chained saves produce an entity object, a business node naming it and a flow node. For
	 * example, handler "TndNodeStatusHandlerApply" gives statushandler
	 * "kd.scm.tnd.common.nodestatus.TndNodeStatusHandlerApply", which runNode instantiates.
	 */
	public static DynamicObject node(String name, String entityName, String displayName, String handler) {
		DynamicObject bizobject = save("bos_entityobject", "number", entityName, "name", displayName);
		DynamicObject biznode = save("pds_biznode", "name", name, "bizobject", bizobject);
		return save("pds_flownode", "biznode", biznode, "statushandler", "kd.scm.tnd.common.nodestatus." + handler);
	}

	/**
	 * Holds what main needs after seeding. The nodes list keeps insertion order, which is the
	 * order nodes are printed.
	 */
	public static class Demo {
		public DynamicObject project, supplier, other, aptitude, encrypt, tender, payment;
		public List<DynamicObject> nodes = new ArrayList<>();
	}

	// one project, two suppliers (the current user's and another), a node configuration and the bills of each node
	public static Demo seed() {
		Demo d = new Demo();
		// The user is saved with the explicit id USER_ID so it matches the current user set in
		// main.
		DynamicObject user = save("bos_user", "id", USER_ID, "name", "demo user");
		DynamicObject supplierUser = save("srm_supplieruser", "user", user);
		d.supplier = save("bd_supplier", "name", "Supplier A");
		d.other = save("bd_supplier", "name", "Supplier B");
		// All project dates are relative to now. The bill date is 10 days back, and aptitude,
		// reply, stop-bidding and planned opening fall 3, 5, 10 and 12 days ahead.
		d.project = save("tnd_project", "billno", "TND-001", "bidname", "Office furniture", "billdate", days(-10),
				"tendertype", "2", "replydate", days(5), "stopbiddate", days(10), "aptitudedate", days(3),
				"planopendate", days(12), "bizstatus", "B", "openstatus", "B", "managetype", "2");
		// Supplier A's apply bill for the project, the kind of record TndApplyUtils.getEnrollIds
		// looks up.
		save("tnd_apply", "project", d.project, "supplier", d.supplier);
		// Grants exist only for tnd_tenderbill and tnd_supencryptdetail, both with the same
		// permission item.
		save("perm_grant", "user", user, "entity", "tnd_tenderbill", "permitem", "0DUMFA=HL9S1");
		save("perm_grant", "user", user, "entity", "tnd_supencryptdetail", "permitem", "0DUMFA=HL9S1");

		d.nodes.add(node("投标报名", "tnd_project", "招标项目", "TndNodeStatusHandlerApply"));
		d.nodes.add(node("资格预审", "tnd_aptitude", "资格预审", "TndNodeStatusHandlerAptitude"));
		// Two aptitude bills for the same supplier differ in creation time and cfmstatus. Demo
		// keeps the first.
		d.aptitude = save("tnd_aptitude", "billno", "APT-1", "project", d.project, "supplier", d.supplier, "createtime", days(-9), "cfmstatus", "A");
		save("tnd_aptitude", "billno", "APT-2", "project", d.project, "supplier", d.supplier, "createtime", days(-8), "cfmstatus", "C");

		d.nodes.add(node("邀请函", "tnd_inviteletter", "邀请函", "TndNodeStatusHandlerNotice"));
		// Letter type "4" with entry status "C" is exactly what TndApplyUtils.getInviteIds filters
		// on.
		save("tnd_inviteletter", "project", d.project, "supplier", d.supplier, "supletterstype", "4", "entrystatus", "C",
				"senddate", days(-9), "cfmstatus", "B", "suppliertype", "bd_supplier");
		d.nodes.add(node("中标通知", "tnd_winnotice", "中标通知书", "TndNodeStatusHandlerNotice"));
		// Two win notices are seeded: this one's reply date passed a day ago, and the next one's
		// falls two days ahead.
		save("tnd_winnotice", "project", d.project, "supplier", d.supplier, "supletterstype", "1", "entrystatus", "C",
				"senddate", days(-2), "replydate", days(-1), "cfmstatus", "A");
		save("tnd_winnotice", "project", d.project, "supplier", d.supplier, "supletterstype", "1", "entrystatus", "C",
				"senddate", days(-1), "replydate", days(2), "cfmstatus", "A");
		d.nodes.add(node("保证金", "tnd_payment", "保证金", "TndNodeStatusHandlerPayment"));
		DynamicObject fee = save("pds_feeitem", "name", "投标保证金");
		DynamicObject pack = save("pds_package", "packagename", "P1");
		// Two payments share fee item and package but differ in paystatus, "C" here and "A" below.
		d.payment = save("tnd_payment", "project", d.project, "supplier", d.supplier, "paystatus", "C", "packfeeitem", fee, "package", pack);
		save("tnd_payment", "project", d.project, "supplier", d.supplier, "paystatus", "A", "packfeeitem", fee, "package", pack);

		d.nodes.add(node("澄清", "tnd_question", "澄清问题", "TndNodeStatusHandlerQuestion"));
		// The first question is Supplier A's own, with a reply. The second names no supplier and
		// instead lists both suppliers in supplierscope.
		save("tnd_question", "project", d.project, "supplier", d.supplier, "createtime", days(-7), "billstatus", "B",
				"content", "交货期？", "publishtype", "1", "replycontent", "30天", "questype", "1");
		save("tnd_question", "project", d.project, "supplierscope", multi(d.supplier, d.other), "createtime", days(-6),
				"billstatus", "B", "content", "图纸补充", "publishtype", "4", "questype", "2");

		d.nodes.add(node("开标", "tnd_supencryptdetail", "加解密明细", "TndNodeStatusHandlerEncrypt"));
		// supplieruser points at the supplier user that wraps the demo user.
		d.encrypt = save("tnd_supencryptdetail", "project", d.project, "supplier", d.supplier, "supplieruser", multi(supplierUser),
				"opentype", "1", "isencrypt", true, "isdecrypt", false, "isterminate", false);

		d.nodes.add(node("投标", "tnd_tenderbill", "投标单", "TndNodeStatusHandlerTender"));
		d.tender = save("tnd_tenderbill", "billno", "TB-1", "project", d.project, "supplier", d.supplier, "billdate", days(-5),
				"deadline", days(10), "billstatus", "A", "turns", "1");

		d.nodes.add(node("报价", "tnd_quotebill", "报价单", "TndNodeStatusHandlerQuote"));
		// Both quote bills have deadlines that passed a day ago. The second is the competing one,
		// in turn 2 and vie turn 1.
		save("tnd_quotebill", "billno", "QB-1", "project", d.project, "supplier", d.supplier, "billdate", days(-4),
				"deadline", days(-1), "billstatus", "A", "iscompete", false, "turns", "1", "vieturns", "0");
		save("tnd_quotebill", "billno", "QB-2", "project", d.project, "supplier", d.supplier, "billdate", days(-3),
				"deadline", days(-1), "billstatus", "A", "iscompete", true, "turns", "2", "vieturns", "1");
		return d;
	}
}
