/*
 * A ThemeProvider subclass that only passes its arguments up and reports itself as not applicable.
 */
package theme;

import android.content.Context;

import core.ThemeProvider;

/**
 * A custom (promotional) store theme. None is configured, so it never applies.
 */
public final class CustomTheme extends ThemeProvider {
    public CustomTheme(Context context, boolean trialEligible) {
        super(context, trialEligible);
    }

    @Override
    public boolean isApplicable() {
        // Always false, so selection code that checks isApplicable skips this theme.
        return false;
    }
}
