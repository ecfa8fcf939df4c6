/*
 * Checks the rows a node-status run yields for each node of a seeded demo tender project. Each
 * test changes one field of the project or of a bill, then runs the node whose business object
 * number matches an entity name. The result is compared as "name:status:remark" pieces joined by
 * ", ", one piece per row. An empty string means no row.
 */
package kd.scm.tnd.common.nodestatus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.tnd.example.TndExample;
import kd.scm.tnd.example.TndExample.Demo;

// Each node of the demo project, run through the framework's calls; a line is "name billno billdate enddate status remark".
class TndNodeStatusHandlerTest {

	private Demo demo;

	@BeforeEach
	void seed() {
		// The store is static, so without this clear one test's bills would show up in the next.
		BusinessDataServiceHelper.STORE.clear();
		// Set before seeding; the encrypt test keys its rows on the current user's supplier users.
		RequestContext.get().setCurrUserId(TndExample.USER_ID);
		demo = TndExample.seed();
	}

	private String run(String entityName, String supplierType, boolean confirm) throws Exception {
		// Takes the first node whose biz object number equals entityName; get throws if the demo
		// has none.
		DynamicObject node = demo.nodes.stream().filter(n -> entityName.equals(n.getString("biznode.bizobject.number"))).findFirst().get();
		List<String[]> lines = TndExample.runNode(node, demo.project.getLong("id"), List.of(demo.supplier.getLong("id")), supplierType, confirm);
		// Keeps columns 0, 4 and 5 of each line: the name, status and remark from the class
		// comment.
		return lines.stream().map(line -> line[0] + ":" + line[4] + ":" + line[5]).collect(Collectors.joining(", "));
	}

	private String run(String entityName) throws Exception {
		return run(entityName, "bd_supplier", true);
	}

	private static DynamicObject only(String entityName) {
		return BusinessDataServiceHelper.rows(entityName).get(0);
	}

	@Test
	void applyProcessesInvitedEnrolledAndUninvited() throws Exception {
		assertEquals("投标报名:C:", run("tnd_project"));
		// With the invite letters gone the apply row still shows C, and it still does after the
		// reply date passes.
		BusinessDataServiceHelper.rows("tnd_inviteletter").clear();
		assertEquals("投标报名:C:", run("tnd_project"));
		demo.project.set("replydate", TndExample.days(-1));
		assertEquals("投标报名:C:", run("tnd_project"));
	}

	@Test
	void applyWithoutEnrollOrInviteWaitsForTheStopBidDate() throws Exception {
		BusinessDataServiceHelper.rows("tnd_inviteletter").clear();
		BusinessDataServiceHelper.rows("tnd_apply").clear();
		// With neither enrollment nor invite the row is B until stopbiddate passes, then E; tender
		// type "1" gives no row at all.
		assertEquals("投标报名:B:", run("tnd_project"));
		demo.project.set("stopbiddate", TndExample.days(-1));
		assertEquals("投标报名:E:", run("tnd_project"));
		demo.project.set("tendertype", "1");
		assertEquals("", run("tnd_project"));
	}

	@Test
	void aptitudeShowsAAsBAndClosesAfterTheAptitudeDate() throws Exception {
		assertEquals("资格预审:B:, 资格预审:C:", run("tnd_aptitude"));
		demo.project.set("aptitudedate", TndExample.days(-1));
		// Only the first row follows aptitudedate; the second keeps C.
		assertEquals("资格预审:E:, 资格预审:C:", run("tnd_aptitude"));
	}

	@Test
	void encryptKeepsTheFirstPendingStepOfTheCurrentUsersSupplierUsers() throws Exception {
		assertEquals("开标解密:B:", run("tnd_supencryptdetail"));
		DynamicObject otherUser = TndExample.save("srm_supplieruser", "user", TndExample.save("bos_user", "name", "other"));
		TndExample.save("tnd_supencryptdetail", "project", demo.project, "supplier", demo.supplier, "supplieruser",
				TndExample.multi(otherUser), "opentype", "0", "isencrypt", false, "isdecrypt", false, "isterminate", false);
		TndExample.save("tnd_supencryptdetail", "project", demo.project, "supplier", demo.supplier, "supplieruser",
				demo.encrypt.get("supplieruser"), "opentype", "2", "isencrypt", false, "isdecrypt", false, "isterminate", false);
		// Neither the other user's pending detail nor the one with opentype "2" changes the row.
		assertEquals("开标解密:B:", run("tnd_supencryptdetail"));
		demo.encrypt.set("isdecrypt", true);
		// Once the demo detail is decrypted, the row names the encrypt step.
		assertEquals("开标加密:B:", run("tnd_supencryptdetail"));
	}

	@Test
	void noticeGivesOneRowPerLetterTypeAndClosesOnlyInviteLettersAtTheDeadline() throws Exception {
		TndExample.save("tnd_inviteletter", "project", demo.project, "supplier", demo.supplier, "supletterstype", "4",
				"entrystatus", "C", "senddate", TndExample.days(-1), "cfmstatus", "B");
		assertEquals("邀请函确认:C:", run("tnd_inviteletter"));
		assertEquals("中标通知书确认:B:", run("tnd_winnotice"));
		// Letter type "9" on the win notice adds a second row for the pre-win notice.
		only("tnd_winnotice").set("supletterstype", "9");
		assertEquals("预中标通知书确认:B:, 中标通知书确认:B:", run("tnd_winnotice"));
		// cfmstatus A turns the invite row from C to B, and passing stopbiddate then gives E.
		only("tnd_inviteletter").set("cfmstatus", "A");
		assertEquals("邀请函确认:B:", run("tnd_inviteletter"));
		demo.project.set("stopbiddate", TndExample.days(-1));
		assertEquals("邀请函确认:E:", run("tnd_inviteletter"));
		// the earliest letter by senddate is kept, whatever the store order
		TndExample.save("tnd_inviteletter", "project", demo.project, "supplier", demo.supplier, "supletterstype", "4",
				"entrystatus", "C", "senddate", TndExample.days(-10), "cfmstatus", "C");
		assertEquals("邀请函确认:D:", run("tnd_inviteletter"));
	}

	@Test
	void noticeOfAClosedOrTerminatedProjectIsClosed() throws Exception {
		demo.project.set("bizstatus", "D");
		// Project bizstatus D or E gives E on either notice node.
		assertEquals("邀请函确认:E:", run("tnd_inviteletter"));
		demo.project.set("bizstatus", "E");
		assertEquals("中标通知书确认:E:", run("tnd_winnotice"));
	}

	@Test
	void paymentNamesFeeAndPackageAndSettlesByCode() throws Exception {
		// confirm false yields no payment rows.
		assertEquals("", run("tnd_payment", "bd_supplier", false));
		assertEquals("保证金(P1 投标保证金):C:已付款|已确认, 保证金(P1 投标保证金):B:待缴费", run("tnd_payment"));
		// managetype "1" drops the package name from the label, so "P1 投标保证金" becomes "投标保证金".
		// With stopbiddate passed, openstatus D and paystatus I, both rows read E with remark 已关闭.
		demo.project.set("managetype", "1");
		demo.project.set("stopbiddate", TndExample.days(-1));
		demo.project.set("openstatus", "D");
		demo.payment.set("paystatus", "I");
		assertEquals("保证金(投标保证金):E:已关闭, 保证金(投标保证金):E:已关闭", run("tnd_payment"));
	}

	@Test
	void questionMatchesSupplierOrScopeAndClosesUnansweredAfterTheStopBidDate() throws Exception {
		assertEquals("澄清(技术):C:交货期？, 澄清(商务):B:图纸补充", run("tnd_question"));
		demo.project.set("stopbiddate", TndExample.days(-1));
		// Only the second question turns E after stopbiddate; the first stays C.
		assertEquals("澄清(技术):C:交货期？, 澄清(商务):E:图纸补充", run("tnd_question"));
		// publishtype "2" and questype "3" relabel the second row as 其他 and give it C.
		BusinessDataServiceHelper.rows("tnd_question").get(1).set("publishtype", "2");
		BusinessDataServiceHelper.rows("tnd_question").get(1).set("questype", "3");
		assertEquals("澄清(技术):C:交货期？, 澄清(其他):C:图纸补充", run("tnd_question"));
	}

	@Test
	void quoteClosesPastTheDeadlineUnlessCompetitive() throws Exception {
		// The last demo node covers the quote bills: round 1 shows E, while the competitive round
		// shows B.
		DynamicObject node = demo.nodes.get(demo.nodes.size() - 1);
		List<String[]> lines = TndExample.runNode(node, demo.project.getLong("id"), List.of(demo.supplier.getLong("id")), "bd_supplier", true);
		assertEquals("第1轮报价:E", lines.get(0)[0] + ":" + lines.get(0)[4]);
		assertEquals("电子竞价(第2轮报价_第1轮竞价):B", lines.get(1)[0] + ":" + lines.get(1)[4]);
		// Column 2 of the competitive row is planopendate formatted as yyyy-MM-dd.
		assertEquals(lines.get(1)[2], new java.text.SimpleDateFormat("yyyy-MM-dd").format(demo.project.getDate("planopendate")));
		// billstatus D on the first quote bill shows D in place of E.
		BusinessDataServiceHelper.rows("tnd_quotebill").get(0).set("billstatus", "D");
		assertEquals("第1轮报价:D:, 电子竞价(第2轮报价_第1轮竞价):B:", run("tnd_quotebill"));
	}

	@Test
	void tenderPassesCAndDAndFindsTheSupplierByTheSupplierType() throws Exception {
		assertEquals("投标:B:1", run("tnd_tenderbill"));
		// Past the tender deadline B turns to E, and billstatus C then shows C despite the
		// deadline.
		demo.tender.set("deadline", TndExample.days(-1));
		assertEquals("投标:E:1", run("tnd_tenderbill"));
		demo.tender.set("billstatus", "C");
		assertEquals("投标:C:1", run("tnd_tenderbill"));
		// With supplier type srm_supplier the tender is found only once its supplier field holds
		// an srm_supplier row that refers to the demo supplier.
		assertEquals("", run("tnd_tenderbill", "srm_supplier", true));
		demo.tender.set("supplier", TndExample.save("srm_supplier", "supplier", demo.supplier));
		assertEquals("投标:C:1", run("tnd_tenderbill", "srm_supplier", true));
	}
}
