/*
 * Supplies the store offer's colours and icon from the current theme and the app's resources. The
 * class is open and its methods are overridable defaults: it always applies and never asks for an
 * image effect.
 */
package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.torletec.holding.wgskit.R;

/**
 * The look of the store offer: text and button colours and the icon. This plain one is the
 * fallback when no seasonal or custom theme applies.
 */
public class ThemeProvider {
    public final Context context;
    /** Passed by the callers (AdsManager.isTrialEligible); the plain theme looks the same either way. */
    public final boolean trialEligible;

    public ThemeProvider(Context context, boolean trialEligible) {
        this.context = context;
        this.trialEligible = trialEligible;
    }

    public boolean isApplicable() {
        return true;
    }

    /** The theme's primary text colour. */
    public int getTextColor() {
        TypedValue value = new TypedValue();
        if (this.context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            // The attribute can resolve to a colour resource or to an inline colour. A non-zero
            // resourceId means a resource, which is then looked up; otherwise data holds the
            // colour itself.
            return value.resourceId != 0 ? this.context.getColor(value.resourceId) : value.data;
        }
        // Used only when the theme lacks the attribute.
        return 0xFF212121;
    }

    public int getBackgroundColor() {
        return this.context.getColor(R.color.store_button_background);
    }

    public Bitmap getBitmap() {
        return BitmapFactory.decodeResource(this.context.getResources(), R.drawable.store_icon);
    }

    public boolean needsImageEffect() {
        return false;
    }
}
