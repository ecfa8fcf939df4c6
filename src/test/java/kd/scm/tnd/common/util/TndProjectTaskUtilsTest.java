/*
 * Tests how openProjectTask opens a task's bill: as a bill in edit status, as a list filtered to
 * the project, as the bidding hall of an unfinished competitive quote, or not at all. It also
 * tests how getTodoTaskMap parses a task string. Each test reseeds the store and opens into a
 * fresh view of form tnd_project_task, and open returns the last form that view showed, or null.
 */
package kd.scm.tnd.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.pds.common.entity.PdsObjectPools;
import kd.scm.pds.common.util.PdsCommonUtils;
import kd.scm.tnd.example.TndExample;
import kd.scm.tnd.example.TndExample.Demo;
import kd.scm.tnd.example.VieDemo;

class TndProjectTaskUtilsTest {

	private Demo demo;
	private FormView view;

	@BeforeEach
	void seed() {
		BusinessDataServiceHelper.STORE.clear();
		RequestContext.get().setCurrUserId(TndExample.USER_ID);
		demo = TndExample.seed();
		// This form id comes back as the close callback's action id.
		view = new FormView(new FormShowParameter("tnd_project_task", null, null));
	}

	private FormShowParameter open(String entityName, long billId, String biztype) {
		TndProjectTaskUtils.openProjectTask(view, "callback", entityName, billId, biztype);
		List<FormShowParameter> shown = view.getShownForms();
		return shown.isEmpty() ? null : shown.get(shown.size() - 1);
	}

	@Test
	void todoTaskMapReadsEachEntryAndIgnoresShortStrings() {
		// Entries are entity|id pairs split by commas; per the test name, "a|1" is dropped as too
		// short.
		assertEquals(Map.of("tnd_apply", 11L, "tnd_question", 12L), TndProjectTaskUtils.getTodoTaskMap("tnd_apply|11,tnd_question|12"));
		assertEquals(Map.of(), TndProjectTaskUtils.getTodoTaskMap("a|1"));
	}

	@Test
	void openTaskOpensTheBillInEditStatus() {
		BillShowParameter bill = (BillShowParameter) open("tnd_tenderbill", demo.tender.getLong("id"), "");
		assertEquals("tnd_tenderbill", bill.getFormId());
		assertEquals(demo.tender.get("id"), bill.getPkId());
		assertEquals(BillOperationStatus.EDIT, bill.getStatus());
		assertEquals("tnd_project_task", bill.getCloseCallBack().getActionId());
	}

	@Test
	void openTaskOpensListsFilteredToTheDetailsProject() {
		ListShowParameter list = (ListShowParameter) open("tnd_supencryptdetail", demo.encrypt.getLong("id"), "");
		assertEquals("tnd_supencryptdetail", list.getBillFormId());
		assertEquals("(project = " + demo.project.getLong("id") + ")", list.getFilter().toString());
		// A non-empty biztype opens the list without the project filter.
		list = (ListShowParameter) open("tnd_tenderbill", demo.tender.getLong("id"), "biztype");
		assertEquals(null, list.getFilter());
	}

	@Test
	void openTaskOpensTheBiddingHallOfACompetitiveQuoteInItsPooledPage() {
		long billId = VieDemo.seed()[0];
		FormShowParameter hall = open("tnd_quotebill", billId, "");
		assertEquals("tnd_vie_online", hall.getFormId());
		assertEquals(ShowType.MainNewTabPage, hall.getShowType());
		Map<String, Object> params = hall.getCustomParams();
		assertEquals(billId, params.get("billid"));
		// No page is pooled yet, so the page id is empty.
		assertEquals("", hall.getPageId());
		// Registers a page under the key built from the view, the entity and projectid_vieturns;
		// the next open reuses that page.
		PdsObjectPools.setInstance(PdsCommonUtils.getPageIdKey(view, "tnd_quotebill", params.get("projectid") + "_" + params.get("vieturns")), "hall-page");
		assertEquals("hall-page", open("tnd_quotebill", billId, "").getPageId());
		// A finished quote opens as a plain quote bill in place of the hall.
		BusinessDataServiceHelper.loadSingle(billId, "tnd_quotebill").set("isfinish", true);
		assertEquals("tnd_quotebill", open("tnd_quotebill", billId, "").getFormId());
	}

	@Test
	void openTaskRefusesMissingBillsAndUsersWithoutPermission() {
		// Id 0, a null entity, an unknown id and an aptitude without view permission are all
		// refused, but only two notifications are raised.
		assertEquals(null, open("tnd_tenderbill", 0L, ""));
		assertEquals(null, open(null, demo.tender.getLong("id"), ""));
		assertEquals(null, open("tnd_tenderbill", 424242L, ""));
		assertEquals(null, open("tnd_aptitude", demo.aptitude.getLong("id"), ""));
		assertEquals(List.of("采购方已撤销此单据，请刷新后再试。", "无“资格预审”的查看权限，请联系管理员。"), view.getNotifications());
		assertTrue(view.getShownForms().isEmpty());
	}
}
