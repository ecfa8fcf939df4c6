/*
 * Checks that the early-warning URL handler points both the desktop and the mobile link at the
 * bill's project, and that it sets no message info when the context has no bill.
 */
package kd.scm.tnd.common.warn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.url.UrlService;
import kd.scm.pds.common.warn.PdsEarlyWarnContext;

class TndEarlyWarnMessageURLHandlerTest {

	@Test
	void linksDesktopAndMobileToTheBillsProject() {
		DynamicObject project = new DynamicObject("tnd_project");
		project.set("id", 42L);
		DynamicObject bill = new DynamicObject("tnd_payment");
		bill.set("project", project);
		PdsEarlyWarnContext context = new PdsEarlyWarnContext(bill);
		// The account id ends up in the link as accountId.
		RequestContext.get().setAccountId("acct-7");
		new TndEarlyWarnMessageURLHandler().process(context);
		// Expected link: the domain context URL, then formId=tnd_project, the project's pkId 42
		// and the account id.
		String url = UrlService.getDomainContextUrl() + "?formId=tnd_project&pkId=42&accountId=acct-7";
		assertEquals(url, context.getMessageInfo().getContentUrl());
		assertEquals(url, context.getMessageInfo().getMobContentUrl());
	}

	@Test
	void withoutABillNothingIsSet() {
		PdsEarlyWarnContext context = new PdsEarlyWarnContext(null);
		new TndEarlyWarnMessageURLHandler().process(context);
		assertNull(context.getMessageInfo());
	}
}
