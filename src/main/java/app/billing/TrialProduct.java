/*
 * Tracks a seven-day free trial whose start is the first time the trial is looked at on this
 * device, kept in shared preferences. getOriginalPurchaseTime reads or creates that start, and
 * getTrialRemainingText and getTrialStatus both measure the remaining time from it against the
 * fixed duration. The constructor already reads the start, so creating the tracker begins the
 * trial clock whenever AdsManager.preferences is set.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.store.AdsManager;
import app.util.DurationFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class TrialProduct extends ProductTracker {
    public final String displayName = "Free trial";
    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000.
     */
    public final long trialDurationMillis = 604800000;
    public final String timestampKey = "PVSPurchaseTimestamp";

    public TrialProduct() {
        super("com.torletec.wgskit.wss.trial");
        // -1 means AdsManager.preferences was not yet available, so no start could be read or
        // stored.
        if (getOriginalPurchaseTime() == -1) {
            Log.e("WSSTrialProduct", "Could not read original purchase date of Trial");
        }
    }

    @Override
    public final String getProductType() {
        return null;
    }

    /**
     * Returns -1 without preferences; a stored value of zero or less counts as missing and is
     * replaced by the current time.
     */
    public final long getOriginalPurchaseTime() {
        SharedPreferences preferences = AdsManager.preferences;
        if (preferences == null) {
            return -1L;
        }
        String key = this.timestampKey;
        long stored = preferences.getLong(key, -1L);
        if (stored > 0L) {
            return stored;
        }
        // Nothing stored yet: the first read marks the start of the trial.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, currentTimeMillis);
        editor.apply();
        return currentTimeMillis;
    }

    public final String getTrialRemainingText(Context context) {
        String text;
        // Milliseconds elapsed since the trial start; with no preferences the start is -1, so this
        // is the whole epoch time and the remaining time comes out negative.
        long originalPurchaseTime = System.currentTimeMillis() - getOriginalPurchaseTime();
        // Remaining seconds; for example, two days elapsed leaves (604,800,000 - 172,800,000) /
        // 1000 = 432,000.
        double seconds = (this.trialDurationMillis - originalPurchaseTime) / 1000.0;
        double minute = 60;
        double hour = 3600;
        // The first bound the value fits picks the unit's divisor: up to a minute uses seconds, up
        // to an hour minutes, then hours, days, weeks, 30-day months and 365-day years. 432,000
        // falls in the days bucket with divisor 86,400, and expired or negative time lands in this
        // seconds bucket.
        if (seconds <= minute) {
            String string = context.getString(2131886100);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            String string2 = context.getString(2131886089);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            text = DurationFormatter.format(seconds, 1.0d, string, string2);
        } else if (seconds <= hour) {
            String string3 = context.getString(2131886098);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            String string4 = context.getString(2131886087);
            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
            text = DurationFormatter.format(seconds, minute, string3, string4);
        } else {
            double day = 86400;
            if (seconds <= day) {
                String string5 = context.getString(2131886097);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                String string6 = context.getString(2131886086);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                text = DurationFormatter.format(seconds, hour, string5, string6);
            } else {
                double week = 604800;
                if (seconds <= week) {
                    String string7 = context.getString(2131886096);
                    Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                    String string8 = context.getString(2131886085);
                    Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                    text = DurationFormatter.format(seconds, day, string7, string8);
                } else {
                    // Remaining time beyond a week, and so the month and year buckets, only arises
                    // when the stored start is later than the current clock.
                    double month = 2592000;
                    if (seconds <= month) {
                        String string9 = context.getString(2131886101);
                        Intrinsics.checkNotNullExpressionValue(string9, "getString(...)");
                        String string10 = context.getString(2131886090);
                        Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                        text = DurationFormatter.format(seconds, week, string9, string10);
                    } else {
                        double year = 31536000;
                        if (seconds <= year) {
                            String string11 = context.getString(2131886099);
                            Intrinsics.checkNotNullExpressionValue(string11, "getString(...)");
                            String string12 = context.getString(2131886088);
                            Intrinsics.checkNotNullExpressionValue(string12, "getString(...)");
                            text = DurationFormatter.format(seconds, month, string11, string12);
                        } else {
                            String string13 = context.getString(2131886102);
                            Intrinsics.checkNotNullExpressionValue(string13, "getString(...)");
                            String string14 = context.getString(2131886091);
                            Intrinsics.checkNotNullExpressionValue(string14, "getString(...)");
                            text = DurationFormatter.format(seconds, year, string13, string14);
                        }
                    }
                }
            }
        }
        return text;
    }

    /**
     * Active while at least one millisecond remains, since the difference is a whole number
     * compared with 0.5; at exactly seven days elapsed it is Spent. Only Active or Spent comes
     * back here.
     */
    public final TrialStatus getTrialStatus() {
        long currentTimeMillis = System.currentTimeMillis() - getOriginalPurchaseTime();
        return ((TrialStatus) (((double) (this.trialDurationMillis - currentTimeMillis)) > 0.5d ? TrialStatus.Active : TrialStatus.Spent));
    }
}
