/*
 * Handles taps on the store fragment's controls, with action choosing the response: 0 opens system
 * settings, 1 opens the Play subscription-management page for the subscription product and this
 * package, 2 opens the context menu of the subscription-group button, 3 dismisses the store, 4
 * starts buying the trial product, and any other value buys the lifetime product. Each branch
 * reads the fragment and the shared AdsManager at tap time and returns silently when something it
 * needs is missing.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torletec.holding.proversionstore.WSSStoreFragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.progress.DialogButtonColorizer;
import app.store.AdsManager;
import kotlin.jvm.internal.Intrinsics;

public final class StoreClickListener implements View.OnClickListener {
    public final int action;
    public final WSSStoreFragment fragment;

    public StoreClickListener(WSSStoreFragment wSSStoreFragment, int action) {
        this.action = action;
        this.fragment = wSSStoreFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                WSSStoreFragment wSSStoreFragment = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment, "this$0");
                // Opens the general system settings screen, not a page of this app.
                wSSStoreFragment.startActivity(new Intent("android.settings.SETTINGS"));
                return;
            case 1:
                WSSStoreFragment wSSStoreFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment2, "this$0");
                Context context = wSSStoreFragment2.getContext();
                // A detached fragment has no context; in that case nothing happens.
                String packageName = context == null ? null : context.getPackageName();
                if (packageName != null) {
                    AdsManager adsManager = AdsManager.instance;
                    if (adsManager != null) {
                        // The page is addressed by the subscription product id and this app's
                        // package name, both passed as query parameters.
                        String productId = ((SubscriptionTracker) adsManager.subscription).productId;
                        try {
                            wSSStoreFragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName)));
                            return;
                        } catch (Exception e2) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(wSSStoreFragment2.requireContext());
                            builder.setTitle("Manage subscriptions");
                            builder.setMessage("Unable to open the appropriate page in Settings. You may need to open it manually in the Google Play Store app.");
                            // The OK listener does nothing; the dialog closes on its own.
                            builder.setPositiveButton(android.R.string.ok, new NoOpDialogListener());
                            AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(new DialogButtonColorizer(dialog));
                            dialog.show();
                            e2.printStackTrace();
                            return;
                        }
                    }
                }
                return;
            case 2:
                WSSStoreFragment wSSStoreFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment3, "this$0");
                // The menu is anchored at one third of the button's width and height; for example,
                // a 300 by 90 px button opens it at (100, 30).
                float width = wSSStoreFragment3.subscriptionGroupButton.getWidth() / 3.0f;
                View subscriptionGroupButton = wSSStoreFragment3.subscriptionGroupButton;
                float height = subscriptionGroupButton.getHeight() / 3.0f;
                View subscriptionGroupButton2 = wSSStoreFragment3.subscriptionGroupButton;
                subscriptionGroupButton2.showContextMenu(width, height);
                return;
            case 3:
                WSSStoreFragment wSSStoreFragment4 = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment4, "this$0");
                // Closes the store.
                wSSStoreFragment4.dismiss();
                return;
            case 4:
                WSSStoreFragment wSSStoreFragment5 = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment5, "this$0");
                AdsManager adsManager2 = AdsManager.instance;
                if (adsManager2 != null) {
                    // Purchases go through the shared PurchaseManager with the product id, which
                    // needs the hosting activity; without one the tap is ignored.
                    ProductTracker trialProduct = (TrialProduct) adsManager2.trial;
                    FragmentActivity configListener = wSSStoreFragment5.getActivity();
                    if (configListener != null) {
                        PurchaseManager.getInstance().purchaseProduct(configListener, trialProduct.productId);
                        return;
                    }
                    return;
                }
                return;
            // Every action other than 0 to 4 lands here and buys the lifetime product.
            default:
                WSSStoreFragment wSSStoreFragment6 = this.fragment;
                Intrinsics.checkNotNullParameter(wSSStoreFragment6, "this$0");
                AdsManager adsManager3 = AdsManager.instance;
                if (adsManager3 != null) {
                    ProductTracker lifetimeProduct = (LifetimeProduct) adsManager3.lifetime;
                    FragmentActivity configListener2 = wSSStoreFragment6.getActivity();
                    if (configListener2 != null) {
                        PurchaseManager.getInstance().purchaseProduct(configListener2, lifetimeProduct.productId);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
