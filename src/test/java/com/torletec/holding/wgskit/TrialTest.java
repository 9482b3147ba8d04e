/*
 * Checks the trial clock kept in the "PVSPurchaseTimestamp" preference and the reminder time kept
 * in "kPVSAlertTimestamp". Rather than waiting, the tests rewrite those stored times after
 * launching past onboarding. Trial status and product state are read from AdsManager.instance. The
 * reminder is seen as the latest dialog after a pause and resume.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import app.billing.ProductState;
import app.billing.TrialStatus;
import app.store.AdsManager;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job: the seven-day trial and its reminder on the home screen every 12 hours. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    private ActivityController<WSSMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            AppStart.close(controller);
        }
    }

    @Test
    public void trialIsActiveOnTheFirstDayAndSpentAfterSevenDays() {
        controller = AppStart.launchPastOnboarding();
        AdsManager manager = AdsManager.instance;
        assertEquals(TrialStatus.Active, manager.trial.getTrialStatus());
        assertEquals(ProductState.HHProductStateInTrial, manager.getProductState());
        // The first launch is expected to have stored the trial start time.
        assertTrue(AppStart.pvsPrefs().getLong("PVSPurchaseTimestamp", -1) > 0);

        // The trial started seven days and a minute ago.
        AppStart.pvsPrefs().edit().putLong("PVSPurchaseTimestamp",
                System.currentTimeMillis() - 7 * AppStart.DAY - 60_000L).commit();
        // The same manager gives Spent right after the preference changes, with no relaunch. This
        // shows the status is worked out from the stored time on every call.
        assertEquals(TrialStatus.Spent, manager.trial.getTrialStatus());
        assertEquals(ProductState.HHProductStateMustPurchase, manager.getProductState());
    }

    @Test
    public void reminderAppearsOnResumeOnlyTwelveHoursAfterTheStoredTime() {
        controller = AppStart.launchPastOnboarding();
        // The first eligible resume only stores the time.
        assertNull(ShadowDialog.getLatestDialog());
        // The first resume stored this time without showing the reminder. The later steps move it
        // back to fake the time that has passed.
        long stored = AppStart.pvsPrefs().getLong("kPVSAlertTimestamp", -1);
        assertTrue(stored > 0);

        // Eleven hours later: still no reminder.
        AppStart.pvsPrefs().edit().putLong("kPVSAlertTimestamp", stored - 11 * AppStart.HOUR).commit();
        // About 11 hours have passed since the stored time, which is under 12, so no reminder may
        // appear.
        AppStart.pauseAndResume(controller);
        assertNull(ShadowDialog.getLatestDialog());

        // Twelve hours later: the reminder shows and the time is stored again.
        AppStart.pvsPrefs().edit().putLong("kPVSAlertTimestamp", stored - 12 * AppStart.HOUR).commit();
        // Now at least 12 hours have passed, which is enough to show the reminder.
        AppStart.pauseAndResume(controller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The message starts with the AdsManager's trialText followed by a blank line.
        assertTrue(message.getText().toString().startsWith(AdsManager.instance.trialText + "\n\n"));
        // The stored time was reset to the moment of the reminder, so it is no earlier than the
        // original value.
        assertTrue(AppStart.pvsPrefs().getLong("kPVSAlertTimestamp", -1) >= stored);
    }
}
