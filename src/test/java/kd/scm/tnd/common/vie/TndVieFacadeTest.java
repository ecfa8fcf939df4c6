/*
 * Drives the bidding-hall facade end to end on a demo of two quote bills. Each test clears the
 * store, seeds, opens the hall on the first bill and runs the static init. The helpers mirror the
 * form: edit sets a value and fires propertyChange, verify selects rows and runs the checks, and
 * commit edits a tax price and saves only after the checks pass. context() builds a new context
 * each time, so flow settings changed in a test take effect on the next call.
 */
package kd.scm.tnd.common.vie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scm.common.util.cal.PriceCal;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;
import kd.scm.tnd.common.util.TndProjectTaskUtils;
import kd.scm.tnd.example.TndExample;
import kd.scm.tnd.example.VieDemo;

class TndVieFacadeTest {

	private long[] bills;
	private DynamicObject bill;
	private FormView hall;

	@BeforeEach
	void open() {
		BusinessDataServiceHelper.STORE.clear();
		bills = VieDemo.seed();
		bill = BusinessDataServiceHelper.loadSingle(bills[0], "tnd_quotebill");
		hall = VieDemo.openHall(bills[0]);
		TndVieFacade.initVieStatic(context());
	}

	private PdsVieContext context() {
		return TndVieFactory.createVieContext(hall);
	}

	private DynamicObject line(int row) {
		return hall.getEntryRowEntity("entryentity", row);
	}

	private void edit(int row, String key, Object value) {
		hall.setValue(key, value, row);
		TndVieFacade.propertyChange(hall, new PropertyChangedArgs(key, row, value), new PriceCal());
	}

	private PdsVieContext verify(int... rows) {
		// The selection is set before the context is built; which rows count then depends on the
		// submit type.
		hall.getControl("entryentity").selectRows(rows);
		PdsVieContext context = context();
		TndVieFacade.verifyQuote(context);
		return context;
	}

	private void commit(int row, String taxprice) {
		edit(row, "taxprice", new BigDecimal(taxprice));
		PdsVieContext context = verify(row);
		// Fails with the verify message if any check refuses the quote.
		assertTrue(context.getVerify(), context.getMessage());
		TndVieFacade.commitQuote(context);
	}

	@Test
	void initVieStaticFillsTheHallFromTheBill() {
		assertEquals(2, hall.getEntryEntity("entryentity").size());
		assertEquals(bill.getDynamicObjectCollection("entryentity").get(1).getLong("id"), line(1).getLong("srcentryid"));
		assertEquals("Copper", line(1).getString("purlist.materialnane"));
		assertEquals(0, line(1).getBigDecimal("lasttaxprice").compareTo(new BigDecimal("226")));
	}

	@Test
	void initVieDynamicShowsDeadlineAndRanks() {
		TndVieFacade.initVieDynamic(context());
		assertEquals(bill.getDate("deadline"), hall.getValue("enddate"));
		// Row 0 ranks second behind an optimal tax price of 110.74, and row 1 ranks first.
		assertEquals(2, line(0).getInt("rank"));
		assertEquals(new BigDecimal("110.74"), line(0).getBigDecimal("optimaltaxprice"));
		assertEquals(1, line(1).getInt("rank"));
	}

	@Test
	void propertyChangeRecomputesTheLine() {
		edit(0, "price", new BigDecimal("95"));
		// A price of 95 gives a tax price of 107.35 (a factor of 1.13), and 10 units give a tax
		// amount of 1073.50.
		assertEquals(new BigDecimal("107.35"), line(0).getBigDecimal("taxprice"));
		assertEquals(new BigDecimal("1073.50"), line(0).getBigDecimal("taxamount"));
		edit(0, "qty", BigDecimal.ONE);
		assertEquals(new BigDecimal("950.00"), line(0).getBigDecimal("amount"));
	}

	@Test
	void calculatePriceStepsFromTheLastPrice() {
		hall.setValue("viediffer", new BigDecimal("6"), 1);
		// With "2" and true, row 1 steps down from its last price by the differ: 226 - 6 = 220.00.
		TndVieFacade.calculatePrice(hall, "2", true);
		assertEquals(new BigDecimal("220.00"), line(1).getBigDecimal("taxprice"));
		assertEquals(new BigDecimal("113.00"), line(0).getBigDecimal("taxprice"));
		hall.setValue("vieratio", new BigDecimal("10"), 1);
		// With "1" and false, row 1 steps up by the ratio: 226 x 1.10 = 248.60.
		TndVieFacade.calculatePrice(hall, "1", false);
		assertEquals(new BigDecimal("248.60"), line(1).getBigDecimal("taxprice"));
	}

	@Test
	void verifyQuotePicksLinesBySubmitType() {
		DynamicObject flow = bill.getDynamicObject("srctype");
		long first = line(0).getLong("srcentryid");
		long second = line(1).getLong("srcentryid");
		// Under the flow's own submit type both selected rows count, whatever the selection order.
		assertEquals(Set.of(first, second), verify(1, 0).getSelectSrcentryIds());
		flow.set("viesubmittype", "3");
		// Type "3" keeps only the second of the two selected rows.
		assertEquals(Set.of(second), verify(1, 0).getSelectSrcentryIds());
		flow.set("viesubmittype", "1");
		hall.setValue("isdiscarded2", true, 0);
		// Type "1" takes rows without any selection and leaves out the row marked isdiscarded2.
		assertEquals(Set.of(second), verify().getSelectSrcentryIds());
	}

	@Test
	void commitQuoteSavesTheLinesAndCountsTheQuote() {
		commit(0, "110");
		DynamicObject saved = bill.getDynamicObjectCollection("entryentity").get(0);
		assertEquals(new BigDecimal("110"), saved.getBigDecimal("taxprice"));
		assertTrue(saved.getDate("quotedate") != null);
		assertEquals(new BigDecimal("110"), line(0).getBigDecimal("lasttaxprice"));
		assertFalse(line(0).getBoolean("ischanged"));
		// One purlist now has a recorded bid count.
		assertEquals(1, PdsVieHelper.getHasBidCountMapByPurlist(context()).size());
	}

	@Test
	void vieAddTimeMovesADeadlineThatIsClose() {
		Date end = bill.getDate("deadline");
		PdsVieContext context = context();
		assertTrue(TndVieFacade.vieAddTime(context));
		// A close deadline moves by five minutes (5 x 60000 ms), and the message names the 5.
		assertEquals(end.getTime() + 5 * 60000, bill.getDate("deadline").getTime());
		assertTrue(context.getMessage().contains("5"));
		// An hour away is not close, so nothing moves.
		bill.set("deadline", new Date(System.currentTimeMillis() + 3600000));
		assertFalse(TndVieFacade.vieAddTime(context()));
	}

	@Test
	void refreshRankUsesAllSuppliersQuotes() {
		commit(0, "105");
		TndVieFacade.refreshRank(context());
		// 105 is below the earlier optimal of 110.74, so row 0 moves to first.
		assertEquals(1, line(0).getInt("rank"));
		assertEquals(new BigDecimal("105.00"), line(0).getBigDecimal("optimaltaxprice"));
	}

	@Test
	void initRedisCacheFillsOnceForSchemesTwoAndThree() {
		TndVieFacade.initRedisCache(context());
		assertTrue(PdsVieHelper.isInitializeRedisCache(context()));
		bill.getDynamicObject("srctype").set("vietechscheme", "2");
		TndVieFacade.initRedisCache(context());
		assertFalse(PdsVieHelper.isInitializeRedisCache(context()));
		// the countdown reads the cache, which keeps the quotes of its filling
		bill.getDynamicObjectCollection("entryentity").get(0).set("loctaxprice", new BigDecimal("100"));
		TndVieFacade.refreshByCountDown(hall);
		assertEquals(2, line(0).getInt("rank"));
	}

	@Test
	void refreshByCountDownShowsMovedDeadlineAndNewRanks() {
		TndVieFacade.vieAddTime(context());
		bill.getDynamicObjectCollection("entryentity").get(0).set("loctaxprice", new BigDecimal("100"));
		// No cache was filled in this test, so the new price of 100 is seen and row 0 moves to
		// first.
		TndVieFacade.refreshByCountDown(hall);
		assertEquals(bill.getDate("deadline"), hall.getValue("enddate"));
		assertEquals(1, line(0).getInt("rank"));
	}

	@Test
	void refreshByTimeOutFinishesTheBillPastItsDeadline() {
		TndVieFacade.refreshByTimeOut(hall);
		// Before the deadline, the timeout leaves the bill open.
		assertFalse(bill.getBoolean("isfinish"));
		bill.set("deadline", new Date(System.currentTimeMillis() - 1000));
		TndVieFacade.refreshByTimeOut(hall);
		assertTrue(bill.getBoolean("isfinish"));
		// Past the deadline the bill is finished, one notification shows, and the hall no longer
		// counts as open.
		assertEquals(1, hall.getNotifications().size());
		assertFalse(TndProjectTaskUtils.isOpenVieHall("tnd_quotebill", bills[0]));
	}

	@Test
	void unchangedSubmitIsRefusedUnlessTheFlowAllowsIt() {
		PdsVieContext context = verify(0);
		assertFalse(context.getVerify());
		assertTrue(context.getMessage().contains("无变化"));
		// isviesubmitunchange lets an unchanged line pass, and the line is then flagged as
		// changed.
		bill.getDynamicObject("srctype").set("isviesubmitunchange", true);
		assertTrue(verify(0).getVerify());
		assertTrue(line(0).getBoolean("ischanged"));
	}

	@Test
	void missingExchangeRateIsRefused() {
		// EUR has no rate to CNY in the demo, so the check refuses.
		hall.setValue("currency", TndExample.save("bd_currency", "name", "EUR", "priceprecision", 2), 0);
		PdsVieContext context = verify(0);
		assertFalse(context.getVerify());
		assertTrue(context.getMessage().contains("请联系采购方维护汇率: EUR->CNY"), context.getMessage());
	}

	@Test
	void limitPriceFollowsTheTendency() {
		edit(0, "taxprice", new BigDecimal("121"));
		PdsVieContext context = verify(0);
		assertFalse(context.getVerify());
		// The message shows the quote and the limit: 121.00 against a maximum of 120.00.
		assertTrue(context.getMessage().contains("不能高于最高限价：Steel（含税）121.00 / 120.00"), context.getMessage());
		// Tendency "2" turns the check into a minimum: 119 is refused and 125 passes.
		bill.set("tendency", "2");
		edit(0, "taxprice", new BigDecimal("119"));
		assertTrue(verify(0).getMessage().contains("不能低于最低限价：Steel（含税）119.00 / 120.00"));
		edit(0, "taxprice", new BigDecimal("125"));
		assertTrue(verify(0).getVerify());
	}

	@Test
	void quoteWorseThanTheOptimalIsRefused() {
		TndVieFacade.initVieDynamic(context());
		edit(0, "taxprice", new BigDecimal("112"));
		PdsVieContext context = verify(0);
		assertFalse(context.getVerify());
		// 112 is above the optimal of 110.74 set by the dynamic init.
		assertTrue(context.getMessage().contains("本轮报价不能高于最优报价：Steel（含税）112.00 / 110.74"), context.getMessage());
	}

	@Test
	void bidCountByPurlistRefusesLinesThatReachedIt() {
		// With bidcount 1, one commit uses up the purlist's count, so the next quote on it is
		// refused.
		bill.set("bidcount", 1);
		commit(0, "112");
		edit(0, "taxprice", new BigDecimal("111"));
		PdsVieContext context = verify(0);
		assertFalse(context.getVerify());
		assertTrue(context.getMessage().contains("无法再次报价：Steel：已报价次数1大于等于可报价次数1。"), context.getMessage());
		// An empty viebidcounttype switches the per-purlist count check off.
		bill.getDynamicObject("srctype").set("viebidcounttype", "");
		assertTrue(verify(0).getVerify());
	}
}
