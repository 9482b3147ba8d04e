/*
 * Shows a store dialog that reads purchase state from the shared AdsManager instance and its
 * trial, subscription and lifetime trackers. It turns that state into a headline, title, detail
 * text, icon and a stack of themed purchase buttons. onCreateView fills the binding field, and
 * onViewCreated then builds the five reusable buttons, styles the text views, calls refreshContent
 * once and launches coroutine collectors on each tracker. refreshContent runs updateHeader,
 * applyTextColors and updateButtons in that order, and each of those asserts the binding is
 * non-null. A purchase starts from a button listener, from a subscription context-menu item routed
 * through onMenuItemClick, or from startPurchaseFlow with a chosen subscription offer.
 */
package com.torletec.holding.proversionstore;

import kotlin.collections.CollectionsKt;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;

import core.ThemeProvider;

import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.Intrinsics;

import util.BitmapUtils;
import helpers.FragmentSetup;
import androidx.viewbinding.ViewBindings;

import app.billing.AcknowledgedStateCollector;
import app.billing.CombinedStateCollector;
import app.billing.ExpiryWatcher;
import app.billing.LifetimeProduct;
import app.billing.ProductClickListener;
import app.billing.ProductState;
import app.billing.ProductTracker;
import app.billing.PurchaseManager;
import app.billing.PurchaseRefreshTask;
import app.billing.SkuState;
import app.billing.StateFlowObserver;
import app.billing.StoreClickListener;
import app.billing.SubscriptionTracker;
import app.billing.TrialProduct;

import databinding.StoreBinding;

import theme.CustomTheme;
import theme.SolidTheme;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.store.AdsManager;

import androidx.fragment.app.FragmentActivity;

import status.StatusTextBuilder;

import sorting.OfferPriceComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the click listener for its own context-menu items, so onMenuItemClick tells
 * items apart by their title text rather than by id.
 */
public final class WSSStoreFragment extends DialogFragment implements MenuItem.OnMenuItemClickListener {
    /**
     * Set only in onCreateView once every required child view is found; every later method reads
     * it through a not-null check, which throws if called before the view exists.
     */
    public StoreBinding binding;
    /**
     * This and the next three buttons are created once per onViewCreated and then reused;
     * updateButtons only changes their text and listeners and decides which of them sit in the
     * container.
     */
    public Button lifetimeButton;
    public Button manageSubscriptionsButton;
    public Button settingsButton;
    public Button trialButton;
    /**
     * Holds one Button per subscription offer, rebuilt by updateButtons; it is cleared only when
     * an offer list is available, so if the details or the offer list are null the buttons from an
     * earlier call stay in it.
     */
    public final ArrayList productButtons = new ArrayList();
    /**
     * Registered for context menus in onViewCreated; onCreateContextMenu compares the clicked view
     * against it to decide whether to build the offer menu.
     */
    public Button subscriptionGroupButton;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        AdsManager adsManager = AdsManager.instance;
        if (adsManager == null) {
            return false;
        }
        // A matching title consumes the click and returns true even when no activity is attached
        // and therefore no purchase is started.
        if (Intrinsics.areEqual(item.getTitle(), ((LifetimeProduct) adsManager.lifetime).getDisplayPrice())) {
            AdsManager adsManager2 = AdsManager.instance;
            if (adsManager2 != null) {
                LifetimeProduct product = (LifetimeProduct) adsManager2.lifetime;
                FragmentActivity host = getActivity();
                if (host != null) {
                    // The host activity is passed to PurchaseManager together with the lifetime
                    // product id.
                    PurchaseManager.getInstance().purchaseProduct(host, product.productId);
                }
            }
            return true;
        }
        AdsManager adsManager3 = AdsManager.instance;
        if (adsManager3 != null) {
            SubscriptionTracker subTracker = (SubscriptionTracker) adsManager3.subscription;
            // detailsState holds the latest ProductDetails or null; with null details, or a null
            // offer list, there is nothing to match and the click is not consumed.
            ProductDetails details = (ProductDetails) subTracker.detailsState.getValue();
            if (details != null) {
                List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                if (offers != null) {
                    // Offers are walked in their original order; since titles are matched by
                    // equality, order only matters if two offers share a title, in which case the
                    // first one is bought.
                    for (ProductDetails.SubscriptionOfferDetails slot : offers) {
                        Intrinsics.checkNotNull(slot);
                        String title = SubscriptionTracker.formatTitle(slot);
                        if (Intrinsics.areEqual(item.getTitle(), title)) {
                            startPurchaseFlow(slot);
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(v, "v");
        super.onCreateContextMenu(menu, v, menuInfo);
        Button button = this.subscriptionGroupButton;
        if (button == null) {
            // Reached when the context menu is requested before onViewCreated has created the
            // buttons.
            Intrinsics.throwUninitializedPropertyAccessException("subscriptionGroupButton");
            throw null;
        }
        if (v.equals(button)) {
            menu.clear();
            menu.setHeaderTitle(getString(R.string.all_subscription_options));
            AdsManager adsManager = AdsManager.instance;
            if (adsManager != null) {
                SubscriptionTracker subTracker = (SubscriptionTracker) adsManager.subscription;
                ProductDetails details = (ProductDetails) subTracker.detailsState.getValue();
                if (details != null) {
                    List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                    if (offers != null) {
                        // The menu is ordered by OfferPriceComparator(3), but the store buttons
                        // use OfferPriceComparator(2), so the two lists can show offers in
                        // different orders.
                        for (ProductDetails.SubscriptionOfferDetails slot : (List<ProductDetails.SubscriptionOfferDetails>) CollectionsKt.sortedWith(offers, new OfferPriceComparator(3))) {
                            Intrinsics.checkNotNull(slot);
                            String title = SubscriptionTracker.formatTitle(slot);
                            MenuItem subItem = menu.add(title);
                            subItem.setOnMenuItemClickListener(this);
                        }
                        // The lifetime item uses the same display price string that
                        // onMenuItemClick compares against, which is how a tap on it is
                        // recognised.
                        String lifetimeTitle = ((LifetimeProduct) adsManager.lifetime).getDisplayPrice();
                        MenuItem lifetimeItem = menu.add(lifetimeTitle);
                        lifetimeItem.setOnMenuItemClickListener(this);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() != 1) {
            return false;
        }
        // A fresh scope on the main thread is created on every selection.
        CoroutineScope scopeHandle = CoroutineScopeKt.MainScope();
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            LifetimeProduct product = (LifetimeProduct) adsManager.lifetime;
            if (product.purchaseState.getValue() == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                BuildersKt.launch(scopeHandle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new PurchaseRefreshTask(product, null));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Purchases are refreshed on every resume, not only the first.
        PurchaseManager.refresh();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        FragmentSetup.fillScreen(this);
        StoreBinding storeBinding = this.binding;
        Intrinsics.checkNotNull(storeBinding);
        Button actionButton = storeBinding.actionButton;
        // Every StoreClickListener in this class receives the fragment plus a distinct number from
        // 0 to 5; the action button gets 3.
        actionButton.setOnClickListener(new StoreClickListener(this, 3));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = requireContext();
        // Fresh buttons replace any from an earlier view of this fragment, which is why their
        // texts and listeners are set again right below.
        this.settingsButton = new Button(context);
        this.trialButton = new Button(context);
        this.manageSubscriptionsButton = new Button(context);
        this.lifetimeButton = new Button(context);
        this.subscriptionGroupButton = new Button(context);
        Button settings = this.settingsButton;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settingsButton");
            throw null;
        }
        settings.setText(context.getString(R.string.app_settings));
        settings.setOnClickListener(new StoreClickListener(this, 0));
        Button manageSubscriptions = this.manageSubscriptionsButton;
        if (manageSubscriptions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("manageSubscriptionsButton");
            throw null;
        }
        manageSubscriptions.setText(context.getString(R.string.manage_subscriptions));
        manageSubscriptions.setOnClickListener(new StoreClickListener(this, 1));
        Button subscriptionGroup = this.subscriptionGroupButton;
        if (subscriptionGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subscriptionGroupButton");
            throw null;
        }
        subscriptionGroup.setText(context.getString(R.string.purchase_subscription));
        subscriptionGroup.setOnClickListener(new StoreClickListener(this, 2));
        Intrinsics.checkNotNull(this.binding);
        Button contextMenuTarget = this.subscriptionGroupButton;
        if (contextMenuTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("subscriptionGroupButton");
            throw null;
        }
        // Registers the fragment so that building a context menu for this button calls
        // onCreateContextMenu.
        contextMenuTarget.setOnCreateContextMenuListener(this);
        StoreBinding storeBinding2 = this.binding;
        Intrinsics.checkNotNull(storeBinding2);
        storeBinding2.headlineView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        StoreBinding storeBinding3 = this.binding;
        Intrinsics.checkNotNull(storeBinding3);
        storeBinding3.titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        StoreBinding storeBinding4 = this.binding;
        Intrinsics.checkNotNull(storeBinding4);
        storeBinding4.detailView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        StoreBinding storeBinding5 = this.binding;
        Intrinsics.checkNotNull(storeBinding5);
        // setTextSize with a single float uses scaled pixels, so 18, 24 and 20 sp follow the
        // user's font scale setting.
        storeBinding5.headlineView.setTextSize(18.0f);
        StoreBinding storeBinding6 = this.binding;
        Intrinsics.checkNotNull(storeBinding6);
        storeBinding6.titleView.setTextSize(24.0f);
        StoreBinding storeBinding7 = this.binding;
        Intrinsics.checkNotNull(storeBinding7);
        storeBinding7.detailView.setTextSize(20.0f);
        // The first fill happens before any collector starts, so the screen shows the current
        // values at once; the collectors launched below receive this fragment as well.
        refreshContent();
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            // Collecting the three trackers in one list lets each get the same three collectors,
            // which makes nine coroutines plus the expiry one below.
            ArrayList<ProductTracker> trackedProducts = new ArrayList<>();
            trackedProducts.add((TrialProduct) adsManager.trial);
            trackedProducts.add((SubscriptionTracker) adsManager.subscription);
            trackedProducts.add((LifetimeProduct) adsManager.lifetime);
            // One scope on the main thread, as the collectors update views.
            CoroutineScope scopeHandle = CoroutineScopeKt.MainScope();
            for (ProductTracker tracker : trackedProducts) {
                BuildersKt.launch(scopeHandle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new StateFlowObserver(tracker, this, null));
                BuildersKt.launch(scopeHandle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new CombinedStateCollector(tracker, this, null));
                BuildersKt.launch(scopeHandle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new AcknowledgedStateCollector(tracker, this, null));
            }
            PurchaseManager manager = PurchaseManager.getInstance();
            AdsManager adsManager2 = AdsManager.instance;
            if (adsManager2 != null) {
                LifetimeProduct lifetimeProduct = (LifetimeProduct) adsManager2.lifetime;
                // One more coroutine runs for the lifetime product only and is handed the
                // PurchaseManager singleton.
                BuildersKt.launch(scopeHandle, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) new ExpiryWatcher(lifetimeProduct, manager, null));
            }
        }
    }

    /**
     * Sets the progress bar from isReady, then fills the three text views: the headline only for
     * two states, the title chosen by ordinal, and the detail text from StatusTextBuilder.describe
     * for the current state.
     */
    public final void updateHeader() {
        AdsManager adsManager = AdsManager.instance;
        if (adsManager == null) {
            return;
        }
        // The bar keeps its layout space while hidden (INVISIBLE).
        if (!adsManager.isReady()) {
            StoreBinding storeBinding = this.binding;
            Intrinsics.checkNotNull(storeBinding);
            ProgressBar progressBar = storeBinding.progressBar;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            StoreBinding storeBinding2 = this.binding;
            Intrinsics.checkNotNull(storeBinding2);
            ProgressBar progressBar2 = storeBinding2.progressBar;
            progressBar2.setVisibility(View.INVISIBLE);
        }
        ProductState state = adsManager.getProductState();
        // With no attached context the progress bar has already been updated, but the three texts
        // keep their previous values.
        Context context = getContext();
        if (context == null) {
            return;
        }
        StatusTextBuilder builder = new StatusTextBuilder(context, adsManager);
        StoreBinding storeBinding3 = this.binding;
        Intrinsics.checkNotNull(storeBinding3);
        // A linear scan over two states: for example Unknown matches at index 1 and shows
        // builder.headline, while any other state runs to index 2 and gets an empty headline.
        ProductState[] productStateArr = {ProductState.HHProductStateMustPurchase, ProductState.HHProductStateUnknown};
        String headlineString;
        int index = 0;
        while (true) {
            if (index >= 2) {
                headlineString = "";
                break;
            }
            if (state == productStateArr[index]) {
                headlineString = builder.headline;
                break;
            }
            index++;
        }
        storeBinding3.headlineView.setText(headlineString);
        StoreBinding storeBinding4 = this.binding;
        Intrinsics.checkNotNull(storeBinding4);
        int ordinal = state.ordinal();
        AdsManager manager = builder.manager;
        // Ordinals 1 and 2 both use trialText, and every other ordinal uses lifetimeText.
        String titleString = ordinal != 1 ? ordinal != 2 ? (String) manager.lifetimeText : (String) manager.trialText : (String) manager.trialText;
        storeBinding4.titleView.setText(titleString);
        StoreBinding storeBinding5 = this.binding;
        Intrinsics.checkNotNull(storeBinding5);
        String detailString = builder.describe(state);
        storeBinding5.detailView.setText(detailString);
    }

    /**
     * Gives the action button and the three text views the theme's text color, then sets the icon;
     * the bitmap is passed through BitmapUtils.convert only when the theme reports it needs an
     * image effect.
     */
    public final void applyTextColors() {
        ThemeProvider theme = selectTheme();
        StoreBinding storeBinding = this.binding;
        Intrinsics.checkNotNull(storeBinding);
        storeBinding.actionButton.setTextColor(theme.getTextColor());
        StoreBinding storeBinding2 = this.binding;
        Intrinsics.checkNotNull(storeBinding2);
        storeBinding2.headlineView.setTextColor(theme.getTextColor());
        StoreBinding storeBinding3 = this.binding;
        Intrinsics.checkNotNull(storeBinding3);
        storeBinding3.titleView.setTextColor(theme.getTextColor());
        StoreBinding storeBinding4 = this.binding;
        Intrinsics.checkNotNull(storeBinding4);
        storeBinding4.detailView.setTextColor(theme.getTextColor());
        if (theme.needsImageEffect()) {
            StoreBinding storeBinding5 = this.binding;
            Intrinsics.checkNotNull(storeBinding5);
            Bitmap bitmap = BitmapUtils.convert(theme.getBitmap());
            storeBinding5.iconView.setImageBitmap(bitmap);
            return;
        }
        StoreBinding storeBinding6 = this.binding;
        Intrinsics.checkNotNull(storeBinding6);
        storeBinding6.iconView.setImageBitmap(theme.getBitmap());
    }

    /**
     * Returns the first candidate whose isApplicable() is true, so the order of the array sets
     * priority. SolidTheme variants 1, 4, 0, 2 and 3 come first, then CustomTheme, then SolidTheme
     * 5. A plain ThemeProvider is the fallback. New instances are built on every call.
     */
    public final ThemeProvider selectTheme() {
        boolean trialEligible;
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            trialEligible = adsManager.isTrialEligible();
        } else {
            // Without AdsManager, themes are built as not trial-eligible.
            trialEligible = false;
        }
        Context context = requireContext();
        // All seven candidates are constructed before any is tested, so the cost is the same
        // whichever one applies.
        ThemeProvider[] themeProviderArr = {new SolidTheme(1, context, trialEligible), new SolidTheme(4, context, trialEligible), new SolidTheme(0, context, trialEligible), new SolidTheme(2, context, trialEligible), new SolidTheme(3, context, trialEligible), new CustomTheme(context, trialEligible), new SolidTheme(5, context, trialEligible)};
        int index = 0;
        while (true) {
            // Reached after the seventh candidate fails; for example if only CustomTheme applies,
            // indices 0 to 4 fail and index 5 returns it before the fallback is built.
            if (index >= 7) {
                return new ThemeProvider(context, trialEligible);
            }
            ThemeProvider candidate = themeProviderArr[index];
            index++;
            if (candidate.isApplicable()) {
                return candidate;
            }
        }
    }

    /**
     * Empties the container, updates the shared buttons and rebuilds the offer buttons, then picks
     * which buttons to show from the product state and billing connection and adds them with the
     * theme's background; with no AdsManager the list stays empty and the container ends up empty.
     */
    public final void updateButtons() {
        ThemeProvider theme = selectTheme();
        StoreBinding storeBinding = this.binding;
        Intrinsics.checkNotNull(storeBinding);
        LinearLayout buttonContainer = storeBinding.buttonContainer;
        buttonContainer.removeAllViews();
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            TrialProduct trialProduct = (TrialProduct) adsManager.trial;
            Button button = this.trialButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("trialButton");
                throw null;
            }
            // The trial button shows the trial product's display name and gets listener number 4,
            // while the lifetime button below shows the display price and gets 5.
            button.setText(trialProduct.displayName);
            Button button2 = this.trialButton;
            if (button2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("trialButton");
                throw null;
            }
            button2.setOnClickListener(new StoreClickListener(this, 4));
            LifetimeProduct lifetimeProduct = (LifetimeProduct) adsManager.lifetime;
            Button button3 = this.lifetimeButton;
            if (button3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lifetimeButton");
                throw null;
            }
            button3.setText(lifetimeProduct.getDisplayPrice());
            Button button4 = this.lifetimeButton;
            if (button4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lifetimeButton");
                throw null;
            }
            button4.setOnClickListener(new StoreClickListener(this, 5));
            AdsManager adsManager2 = AdsManager.instance;
            if (adsManager2 != null) {
                SubscriptionTracker subTracker = (SubscriptionTracker) adsManager2.subscription;
                ProductDetails details = (ProductDetails) subTracker.detailsState.getValue();
                if (details != null) {
                    List<ProductDetails.SubscriptionOfferDetails> subOffers = details.getSubscriptionOfferDetails();
                    if (subOffers != null) {
                        this.productButtons.clear();
                        // Each new button keeps a reference to its own offer through
                        // ProductClickListener, so a tap acts on that offer rather than on a title
                        // lookup.
                        for (ProductDetails.SubscriptionOfferDetails offer : (List<ProductDetails.SubscriptionOfferDetails>) CollectionsKt.sortedWith(subOffers, new OfferPriceComparator(2))) {
                            Button b = new Button(getContext());
                            Intrinsics.checkNotNull(offer);
                            b.setText(SubscriptionTracker.formatTitle(offer));
                            b.setOnClickListener(new ProductClickListener(this, offer));
                            this.productButtons.add(b);
                        }
                    }
                }
            }
        }
        AdsManager adsManager3 = AdsManager.instance;
        List buttonList = CollectionsKt.emptyList();
        if (adsManager3 != null) {
            ProductState state = adsManager3.getProductState();
            // Lifetime access shows only the manage-subscriptions button, and only while the
            // subscription is also purchased and acknowledged; otherwise the list stays empty.
            if (state == ProductState.HHProductStateLifetimeAccess) {
                StateFlow purchaseState = ((SubscriptionTracker) adsManager3.subscription).purchaseState;
                // Unlike the other reads of purchaseState in this class, this one allows it to be
                // null, which counts as not acknowledged.
                SkuState value = purchaseState == null ? null : (SkuState) purchaseState.getValue();
                if (value == SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                    Button button5 = this.manageSubscriptionsButton;
                    if (button5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("manageSubscriptionsButton");
                        throw null;
                    }
                    buttonList = CollectionsKt.listOf(button5);
                }
            } else {
                // When billing is not connected, only the settings button is offered, whatever the
                // product state.
                if (!PurchaseManager.isConnected()) {
                    Button button6 = this.settingsButton;
                    if (button6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settingsButton");
                        throw null;
                    }
                    buttonList = CollectionsKt.listOf(button6);
                } else {
                    // Buttons offered depend on the product state's position in its enum
                    int ordinal = state.ordinal();
                    if (ordinal == 1) {
                        Button button8 = this.trialButton;
                        if (button8 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("trialButton");
                            throw null;
                        }
                        Button button9 = this.subscriptionGroupButton;
                        if (button9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("subscriptionGroupButton");
                            throw null;
                        }
                        buttonList = CollectionsKt.listOf(new Button[]{button8, button9});
                    } else if (ordinal == 2) {
                        Button button12 = this.subscriptionGroupButton;
                        if (button12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("subscriptionGroupButton");
                            throw null;
                        }
                        buttonList = CollectionsKt.listOf(button12);
                    } else if (ordinal == 3) {
                        Button button10 = this.lifetimeButton;
                        if (button10 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("lifetimeButton");
                            throw null;
                        }
                        Button button11 = this.manageSubscriptionsButton;
                        if (button11 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("manageSubscriptionsButton");
                            throw null;
                        }
                        buttonList = CollectionsKt.listOf(new Button[]{button10, button11});
                    } else {
                        // Any other ordinal lists every offer button and then the lifetime button;
                        // for example three offers give four buttons, the lifetime one last.
                        ArrayList arrayList = new ArrayList();
                        buttonList = arrayList;
                        arrayList.addAll(this.productButtons);
                        Button button13 = this.lifetimeButton;
                        if (button13 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("lifetimeButton");
                            throw null;
                        }
                        arrayList.add(button13);
                    }
                }
            }
        }
        // The same Button objects are added again on every call, which works because
        // removeAllViews above has already detached them from the container.
        for (Button button14 : (List<Button>) buttonList) {
            button14.setTextColor(Color.WHITE);
            int bg = theme.getBackgroundColor();
            Context context = button14.getContext();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The radius is 10 dp converted to pixels; at a density of 2.0 that gives 20 px on
            // every corner.
            float radius = 10.0f * displayMetrics.density;
            GradientDrawable drawable = new GradientDrawable();
            // The stroke is 2 px wide and fully transparent.
            drawable.setStroke(2, Color.TRANSPARENT);
            drawable.setColor(bg);
            // Eight values because setCornerRadii takes an x and a y radius for each of the four
            // corners, top-left first.
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            button14.setBackground(drawable);
            // The margins are raw pixels, not dp, and there is no bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 0);
            buttonContainer.addView(button14, params);
        }
    }

    /**
     * Each step runs in turn, and an exception in one skips the ones after it; for example a
     * missing binding makes updateHeader throw, leaving colors and buttons unchanged, and the
     * exception is logged rather than rethrown.
     */
    public final void refreshContent() {
        try {
            updateHeader();
            applyTextColors();
            updateButtons();
        } catch (Exception e) {
            Log.w("WSSStoreFragment", "Failed updating Store content: " + e);
        }
    }

    /**
     * Finds the PurchaseManager tracker whose product id equals the subscription tracker's,
     * checking its subscriptions tracker first and then its in-app tracker, and launches billing
     * with that tracker's details and the given offer's token; returns without action when
     * AdsManager, the activity, a matching tracker or its details are missing.
     */
    public final void startPurchaseFlow(ProductDetails.SubscriptionOfferDetails offer) {
        AdsManager adsManager = AdsManager.instance;
        if (adsManager != null) {
            ProductTracker subTracker = (SubscriptionTracker) adsManager.subscription;
            FragmentActivity host = getActivity();
            if (host == null) {
                return;
            }
            PurchaseManager manager = PurchaseManager.getInstance();
            String productId = subTracker.productId;
            ProductTracker tracker = manager.getSubscriptions();
            // String equality on product ids; if neither tracker matches, tracker becomes null and
            // no billing flow starts.
            if (!tracker.productId.equals(productId)) {
                tracker = manager.getInApp();
                if (!tracker.productId.equals(productId)) {
                    tracker = null;
                }
            }
            if (tracker != null) {
                ProductDetails details = (ProductDetails) tracker.detailsState.getValue();
                if (details != null) {
                    BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    builder.setProductDetails(details);
                    // The chosen offer's own token decides what is bought.
                    String offerToken2 = offer.getOfferToken();
                    builder.setOfferToken(offerToken2);
                    // The product id is passed alongside the built params, and the host activity
                    // is required to launch the flow.
                    manager.launchBillingFlow(host, builder.build(), productId);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View inflate = inflater.inflate(R.layout.frag_store_wss, container, false);
        ConstraintLayout root = (ConstraintLayout) inflate;
        int resourceId = R.id.store_action_button;
        Button button = ViewBindings.findChildViewById(inflate, R.id.store_action_button);
        if (button != null) {
            resourceId = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(inflate, R.id.progress_bar);
            if (progressBar != null) {
                resourceId = R.id.store_headline;
                AppCompatTextView headlineView = ViewBindings.findChildViewById(inflate, R.id.store_headline);
                if (headlineView != null) {
                    resourceId = R.id.store_title;
                    AppCompatTextView titleView = ViewBindings.findChildViewById(inflate, R.id.store_title);
                    if (titleView != null) {
                        resourceId = R.id.store_detail;
                        AppCompatTextView detailView = ViewBindings.findChildViewById(inflate, R.id.store_detail);
                        if (detailView != null) {
                            resourceId = R.id.store_text_container;
                            // The text container is required to be present but is not stored in
                            // the binding.
                            if ((LinearLayout) ViewBindings.findChildViewById(inflate, R.id.store_text_container) != null) {
                                resourceId = R.id.store_icon;
                                AppCompatImageView iconView = ViewBindings.findChildViewById(inflate, R.id.store_icon);
                                if (iconView != null) {
                                    resourceId = R.id.store_button_container;
                                    LinearLayout buttonContainer = ViewBindings.findChildViewById(inflate, R.id.store_button_container);
                                    if (buttonContainer != null) {
                                        StoreBinding storeBinding = new StoreBinding();
                                        storeBinding.actionButton = button;
                                        storeBinding.progressBar = progressBar;
                                        storeBinding.headlineView = headlineView;
                                        storeBinding.titleView = titleView;
                                        storeBinding.detailView = detailView;
                                        storeBinding.iconView = iconView;
                                        storeBinding.buttonContainer = buttonContainer;
                                        // Reached only when all seven stored views and the text
                                        // container were found, so a returned root always comes
                                        // with a complete binding.
                                        this.binding = storeBinding;
                                        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                        return root;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(resourceId)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        inflater.inflate(R.menu.store_menu, menu);
        menu.clear();
    }
}
