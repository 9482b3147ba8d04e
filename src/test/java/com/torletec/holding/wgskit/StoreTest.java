/*
 * Checks which buttons the store dialog offers. The dialog is opened through menu item 4 of
 * WSSMainActivity, for a spent trial, for an active trial and after a lifetime purchase. The
 * billing stub answers product queries for whatever ids are asked and reports a purchase only
 * after a test adds one, so the expected labels rest on what the stub's product details carry.
 * Each test keeps its controller in the field so that tearDown can close the activity, even when
 * an assertion fails.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.LinearLayout;

import app.store.AdsManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.torletec.holding.proversionstore.WSSStoreFragment;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: the store dialog opened from the home screen's cart item (id 4). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private ActivityController<WSSMainActivity> controller;

    @After
    public void tearDown() {
        // Stays null if a test fails before it launches anything.
        if (controller != null) {
            AppStart.close(controller);
        }
    }

    private List<String> openStoreButtons() {
        WSSMainActivity activity = controller.get();
        // Idling lets the store dialog fragment be added before it is looked up by the "WSSHome"
        // tag.
        shadowOf(activity).clickMenuItem(4);
        AppStart.idle();
        WSSStoreFragment store = (WSSStoreFragment) activity.navHostFragment.getChildFragmentManager()
                .findFragmentByTag("WSSHome");
        LinearLayout container = store.binding.buttonContainer;
        List<String> texts = new ArrayList<>();
        // Every child is cast to Button, so any other view in the container would make this throw.
        for (int i = 0; i < container.getChildCount(); i++) {
            texts.add(((Button) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void spentTrialListsEachSubscriptionOfferAndTheLifetimeProduct() {
        // Eight days is past the seven-day trial, so the store must list paid offers.
        AppStart.pvsPrefs().edit().putLong("PVSPurchaseTimestamp",
                System.currentTimeMillis() - 8 * AppStart.DAY).commit();
        controller = AppStart.launchPastOnboarding();
        List<String> buttons = openStoreButtons();
        // Two subscription offers (one billed each month, P1M, and one billed each year, P1Y) come
        // before the lifetime product.
        assertEquals(3, buttons.size());
        assertEquals("$1.99 / P1M", buttons.get(0));
        assertEquals("$14.99 / P1Y", buttons.get(1));
        assertEquals("Lifetime (USD 4.99)", buttons.get(2));
    }

    @Test
    public void activeTrialOffersOnlyThePurchaseSubscriptionButton() {
        controller = AppStart.launchPastOnboarding();
        List<String> buttons = openStoreButtons();
        // During the trial, only a single purchase-subscription button is expected.
        assertEquals(1, buttons.size());
        assertEquals(controller.get().getString(R.string.purchase_subscription), buttons.get(0));
    }

    @Test
    public void purchaseAfterTheActivityIsRecreatedRemovesBannerAndOffers() {
        controller = AppStart.launchPastOnboarding();
        // The activity is recreated before the purchase, so the purchase has to reach the new
        // instance and the AdsManager it uses.
        controller.recreate();
        AppStart.idle();
        assertFalse(AdsManager.instance.isPurchased());
        assertEquals(1, controller.get().binding.bannerContainer.getChildCount());

        // Adds the lifetime in-app product to the stub's static purchase list, so later INAPP
        // purchase queries return it.
        BillingClient.addTestPurchase(new Purchase("com.torletec.holding.wordsearchsolver.ads.disable",
                BillingClient.ProductType.INAPP, "token-lifetime", Purchase.PurchaseState.PURCHASED, false));
        // No purchase listener fires here. The test relies on the resume to query purchases again
        // and remove the banner.
        AppStart.pauseAndResume(controller);
        assertTrue(AdsManager.instance.isPurchased());
        assertEquals(0, controller.get().binding.bannerContainer.getChildCount());
        assertTrue(openStoreButtons().isEmpty());
    }
}
