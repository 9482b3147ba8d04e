/*
 * A ThemeProvider for a numbered kind. The kind is stored, but isApplicable always answers false,
 * so a caller that selects by isApplicable passes over every kind.
 */
package theme;

import android.content.Context;

import core.ThemeProvider;

/**
 * One of the seasonal store themes (kinds 0 to 5). No season's dates or art are known, so none
 * applies and the plain theme is used.
 */
public final class SolidTheme extends ThemeProvider {
    public final int kind;

    public SolidTheme(int kind, Context context, boolean trialEligible) {
        super(context, trialEligible);
        this.kind = kind;
    }

    @Override
    public boolean isApplicable() {
        return false;
    }
}
