/*
 * Exercises the onboarding dialog that WSSMainActivity shows on first launch. The test pages
 * through it with the Next button and a swipe, checks that the page dots are redrawn and laid out
 * again, and checks that Done closes it for good. A second test checks that Buy on the last page
 * opens the store once the trial has run out. Both the onboarding fragment and the store fragment
 * are found by tag in navHostFragment's child fragment manager; a null result means the dialog has
 * gone.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import app.onboarding.OnboardingFragment;

import com.torletec.holding.proversionstore.WSSStoreFragment;

import com.torletec.holding.wgskit.ui.HHPageControl;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() throws Exception {
        // Unlike the other screen tests, onboarding is not skipped here, so the first launch shows
        // it.
        AppStart.newProcess();
    }

    @Test
    public void firstStartShowsPagesByNextAndSwipeUntilDoneAndNotAgain() {
        ActivityController<WSSMainActivity> controller = AppStart.launch();
        OnboardingFragment onboarding = onboarding(controller.get());
        assertTrue(onboarding.getDialog().isShowing());
        assertEquals(0, onboarding.pageIndex);
        String firstTitle = onboarding.binding.title.getText().toString();
        HHPageControl dots = (HHPageControl) onboarding.binding.pageControl;
        shadowOf(dots).clearWasInvalidated();

        onboarding.binding.nextButton.performClick();
        assertEquals(1, onboarding.pageIndex);
        assertTrue(shadowOf(dots).wasInvalidated());
        assertNotEquals(firstTitle, onboarding.binding.title.getText().toString());
        // The swipe alone must move from page 1 to page 2.
        swipeLeft(onboarding.binding.root);
        assertEquals(2, onboarding.pageIndex);
        onboarding.binding.nextButton.performClick();
        assertEquals(controller.get().getString(R.string.wss_done), onboarding.binding.nextButton.getText().toString());
        AppStart.idle();
        // Once idle, the dots have no layout pending. Changing the page count must request a new
        // layout, since the number of dots changes.
        assertFalse(dots.isLayoutRequested());
        dots.setPageCount(dots.pageCount + 1);
        assertTrue(dots.isLayoutRequested());
        // Done dismisses the dialog. After idling, the tag lookup is expected to find nothing.
        onboarding.binding.nextButton.performClick();
        AppStart.idle();
        assertNull(onboarding(controller.get()));
        controller.pause().stop().destroy();

        // A fresh launch after the first activity is destroyed must not show onboarding again, so
        // its completion is expected to be remembered.
        assertNull(onboarding(AppStart.launch().get()));
    }

    @Test
    public void buyOnTheLastPageOpensTheStoreWhenTheTrialIsSpent() {
        // A trial start eight days ago is past the seven-day trial that TrialTest checks, so the
        // trial counts as spent.
        AppStart.pvsPrefs().edit().putLong("PVSPurchaseTimestamp",
                System.currentTimeMillis() - 8 * AppStart.DAY).commit();
        ActivityController<WSSMainActivity> controller = AppStart.launch();
        OnboardingFragment onboarding = onboarding(controller.get());
        // The last page index is sizes.size() - 1. Next is pressed until that page is reached.
        while (onboarding.pageIndex < onboarding.picker.sizes.size() - 1) {
            onboarding.binding.nextButton.performClick();
        }
        // On the last page, the first button in the container is expected to be Buy.
        View buy = onboarding.binding.buttonContainer.getChildAt(0);
        assertEquals(controller.get().getString(R.string.pvs_buy), ((Button) buy).getText().toString());

        buy.performClick();
        AppStart.idle();
        WSSStoreFragment store = (WSSStoreFragment) controller.get().navHostFragment.getChildFragmentManager()
                .findFragmentByTag("WSSHome");
        assertTrue(store.getDialog().isShowing());
        AppStart.close(controller);
    }

    private static OnboardingFragment onboarding(WSSMainActivity activity) {
        FragmentManager manager = activity.navHostFragment.getChildFragmentManager();
        return (OnboardingFragment) manager.findFragmentByTag("WSSOnboardingFragment");
    }

    /** A fast, mostly horizontal fling from right to left across the view. */
    private static void swipeLeft(View view) {
        // All four events share one down time. Together they move the touch 300 px to the left in
        // 60 ms, with only 5 px of vertical drift.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 300, 302, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 200, 304, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, 305, 0));
    }
}
