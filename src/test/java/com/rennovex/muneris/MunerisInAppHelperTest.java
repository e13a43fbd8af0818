/*
 * Robolectric tests of MunerisInAppHelper's purchase flow. They read what the game was told from
 * the messages logged under the Android tag "game", which ShadowLog captures. Product messages are
 * delivered through VirtualStore, and the stored pending transactions are checked through
 * MunerisInappDatabaseHelper. Before each test the ScareCrow activity is set up, any buy in
 * progress is removed and the log is cleared, in that order, so every test starts with no game
 * lines.
 */
package com.rennovex.muneris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnovel.google.lanrotia.ScareCrow;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import muneris.android.virtualstore.Product;
import muneris.android.virtualstore.ProductMessage;
import muneris.android.virtualstore.ProductPackageBundle;
import muneris.android.virtualstore.VirtualStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MunerisInAppHelperTest {

	@Before
	public void start() {
		Robolectric.buildActivity(ScareCrow.class).setup();
		MunerisInAppHelper.removeBuyPending(); // no transaction left in progress by an earlier test
		// Cleared last, so the lines logged by activity setup and removeBuyPending don't count
		// toward the exact line lists and counts the tests assert.
		ShadowLog.clear();
	}

	private static List<String> game() {
		// Keeps only the message texts, in the order they were logged.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game"))
			lines.add(item.msg);
		return lines;
	}

	/** The one line the game got, checked to be a call of method; gives its JSON. */
	private static JSONObject award(String method) throws Exception {
		List<String> lines = game();
		// Exactly one line is required, so a second award sent too early fails here.
		assertEquals(1, lines.size());
		String line = lines.get(0);
		// For a line such as awardCurrency(0, {"currency":"100"}), the text before the first brace
		// must equal "awardCurrency(0, ".
		assertEquals(method + "(0, ", line.substring(0, line.indexOf('{')));
		// The JSON runs from the first brace up to, but not including, the last character, so the
		// line is assumed to end with the closing parenthesis.
		return new JSONObject(line.substring(line.indexOf('{'), line.length() - 1));
	}

	private static void message(String source, String packageId, String product, int quantity) {
		ArrayList<ProductPackageBundle> bundles = new ArrayList<ProductPackageBundle>();
		// One bundle per message, so each message carries a single product and quantity.
		bundles.add(new ProductPackageBundle(new Product(product), quantity));
		VirtualStore.deliverProductMessage(new ProductMessage(source, packageId, "Thanks!", bundles));
	}

	@Test
	public void unpaidPurchaseFailsAndEndsTheFlow() {
		MunerisInAppHelper.buyProduct("coins.100");
		// This exact sequence of game calls is asserted: progress shown, flow started, consume
		// failure with code 1008, progress hidden, flow ended.
		assertEquals(Arrays.asList("inAppShowProgress()", "inAppStarted()", "onConsumeFailed(1008)",
				"inAppHideProgress()", "inAppEnded()"), game());
	}

	@Test
	public void purchaseMessagesAreAwardedOneAtATime() throws Exception {
		message("iap", "coins.100", "coins", 100);
		message("iap", "gems.5", "gems", 5);
		// Only the first of the two messages is awarded while it is still pending.
		JSONObject first = award("awardCurrency");
		assertEquals("100", first.getString("currency"));
		assertEquals("coins", first.getString("currencyType"));
		assertEquals("coins.100", first.getString("productId"));
		// Both messages are stored as pending rows, the awarded one included.
		assertEquals(2, MunerisInappDatabaseHelper.getInstance().getAllPendingTransactions().size());

		// Removing the pending buy drops the awarded coins row, which leaves gems.5 first.
		MunerisInAppHelper.removeBuyPending();
		assertEquals("gems.5", MunerisInappDatabaseHelper.getInstance().getAllPendingTransactions().get(0).productId);
		// Cleared so that award() sees only the line produced by the next consume.
		ShadowLog.clear();
		MunerisInAppHelper.consumePendingItems();
		JSONObject second = award("awardCurrency");
		assertEquals("5", second.getString("currency"));
		assertEquals("gems.5", second.getString("productId"));
	}

	@Test
	public void pendingCheckDuringAnAwardLeavesTheAwardedRowToRemove() {
		MunerisInappTransactionModel older = new MunerisInappTransactionModel();
		older.awardCurrencyType = "iap";
		older.productId = "coins.100";
		// A pending row stored directly, ahead of the one the message adds.
		MunerisInappDatabaseHelper.getInstance().addTransaction(older); // kept from an earlier run
		message("iap", "gems.5", "gems", 5);
		MunerisInAppHelper.consumePendingItems();
		MunerisInAppHelper.removeBuyPending();
		List<MunerisInappTransactionModel> pending = MunerisInappDatabaseHelper.getInstance().getAllPendingTransactions();
		// After consumePendingItems runs between the award and removeBuyPending, the row that
		// remains is the older coins.100 one, so the row removed was the gems.5 row being awarded.
		assertEquals(1, pending.size());
		assertEquals("coins.100", pending.get(0).productId);
	}

	@Test
	public void messageFromAnotherSourceAwardsFreeCurrency() throws Exception {
		// A source other than "iap" with an empty package id leads to awardFreeCurrency, which
		// carries the source as its awardCurrencyType.
		message("offerwall", "", "coins", 30);
		JSONObject free = award("awardFreeCurrency");
		assertEquals("30", free.getString("currency"));
		assertEquals("offerwall", free.getString("awardCurrencyType"));
	}

	@Test
	public void malformedQueryIsRefusedAndQueriedPackagesAreNotAskedForAgain() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The error is printed to System.out, so stdout is captured; the finally block restores it
		// even if the call throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MunerisInAppHelper.queryMultipleProducts("coins.100,gems.5");
		} finally {
			System.setOut(stdout);
		}
		// The captured output doubles as the failure message, which shows what was actually
		// printed.
		assertTrue(printed.toString(), printed.toString().contains("QZ exception occured: malformed query"));

		// The JSON-array form is accepted, and the products it names count as queried.
		MunerisInAppHelper.queryMultipleProducts("[\"coins.100\",\"gems.5\"]");
		ShadowLog.clear();
		MunerisInAppHelper.queryProduct("gems.5");
		// Asking again for an already queried package produces no VirtualStore log line.
		assertEquals(0, ShadowLog.getLogsForTag("VirtualStore").size());
		assertEquals("", MunerisInAppHelper.getLocalizedPriceForProductId("gems.5"));
		// A product not queried before produces exactly one VirtualStore log line.
		MunerisInAppHelper.queryProduct("gold.1");
		assertEquals(1, ShadowLog.getLogsForTag("VirtualStore").size());
	}
}
