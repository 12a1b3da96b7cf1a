/*
 * Drives the SDK's charge calls against the billing stub, which cancels every purchase unless a
 * test sets a payer. The instance initializer fills the shared catalogue with two products at 0.99
 * USD and builds a default order. Results come back through the login Reply's charge fields, which
 * each check clears before the next charge is awaited.
 */
package com.valrorel.sdk.overseassdk;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.valrorel.sdk.overseassdk.ui.UIManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;

public class PurchasesTest extends SdkTestBase {
    /**
     * JUnit makes a new instance for each test, so edits to this order, such as the removal in
     * chargeWithoutProductFails, reach no other test.
     */
    private final HashMap<String, Object> order = new HashMap<>();

    {
        // The catalogue is static and outlives each test; putting the same ids again only
        // overwrites them.
        for (String id : new String[]{"gems", "coins"}) {
            BillingClient.catalogue.put(id, new BillingClient.ProductDetails(id, "0.99", "USD"));
        }
        order.put("product_id", "gems");
        order.put("role", "r1");
    }

    /**
     * Clearing chargeRet matters: without it, the next awaitCharge would return this callback's
     * value at once instead of waiting for a new one.
     */
    private static void expect(Reply game, int ret, String msgKey) {
        assertEquals(ret, game.awaitCharge());
        assertEquals(UIManager.getText(msgKey), game.chargeObj.optString("msg"));
        game.chargeRet = null;
    }

    @Test
    public void unpaidChargeEndsAndNextIsAccepted() {
        Reply game = initAndLogin();
        sdk.charge(activity, order);
        expect(game, 0, "flow_os_buy_fail");
        // With no payer the stub cancels; a second charge failing the same way, and not hanging,
        // shows that the first flow was closed.
        sdk.charge(activity, order);
        expect(game, 0, "flow_os_buy_fail");
    }

    @Test
    public void paidChargeIsRestoredUntilFinishedThenNothingOwned() throws Exception {
        Reply game = initAndLogin();
        BillingClient.payer = id -> true;
        sdk.charge(activity, order);
        assertEquals(1, game.awaitCharge());
        // The payer is static, so it is reset here; otherwise every later charge in the run would
        // be paid.
        BillingClient.payer = null;
        JSONObject paid = game.chargeObj;
        assertEquals("gems r1", paid.get("product_id") + " " + paid.get("role"));
        game.chargeRet = null;
        // The purchase was never finished, so it is still owned, and recovery delivers it again
        // with the same token.
        sdk.shopRecovery();
        assertEquals(1, game.awaitCharge());
        assertEquals(paid.get("purchase_token"), game.chargeObj.get("purchase_token"));
        game.chargeRet = null;
        sdk.chargeFinish(paid.toString());
        sdk.shopRecovery();
        expect(game, 0, "flow_os_buy_no_transactions_to_restore");
    }

    @Test
    public void chargeWithoutProductFails() {
        Reply game = initAndLogin();
        sdk.charge(activity, new HashMap<>());
        expect(game, 0, "flow_os_buy_fail");
        order.remove("product_id");
        sdk.charge(activity, order);
        expect(game, 0, "flow_os_buy_fail");
    }

    @Test
    public void chargeProductsGivesPrices() throws Exception {
        initSdk();
        Reply reply = new Reply();
        sdk.chargeProducts(Arrays.asList("gems", "coins"), reply);
        assertEquals(1, reply.await());
        // Expected in the requested order, with each price and currency taken from the catalogue.
        assertEquals("[{\"product_id\":\"gems\",\"price\":\"0.99\",\"currency\":\"USD\"},"
                + "{\"product_id\":\"coins\",\"price\":\"0.99\",\"currency\":\"USD\"}]", reply.obj.getJSONArray("products").toString());
    }

    /**
     * The qualifiers set Robolectric's locale to Japanese in Japan, so the currency reported is
     * JPY rather than the USD of the catalogue.
     */
    @Test
    @Config(qualifiers = "ja-rJP")
    public void chargeCodeGivesLocaleCurrency() {
        initSdk();
        Reply reply = new Reply();
        sdk.chargeCode(reply);
        assertEquals(1, reply.await());
        assertEquals("JPY", reply.obj.optString("currency"));
    }
}
