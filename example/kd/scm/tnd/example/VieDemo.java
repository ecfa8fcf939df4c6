/*
 * Seeds one competing quote bill per supplier of a project and opens the hall of the first through
 * the task page. It then calls each TndVieFacade job in turn on that one hall view, printing its
 * lines after each step. Most steps get a fresh context from the hall. verifyQuote and commitQuote
 * share one context, so the verify result set by the first is in the context the second receives.
 * show clears the hall's notifications, so each step prints only what it raised.
 */
package kd.scm.tnd.example;

import static kd.scm.tnd.example.TndExample.save;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.cal.PriceCal;
import kd.scm.pds.common.enums.SourceTypeEnums;
import kd.scm.pds.common.util.SrcExchangeRateUtils;
import kd.scm.pds.common.vie.PdsVieContext;
import kd.scm.pds.common.vie.PdsVieHelper;
import kd.scm.tnd.common.util.TndProjectTaskUtils;
import kd.scm.tnd.common.vie.TndVieFacade;
import kd.scm.tnd.common.vie.TndVieFactory;

/**
 * The host's part in the bidding hall: a quote bill per supplier of one project, both quoting the same
 * lines; the hall of the first supplier is opened from its task and each job of TndVieFacade is run.
 */
public class VieDemo {

	/**
	 * Line fields printed by show, in this order.
	 */
	static final String[] SHOWN = { "price", "taxprice", "amount", "taxamount", "loctaxprice", "optimaltaxprice", "rank", "ischanged" };

	static void run() {
		// bills[0] is Supplier A's bill quoting in CNY, and bills[1] is Supplier B's in USD.
		long[] bills = seed();
		FormView hall = openHall(bills[0]);
		TndVieFacade.initVieStatic(TndVieFactory.createVieContext(hall));
		show("initVieStatic", hall);
		TndVieFacade.initVieDynamic(TndVieFactory.createVieContext(hall));
		show("initVieDynamic", hall);
		edit(hall, "price", 0, new BigDecimal("95"));
		show("propertyChange: price of line 1 set to 95", hall);
		// viediffer 6 goes on the second line. Pattern "2" with subtract true asks calculatePrice
		// to lower that line by its difference. edit then replays the property change with the tax
		// price the line now holds.
		hall.setValue("viediffer", new BigDecimal("6"), 1);
		TndVieFacade.calculatePrice(hall, "2", true);
		edit(hall, "taxprice", 1, hall.getEntryRowEntity("entryentity", 1).get("taxprice"));
		show("calculatePrice: line 2 down by its difference 6", hall);

		// Both rows are selected, so both are candidates for the verify and commit that follow.
		hall.getControl("entryentity").selectRows(new int[] { 0, 1 });
		PdsVieContext context = TndVieFactory.createVieContext(hall);
		TndVieFacade.verifyQuote(context);
		hall.showTipNotification(context.getVerify() ? "verified" : context.getMessage());
		show("verifyQuote", hall);
		TndVieFacade.commitQuote(context);
		show("commitQuote: quotes counted " + PdsVieHelper.getHasBidCountMapByPurlist(context), hall);
		// The seeded bill has triggertime 15 and addtime 5. The printed deadline shows whether
		// vieAddTime moved it.
		System.out.println("-- vieAddTime: " + TndVieFacade.vieAddTime(context) + ", " + context.getMessage() + " deadline "
				+ time(context.getVieBillObj().getDate("deadline")));
		TndVieFacade.refreshRank(TndVieFactory.createVieContext(hall));
		show("refreshRank", hall);

		context = TndVieFactory.createVieContext(hall);
		TndVieFacade.initRedisCache(context);
		System.out.println("-- initRedisCache, scheme 1: cache to fill " + PdsVieHelper.isInitializeRedisCache(context));
		// The scheme is changed on the old context's bill, and a new context is built before
		// calling initRedisCache again.
		context.getVieBillObj().getDynamicObject("srctype").set("vietechscheme", "3");
		context = TndVieFactory.createVieContext(hall);
		TndVieFacade.initRedisCache(context);
		System.out.println("-- initRedisCache, scheme 3: cache to fill " + PdsVieHelper.isInitializeRedisCache(context));
		TndVieFacade.refreshByCountDown(hall);
		show("refreshByCountDown (from the cache)", hall);

		// The deadline moves one second into the past, which is the condition under which
		// TndVieCDByTimeOut finishes the bill and tells the hall.
		context.getVieBillObj().set("deadline", new Date(System.currentTimeMillis() - 1000));
		TndVieFacade.refreshByTimeOut(hall);
		System.out.println("-- refreshByTimeOut past the deadline: isfinish " + context.getVieBillObj().getBoolean("isfinish") + ", tells "
				+ hall.getNotifications());
		FormView task = new FormView(new FormShowParameter("tnd_project_task", null, null));
		// The same bill is opened again after the turn ended, and the class of the form the task
		// now shows is printed.
		TndProjectTaskUtils.openProjectTask(task, VieDemo.class.getName(), "tnd_quotebill", bills[0], "");
		System.out.println("-- the task now opens " + task.getShownForms().get(0).getClass().getSimpleName() + " of "
				+ task.getShownForms().get(0).getFormId());
	}

	// the user edits a hall line; the platform then fires the property change with the hall's calculator
	static void edit(FormView hall, String key, int row, Object value) {
		// The value is written first, then propertyChange fires for that key and row with a fresh
		// PriceCal.
		hall.setValue(key, value, row);
		TndVieFacade.propertyChange(hall, new PropertyChangedArgs(key, row, value), new PriceCal());
	}

	// opens the hall as the task page does
	public static FormView openHall(long billId) {
		FormView task = new FormView(new FormShowParameter("tnd_project_task", null, null));
		TndProjectTaskUtils.openProjectTask(task, VieDemo.class.getName(), "tnd_quotebill", billId, "");
		// The hall is the first form the task page showed. get(0) fails if the page showed none.
		return new FormView(task.getShownForms().get(0));
	}

	/**
	 * Supplier A quotes in CNY, supplier B in USD (7 CNY), both the lines Steel and Copper, 13% tax,
	 * prices going down (tendency "1"), deadline in 10 minutes, 5 minutes added for a quote in its last 15.
	 */
	public static long[] seed() {
		DynamicObject cny = save("bd_currency", "name", "CNY", "priceprecision", 2);
		DynamicObject usd = save("bd_currency", "name", "USD", "priceprecision", 2);
		// USD is converted to CNY at 7.
		save("bd_exrate", "orgcur", usd, "cur", cny, "excval", new BigDecimal("7"));
		DynamicObject tax = save("bd_taxrate", "name", "13%", "taxrate", new BigDecimal("13"));
		// One flow config serves as srctype for both bills. Later changes to its scheme therefore
		// apply to either bill's view of it.
		DynamicObject flow = save("pds_flowconfig", "vietechscheme", "1", "viesubmittype", "2", "viebidcounttype", "purlist");
		DynamicObject project = save("tnd_project", "billno", "TND-VIE", "sourcetype", save("pds_sourcetype", "number", SourceTypeEnums.VIE.getValue()));
		DynamicObject[] purlists = { save("src_purlist", "materialnane", "Steel"), save("src_purlist", "materialnane", "Copper") };
		// The grant uses the current user id, so it must be set before run.
		save("perm_grant", "user", RequestContext.get().getCurrUserId(), "entity", "tnd_quotebill", "permitem", "0DUMFA=HL9S1");
		long[] ids = new long[2];
		for (int s = 0; s < 2; s++) {
			DynamicObject bill = save("tnd_quotebill", "billno", "QB-" + (s + 1), "project", project, "supplier",
					save("bd_supplier", "name", "Supplier " + (char) ('A' + s)), "srctype", flow, "billstatus", "B", "iscompete", true,
					"isfinish", false, "vieturns", 1, "tendency", "1", "taxtype", "1", "decisiontype", "1", "bidcount", 3,
					"deadline", new Date(System.currentTimeMillis() + 600000), "triggertime", 15, "addtime", 5);
			DynamicObjectCollection lines = bill.getDynamicObjectCollection("entryentity");
			for (int p = 0; p < 2; p++) {
				DynamicObject line = new DynamicObject("entryentity");
				line.set("purlist", purlists[p]);
				line.set("currency", s == 0 ? cny : usd);
				line.set("loccurr", cny);
				line.set("taxitem", tax);
				// Maximum tax prices are 120 for Steel and 250 for Copper.
				line.set("maxtaxprice", new BigDecimal(p == 0 ? 120 : 250));
				// Supplier A quotes 100 and 200 CNY, and Supplier B quotes 14 and 30 USD, each for
				// a quantity of 10 at 13%. The HashMap copy is needed because Map.of is immutable
				// and calculate writes its results into the map.
				Map<String, BigDecimal> values = new HashMap<>(Map.of("price", new BigDecimal(s == 0 ? (p == 0 ? 100 : 200) : (p == 0 ? 14 : 30)),
						"taxprice", BigDecimal.ZERO, "qty", BigDecimal.TEN, "taxrate", new BigDecimal("13")));
				// Derives the line's other values from "price", and all entries in the map are
				// then copied onto the line.
				new PriceCal().calculate("price", values);
				values.forEach(line::set);
				for (String field : new String[] { "price", "taxprice", "amount", "taxamount" }) {
					// Each of the four values gets a "loc" twin, computed from the line's currency
					// and its local currency CNY.
					line.set("loc" + field, SrcExchangeRateUtils.calcLocalValue(line, field, "priceprecision"));
				}
				lines.add(line);
			}
			SaveServiceHelper.save(new DynamicObject[] { bill });
			// The id is read after the save.
			ids[s] = bill.getLong("id");
		}
		return ids;
	}

	// prints the deadline and lines that the hall shows, and what it told
	static void show(String step, FormView hall) {
		// The deadline printed is the hall header's enddate, not the bill's deadline field.
		System.out.println("-- " + step + " | deadline " + time(hall.getValue("enddate")));
		for (DynamicObject line : hall.getEntryEntity("entryentity")) {
			StringBuilder sb = new StringBuilder("   ").append(line.getString("purlist.materialnane"));
			for (String field : SHOWN) {
				sb.append(' ').append(field).append('=').append(line.get(field));
			}
			System.out.println(sb);
		}
		hall.getNotifications().forEach(msg -> System.out.println("   tells: " + msg.trim()));
		// Clearing after printing keeps the next show from repeating these notifications.
		hall.getNotifications().clear();
	}

	static String time(Object date) {
		// Prints "-" for a missing date, otherwise the time of day only.
		return date == null ? "-" : new SimpleDateFormat("HH:mm:ss").format(date);
	}
}
