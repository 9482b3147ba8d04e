/*
 * Checks that the banner ad shows while nothing is bought and goes away after Play reports a
 * lifetime purchase. The test launches past onboarding, adds an unacknowledged purchase to the
 * billing test store, then pauses and resumes the activity so the app refreshes its purchases.
 * tearDown closes any launched activity so its lifecycle state and the test purchase do not carry
 * into the next test.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import app.store.AdsManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: the banner while unpaid, and its removal once Play reports a purchase. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private ActivityController<WSSMainActivity> controller;

    @After
    public void tearDown() {
        // controller stays null if the test failed before launching.
        if (controller != null) {
            AppStart.close(controller);
        }
    }

    @Test
    public void bannerShowsWhileUnpaidAndGoesOnceTheLifetimePurchaseIsRefreshed() {
        controller = AppStart.launchPastOnboarding();
        FrameLayout container = controller.get().binding.bannerContainer;
        assertFalse(AdsManager.instance.isPurchased());
        // Exactly one child, the AdView, while unpaid.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof AdView);

        // Play now reports a bought (not yet acknowledged) lifetime product; the next resume
        // refreshes the purchases, the app acknowledges it and the banner goes.
        BillingClient.addTestPurchase(new Purchase("com.torletec.holding.wordsearchsolver.ads.disable",
                BillingClient.ProductType.INAPP, "token-lifetime", Purchase.PurchaseState.PURCHASED, false));
        // The refresh is tied to resume, so no purchase is seen until this call.
        AppStart.pauseAndResume(controller);
        assertTrue(AdsManager.instance.isPurchased());
        // The container is emptied rather than hidden.
        assertEquals(0, container.getChildCount());
    }
}
