/*
 * Supplies the title, description, image and action button of the product dialog item, all derived
 * on each call from the current AdsManager.instance and its product state. selectBadge picks the
 * theme whose color and bitmap getButton and getImage use. When no AdsManager exists, the title
 * and description are empty and no button is given. The button is a single instance per presenter
 * that each getButton call restyles.
 */
package app.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import app.store.AdsManager;
import core.ThemeProvider;
import dialogitem.DialogItem;
import kotlin.jvm.internal.Intrinsics;
import status.StatusTextBuilder;
import theme.CustomTheme;
import theme.SolidTheme;
import util.BitmapUtils;

public class ProductPresenter implements DialogItem {
    public final Context context;
    /**
     * Reused across getButton calls; it keeps the text and background set by the latest call.
     */
    public final Button button;

    public ProductPresenter(Context context) {
        this.context = context;
        this.button = new Button(context);
    }

    /**
     * Each call builds seven fresh candidates with the same trial eligibility; with no AdsManager,
     * eligibility is false.
     */
    public final ThemeProvider selectBadge() {
        AdsManager adsManager = AdsManager.instance;
        boolean isTrialEligible = adsManager != null ? adsManager.isTrialEligible() : false;
        Context con = this.context;
        // The order sets precedence: the first applicable badge wins, and a plain ThemeProvider is
        // the fallback.
        ThemeProvider[] badges = {new SolidTheme(1, con, isTrialEligible), new SolidTheme(4, con, isTrialEligible), new SolidTheme(0, con, isTrialEligible), new SolidTheme(2, con, isTrialEligible), new SolidTheme(3, con, isTrialEligible), new CustomTheme(con, isTrialEligible), new SolidTheme(5, con, isTrialEligible)};
        for (int i = 0; i < 7; i++) {
            ThemeProvider badge = badges[i];
            if (badge.isApplicable()) {
                return badge;
            }
        }
        return new ThemeProvider(con, isTrialEligible);
    }

    @Override
    public String getDescription() {
        AdsManager adsManager = AdsManager.instance;
        if (adsManager == null) {
            return "";
        }
        ProductState productState = adsManager.getProductState();
        String description = "";
        Context con = this.context;
        // In trial the text is the header, a blank line and the remaining-time sentence; if
        // AdsManager.instance is null on the second read, the text stays empty.
        if (productState == ProductState.HHProductStateInTrial) {
            AdsManager adsManager2 = AdsManager.instance;
            if (adsManager2 != null) {
                String headerText = adsManager2.trialText;
                TrialProduct trial = (TrialProduct) adsManager2.trial;
                String string3 = con.getString(2131886109, trial.getTrialRemainingText(con));
                description = headerText + "\n\n" + string3;
            }
            return description;
        }
        // Every state other than trial is described by StatusTextBuilder.
        StatusTextBuilder stateDescriber = new StatusTextBuilder(con, adsManager);
        return stateDescriber.describe(productState);
    }

    @Override
    public final Button getButton() {
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            ProductState productState = adsManager.getProductState();
            // No button while the user already has access: in trial, subscribed or lifetime.
            if (productState == ProductState.HHProductStateInTrial) {
                return null;
            }
            if (productState == ProductState.HHProductStateSubscribed) {
                return null;
            }
            if (productState == ProductState.HHProductStateLifetimeAccess) {
                return null;
            }
            Context context = this.context;
            // The text follows a fixed precedence: billing unavailable first, then the trial
            // offer, then the general purchase text.
            if (PurchaseManager.isAvailable() == false) {
                this.button.setText(context.getString(2131886084));
            } else if (productState == ProductState.HHProductStateTrialAvailable) {
                this.button.setText(context.getString(2131886083));
            } else {
                this.button.setText(context.getString(2131886081));
            }
            ThemeProvider badge = selectBadge();
            Button button = this.button;
            // -1 is opaque white as an ARGB int.
            button.setTextColor(-1);
            int color = badge.getBackgroundColor();
            // 10 dp converted to pixels; for example, a density of 2.0 gives a 20 px radius on
            // every corner.
            float radius = 10.0f * button.getContext().getResources().getDisplayMetrics().density;
            GradientDrawable drawable = new GradientDrawable();
            // A 2 px stroke in color 0, which is fully transparent.
            drawable.setStroke(2, 0);
            drawable.setColor(color);
            // Eight values: an x and a y radius for each of the four corners.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            button.setBackground(drawable);
            return button;
        }
        return null;
    }

    @Override
    public final Bitmap getImage() {
        ThemeProvider selectBadge = selectBadge();
        // The badge decides whether its bitmap goes through BitmapUtils.convert or is returned as
        // is.
        if (selectBadge.needsImageEffect()) {
            return BitmapUtils.convert(selectBadge.getBitmap());
        }
        return selectBadge.getBitmap();
    }

    @Override
    public final String getTitle() {
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            ProductState productState = adsManager.getProductState();
            // Only the trial-available state gets its own title; every other state, including
            // unknown, uses the same string.
            if (productState == ProductState.HHProductStateTrialAvailable) {
                String string = this.context.getString(2131886083);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            String string2 = this.context.getString(2131886140);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            return string2;
        }
        return "";
    }
}
