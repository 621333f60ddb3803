/*
 * Opens the chip store from a launched Dashboard and checks its prices, its layout and its billing
 * outcomes. Most tests call Store's purchase and inventory listeners or its static message handler
 * directly, then read the latest dialog. IabHelper's owned set holds the products the player has,
 * and Host.launch empties it before each test. One test binds a fake billing service so that Store
 * reads prices from it.
 */
package com.fensabex.games.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import utils.AppConfig;
import utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    Dashboard dashboard;

    @Before
    public void launch() throws Exception {
        // Stored before launch, so every screen that reads the first-run flag on start sees a
        // returning player.
        PreferenceManager.setFirstRun(false);
        dashboard = Host.launch().get();
    }

    ActivityController<Store> open() {
        // The tap is followed by a short idle so that work Store posts during setup runs before
        // the test reads it.
        Host.tap(dashboard, R.id.chips_text);
        ActivityController<Store> store = Robolectric.buildActivity(Store.class, Host.started(dashboard)).setup();
        Host.idle(10);
        return store;
    }

    void assertAlert(String title, String message) {
        assertTrue(Host.dialog().isShowing());
        assertEquals(title, Host.text(Host.dialog(), R.id.tvTitle));
        assertEquals(message, Host.text(Host.dialog(), R.id.tvMessage));
    }

    /**
     * Gives window coordinates: a view at (100, 40) sized 200x50 yields Rect(100, 40, 300, 90).
     */
    static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsFivePacksWithBuiltInPrices() {
        Store store = open().get();
        // These are the built-in prices, used when no billing service is bound.
        String[] prices = { "$9.99", "$4.99", "$2.99", "$0.99", "$2.99" };
        int[] buttons = { R.id.txt_btn_buy1, R.id.txt_btn_buy2, R.id.txt_btn_buy3, R.id.txt_btn_buy4, R.id.txt_btn_buy5 };
        for (int i = 0; i < 5; i++) {
            assertEquals(prices[i], Host.text(store, buttons[i]));
        }
        assertEquals("5,000,000", Host.text(store, R.id.txt_title10));
        assertEquals("100,000", Host.text(store, R.id.txt_title40));
        // The fifth pack shows no count, so only the first four are checked for layout below.
        assertEquals(View.GONE, store.findViewById(R.id.txt_title50).getVisibility());
        // The store spans the screen's longer side, as Login stored it.
        assertEquals(AppConfig.screenWidth, store.findViewById(R.id.coine_per_bk).getLayoutParams().width);
        // On the start's 1280x720 screen each shown count and title lies inside its pack, and
        // neither the picture nor the buy button covers them.
        int[][] packs = { { R.id.frm_1, R.id.txt_title1, R.id.txt_title10, R.id.imgchips1, R.id.txt_btn_buy1 },
                { R.id.frm_2, R.id.txt_title2, R.id.txt_title20, R.id.imgchips2, R.id.txt_btn_buy2 },
                { R.id.frm_3, R.id.txt_title3, R.id.txt_title30, R.id.imgchips3, R.id.txt_btn_buy3 },
                { R.id.frm_4, R.id.txt_title4, R.id.txt_title40, R.id.imgchips4, R.id.txt_btn_buy4 } };
        for (int[] pack : packs) {
            Rect frame = bounds(store.findViewById(pack[0]));
            // Indexes 1 and 2 are the title and the count, 3 is the picture and 4 is the buy
            // button.
            for (int text = 1; text <= 2; text++) {
                Rect shown = bounds(store.findViewById(pack[text]));
                // Rect.contains fails on an empty frame, and the height check rules out a text
                // collapsed to nothing.
                assertTrue(frame.contains(shown) && shown.height() > 0);
                // Rect.intersects needs a real overlap, so views that only share an edge still
                // pass.
                assertFalse(Rect.intersects(shown, bounds(store.findViewById(pack[3]))));
                assertFalse(Rect.intersects(shown, bounds(store.findViewById(pack[4]))));
            }
        }
    }

    @Test
    public void setupConsumesOwnedChipPackButKeepsRemoveAds() {
        IabHelper.ownedSkus.addAll(Arrays.asList("13cardgames2", "13cardgamesremoveads"));
        open();
        // Only the chip pack is consumed during setup; the remove-ads product stays owned.
        assertEquals(Arrays.asList("13cardgamesremoveads"), new ArrayList<String>(IabHelper.ownedSkus));
    }

    @Test
    public void failedInventoryQueryAlerts() {
        Store store = open().get();
        // Feeds a failed result straight to the inventory listener; the alert joins the resource
        // text, the result's message and its code, shown as (response: 6).
        store.mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, "down"), null);
        assertAlert("Purchase Failed", store.getString(R.string.Failed_to_query_inventory) + ": down (response: 6)");
    }

    @Test
    public void packTapAndBuyMessageEndInFailedPurchase() {
        Store store = open().get();
        Host.tap(store, R.id.frm_1);
        String failed = store.getString(R.string.There_is_some_problem_purchasing_this_pack);
        assertAlert("Purchase Failed", failed);
        Host.dialog().findViewById(R.id.btnClose).performClick();
        assertFalse(Host.dialog().isShowing());

        // A message with what 2008 and arg1 2 on Store's static handler must lead to the same
        // failure alert once the looper runs.
        Store.messageHandler.sendMessage(Message.obtain(null, 2008, 2, 0));
        Host.idle(10);
        assertAlert("Purchase Failed", failed);
    }

    @Test
    public void boughtChipPackIsConsumedAndFailedConsumeAlerts() {
        Store store = open().get();
        // The product must be owned before the purchase result arrives, or consuming it fails as
        // in the second half.
        IabHelper.ownedSkus.add("13cardgames4");
        store.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase("13cardgames4"));
        Host.idle(10);
        assertTrue(IabHelper.ownedSkus.isEmpty());
        // A successful consume may show no dialog at all, so a null latest dialog also passes.
        assertFalse(Host.dialog() != null && Host.dialog().isShowing());

        // 13cardgames1 was never added to the owned set, so consuming it fails with response 8.
        store.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "ok"), new Purchase("13cardgames1"));
        Host.idle(10);
        assertAlert("Purchase Failed", store.getString(R.string.ErrorConsuming) + ": Item not owned: 13cardgames1 (response: 8)");
    }

    @Test
    public void removeAdsAlreadyOwnedAsksToRestore() {
        // Remove-ads is already stored as bought, so tapping its pack asks the player to restore
        // instead of buying.
        PreferenceManager.setAdsRemoved(true);
        Store store = open().get();
        Host.tap(store, R.id.frm_5);
        assertAlert("ALERT", "You have Already purchase this package\nPlease restore game");
    }

    @Test
    public void boundBillingServicePricesReplaceButtonTexts() {
        // Binding with this action and package connects to the Stub below, which attaches itself
        // as its own local interface.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(dashboard.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
                    @Override
                    public Bundle getSkuDetails(int version, String pkg, String type, Bundle skus) {
                        Bundle details = new Bundle();
                        ArrayList<String> list = new ArrayList<String>();
                        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                            // Each price is EUR plus the length of the product id: a 12-character
                            // id gives EUR 12, and 13cardgamesremoveads, with 20 characters, gives
                            // EUR 20.
                            list.add("{\"productId\":\"" + sku.toUpperCase() + "\",\"price\":\"EUR " + sku.length() + "\"}");
                        }
                        details.putStringArrayList("DETAILS_LIST", list);
                        return details;
                    }
                });
        Store store = open().get();
        Host.idle(10);
        assertEquals("EUR 12", Host.text(store, R.id.txt_btn_buy1));
        assertEquals("EUR 20", Host.text(store, R.id.txt_btn_buy5));
    }

    @Test
    public void closeButtonAndBackFinish() {
        Store store = open().get();
        store.findViewById(R.id.close_btn_coin).performClick();
        assertTrue(store.isFinishing());
        Store other = open().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
