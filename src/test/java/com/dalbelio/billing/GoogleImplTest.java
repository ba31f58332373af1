/*
 * Checks the in-app billing path from the Utils calls to the engine callbacks that LibWoe records.
 * The test store is wiped before each test and then seeded through BillingClient's test methods.
 * Each scenario runs after GameHarness.startGame(), and each result is read as JSON from the first
 * argument of the recorded callback.
 */
package com.dalbelio.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.dalbelio.Engine.Utils;
import com.dalbelio.GameHarness;
import com.dalbelio.libwoe.LibWoe;
import com.dalbelio.woe.GameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleImplTest {

    /**
     * Runs before each test, so products or purchases added by one test do not show up in the
     * next.
     */
    @Before
    public void emptyStore() {
        BillingClient.clearTestStore();
    }

    /**
     * Parses the newest recorded call of the method, whose first argument must be a JSON string.
     * If the method was never called, calls.get throws IndexOutOfBoundsException and the test
     * fails.
     */
    private static JSONObject last(String method) throws Exception {
        List<LibWoe.Call> calls = LibWoe.calls(method);
        return new JSONObject((String) calls.get(calls.size() - 1).args[0]);
    }

    // The engine gets the price list of the known products; a purchase ends unpaid (USER_CANCELED).
    @Test
    public void priceListThenBuyEndsUnpaid() throws Exception {
        ActivityController<GameActivity> game = GameHarness.startGame();
        BillingClient.addTestProduct("a", "Gold", "1,99 €", "EUR");
        BillingClient.addTestProduct("b", "Gems", "4,99 €", "EUR");

        // Product ids go in one space-separated string, and the list comes back in the same order,
        // "a" before "b".
        Utils.retrievePriceList("a b");
        JSONArray inapps = last("Utils.retrievePriceList_callback").getJSONArray("inapps");
        assertEquals(2, inapps.length());
        JSONObject a = inapps.getJSONObject(0);
        assertEquals("a", a.getString("productId"));
        assertEquals("Gold", a.getString("description"));
        assertEquals("1,99 €", a.getString("price"));
        assertEquals("EUR", a.getString("price_currency_code"));
        assertEquals("b", inapps.getJSONObject(1).getString("productId"));

        Utils.buyInApp(game.get(), "b");
        // The purchase result is delivered through the main looper, so the looper is idled before
        // the callback is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, LibWoe.calls("Utils.buyInApp_callback").size());
        assertEquals("{\"error\":1}", LibWoe.calls("Utils.buyInApp_callback").get(0).args[0]);
    }

    // An owned purchase is reported after the next price list; consuming its token hands the token back once.
    @Test
    public void ownedPurchaseIsReportedThenConsumed() throws Exception {
        GameHarness.startGame();
        BillingClient.addTestPurchase("a", "tok-1", "sig-1", "{\"orderId\":\"GPA.1\"}");
        // A seeded purchase is not pushed to the engine on its own; it waits for the next price
        // list request.
        assertTrue(LibWoe.calls("Utils.buyInApp_callback").isEmpty());

        Utils.retrievePriceList("a");
        // "a" was seeded only as a purchase, not as a product, so the price list is empty while
        // the purchase is still reported.
        assertEquals(0, last("Utils.retrievePriceList_callback").getJSONArray("inapps").length());
        JSONObject bought = last("Utils.buyInApp_callback");
        assertEquals(0, bought.getInt("error"));
        assertEquals("a", bought.getString("productId"));
        assertEquals("tok-1", bought.getString("purchaseToken"));
        assertEquals("sig-1", bought.getString("signature"));
        assertEquals("{\"orderId\":\"GPA.1\"}", bought.getString("original_json"));

        Utils.consumeInApp("tok-1");
        // The second consume of the same token yields "" because the first one already removed the
        // purchase.
        Utils.consumeInApp("tok-1");
        List<LibWoe.Call> consumed = LibWoe.calls("Utils.consumeInApp_callback");
        assertEquals("tok-1", consumed.get(0).args[0]);
        assertEquals("", consumed.get(1).args[0]);

        // After consuming, a new price list no longer reports the purchase, so the count stays at
        // one.
        Utils.retrievePriceList("a");
        assertEquals(1, LibWoe.calls("Utils.buyInApp_callback").size());
    }

    // With nothing known to the store: an empty price list, no purchase, and "" for an unknown token.
    @Test
    public void emptyStoreAnswersEmptyListAndEmptyConsume() throws Exception {
        GameHarness.startGame();
        Utils.retrievePriceList("a b");
        assertEquals("{\"inapps\":[]}", LibWoe.calls("Utils.retrievePriceList_callback").get(0).args[0]);
        assertTrue(LibWoe.calls("Utils.buyInApp_callback").isEmpty());

        Utils.consumeInApp("unknown");
        assertEquals("", LibWoe.calls("Utils.consumeInApp_callback").get(0).args[0]);
    }
}
