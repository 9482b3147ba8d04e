/*
 * Checks the screen a clean start lands on and how consent is requested across repeated launches
 * within one process. setUp resets process state and marks onboarding as seen before each test, so
 * every launch opens the home screen. The consent test launches three times without resetting
 * between launches, so the stored launch count grows and only the third launch runs the consent
 * flow, which is detected through a warning in the activity's log.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.billing.PurchaseManager;

import com.torletec.holding.wgskit.wss.WSSHomeFragment;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Reset must come before the preference write and any launch.
        AppStart.newProcess();
        AppStart.skipOnboarding(context);
    }

    @Test
    public void startShowsHomeUnderTheToolbarWithBillingConnected() {
        WSSMainActivity activity = AppStart.launch().get();

        assertTrue(AppStart.currentFragment(activity) instanceof WSSHomeFragment);
        assertEquals(R.id.home_fragment, activity.navController.getCurrentDestination().getId());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        // Billing connects during launch and the idle that follows it.
        assertTrue(PurchaseManager.isConnected());
    }

    @Test
    public void consentIsRequestedFromTheThirdLaunchOn() {
        // No newProcess between launches, so appStartCount goes 1, 2, 3 and consent must run only
        // on the third.
        for (int launch = 1; launch <= 3; launch++) {
            // Clearing the log limits the consent check to this launch's messages.
            ShadowLog.clear();
            ActivityController<WSSMainActivity> controller = AppStart.launch();
            assertEquals("launch " + launch, launch >= 3, consentFlowRan());
            // Each activity is destroyed before the next launch, so only one instance exists at a
            // time.
            controller.pause().stop().destroy();
        }
        assertEquals(3, AppStart.activityPreferences(context).getInt("appStartCount", 0));
    }

    /** With the UMP stand-in, an answered request ends in ErrorLogger's warning of the form's (null) error. */
    private static boolean consentFlowRan() {
        // Looks for a WARN entry with exactly the text "null: null" under the activity's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WSSMainActivity")) {
            if (item.type == Log.WARN && item.msg.equals("null: null")) {
                return true;
            }
        }
        return false;
    }
}
