package com.torletec.holding.wgskit.wss.store;

import F1.StoreTheme;

import G1.Contexts;

import J0.BaseFragment;

import J5.Checks;

import N2.BitmapDecoder;
import N2.ViewFinder;

import S2.Marker;

import S5.Dispatcher;
import S5.ElementHolder;

import X5.DispatcherHolder;
import X5.Scope;

import Z5.Element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.measurement.b_2;
import com.google.android.material.datepicker.l_2;
import com.torletec.holding.wgskit.R;

import org.json.JSONObject;

import p5.PriceLoader;
import p5.PurchaseLoader;
import p5.PurchaseCommand;
import p5.Repository;
import p5.StateLoader;
import p5.ThemeLoader;

import q5.CustomThemeItem;
import q5.ThemeItem;

import t.Text;

import y1.StoreFragmentBinding;

public final class WSSStoreFragment extends BaseFragment {
    public StoreFragmentBinding binding;
    public StoreTheme theme;
    public boolean billingAvailable;
    public boolean purchased;
    public SkuDetails skuDetails;

    @Override
    public final void onViewCreated(View view) {
        Checks.checkNotNullParameter(view, "view");
        StoreFragmentBinding storeFragmentBinding = this.binding;
        Checks.checkNotNull(storeFragmentBinding);
        // 4 is View.TEXT_ALIGNMENT_CENTER.
        storeFragmentBinding.titleText.setTextAlignment(4);
        StoreFragmentBinding storeFragmentBinding2 = this.binding;
        Checks.checkNotNull(storeFragmentBinding2);
        storeFragmentBinding2.titleText.setTextSize(18.0f);
        StoreFragmentBinding storeFragmentBinding3 = this.binding;
        Checks.checkNotNull(storeFragmentBinding3);
        storeFragmentBinding3.purchaseButton.setOnClickListener(new l_2(this, 6));
        // Rendering happens once before any loader runs, so the first frame shows the loading
        // state (no price, spinner visible).
        refreshContent();
        Dispatcher dispatcher = S5.Coroutines.mainDispatcher();
        Element element = ElementHolder.element;
        Scope scope = S5.Coroutines.createScope(Contexts.plus(dispatcher, DispatcherHolder.main));
        Marker marker = Repository.marker;
        Repository repository = Repository.instance;
        Checks.checkNotNull(repository);
        // Each loader gets its own coroutine in the same main-dispatcher scope, so none waits for
        // another.
        S5.Coroutines.launch(scope, new ThemeLoader(repository, this, null));

        S5.Coroutines.launch(scope, new PriceLoader(repository, this, null));

        S5.Coroutines.launch(scope, new PurchaseLoader(repository, this, null));

        S5.Coroutines.launch(scope, new StateLoader(repository, null));
    }

    public final void refreshContent() {
        // selectTheme must run before applyTheme, which throws if theme is unset. Any exception is
        // only logged, so the view can be left partly updated.
        try {
            selectTheme();
            applyTheme();
            updatePurchaseButton();
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Failed updating Store content: ");
            sb.append(e);
            Log.w("WSSStoreFragment", sb.toString());
        }
    }

    // Uses the first available theme, falling back to the default one.
    public final void selectTheme() {
        Context context = requireContext();
        boolean z = this.purchased;
        StoreTheme item = null;
        boolean z2 = false;
        // Array order is the priority: the first theme whose isAvailable() is true wins. Each
        // theme receives the current purchased flag, so this must be re-run after purchased
        // changes.
        for (StoreTheme themeItemMakeTheme : new StoreTheme[]{
                        new ThemeItem(1, context, z),
                        new ThemeItem(4, context, z),
                        new ThemeItem(0, context, z),
                        new ThemeItem(2, context, z),
                        new ThemeItem(3, context, z),
                        new CustomThemeItem(context, z),
                        new ThemeItem(5, context, z),
                }) {
            if (themeItemMakeTheme.isAvailable()) {
                item = themeItemMakeTheme;
                z2 = true;
                break;
            }
        }
        if (!z2) {
            item = new StoreTheme(context, z);
        }
        theme = item;
    }

    public final void applyTheme() {
        StoreFragmentBinding storeFragmentBinding = binding;
        Checks.checkNotNull(storeFragmentBinding);
        StoreTheme storeTheme = theme;
        if (storeTheme == null) {
            Checks.throwUninitializedPropertyAccessException("theme");
            throw null;
        }
        storeFragmentBinding.titleText.setText(storeTheme.title());
        StoreFragmentBinding storeFragmentBinding2 = binding;
        Checks.checkNotNull(storeFragmentBinding2);
        StoreTheme storeTheme2 = theme;
        if (storeTheme2 == null) {
            Checks.throwUninitializedPropertyAccessException("theme");
            throw null;
        }
        storeFragmentBinding2.titleText.setTextColor(storeTheme2.textColor());
        StoreTheme storeTheme3 = theme;
        if (storeTheme3 == null) {
            Checks.throwUninitializedPropertyAccessException("theme");
            throw null;
        }
        if (storeTheme3.hasIcon()) {
            StoreFragmentBinding storeFragmentBinding3 = binding;
            Checks.checkNotNull(storeFragmentBinding3);
            StoreTheme storeTheme4 = theme;
            if (storeTheme4 == null) {
                Checks.throwUninitializedPropertyAccessException("theme");
                throw null;
            }
            Bitmap bitmapDecode = BitmapDecoder.decode(storeTheme4.bitmap());
            storeFragmentBinding3.icon.setImageBitmap(bitmapDecode);
        } else {
            StoreFragmentBinding storeFragmentBinding4 = binding;
            Checks.checkNotNull(storeFragmentBinding4);
            StoreTheme storeTheme5 = theme;
            if (storeTheme5 == null) {
                Checks.throwUninitializedPropertyAccessException("theme");
                throw null;
            }
            Bitmap bitmap = storeTheme5.bitmap();
            storeFragmentBinding4.icon.setImageBitmap(bitmap);
        }
        Button purchaseButton = binding.purchaseButton;
        StoreTheme storeTheme6 = theme;
        if (storeTheme6 == null) {
            Checks.throwUninitializedPropertyAccessException("theme");
            throw null;
        }
        int iBackgroundColor = storeTheme6.backgroundColor();
        // The 10dp corner radius is converted to pixels, e.g. density 2.0 gives 20px. The eight
        // radii are the x and y pair for each of the four corners.
        float f = 10.0f * purchaseButton.getContext().getResources().getDisplayMetrics().density;
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The stroke is 2px wide with color 0, which is fully transparent.
        gradientDrawable.setStroke(2, 0);
        gradientDrawable.setColor(iBackgroundColor);
        gradientDrawable.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
        purchaseButton.setBackground(gradientDrawable);
        StoreFragmentBinding storeFragmentBinding5 = binding;
        Checks.checkNotNull(storeFragmentBinding5);
        StoreTheme storeTheme7 = theme;
        if (storeTheme7 == null) {
            Checks.throwUninitializedPropertyAccessException("theme");
            throw null;
        }
        // -1 is 0xFFFFFFFF, opaque white, applied regardless of the theme's text color.
        storeFragmentBinding5.purchaseButton.setTextColor(-1);
    }

    public final void updatePurchaseButton() {
        StoreFragmentBinding storeFragmentBinding = binding;
        Checks.checkNotNull(storeFragmentBinding);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the space in the layout. The
        // spinner shows until skuDetails arrives.
        storeFragmentBinding.progressBar.setVisibility(skuDetails == null ? 0 : 4);
        StoreFragmentBinding storeFragmentBinding2 = binding;
        Checks.checkNotNull(storeFragmentBinding2);
        storeFragmentBinding2.purchaseButton.setVisibility(!purchased ? 0 : 4);
        StoreFragmentBinding storeFragmentBinding3 = binding;
        Checks.checkNotNull(storeFragmentBinding3);
        // The button is enabled only when a price is loaded, billing is available and nothing has
        // been purchased yet.
        storeFragmentBinding3.purchaseButton.setEnabled((skuDetails != null) & billingAvailable & (!purchased));
        StoreFragmentBinding storeFragmentBinding4 = binding;
        Checks.checkNotNull(storeFragmentBinding4);
        b_2 storeTexts = b_2.Z;
        Checks.checkNotNull(storeTexts);
        String string = (String) storeTexts.b;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        SpannableStringBuilder spannableStringBuilder2 = spannableStringBuilder.append(string);
        Checks.checkNotNullExpressionValue(spannableStringBuilder2, "append(...)");
        SkuDetails skuDetails = this.skuDetails;
        if (skuDetails != null) {
            JSONObject json = skuDetails.b;
            String currencyCode = json.optString("price_currency_code");
            Checks.checkNotNullExpressionValue(currencyCode, "getPriceCurrencyCode(...)");
            // Prices come in micros, so dividing by 1,000,000 gives the amount, e.g. 4,990,000
            // becomes 4.99. The float division can round in the last digits.
            long optLong = json.optLong("price_amount_micros");
            String str = b_2.v(optLong / 1000000.0f);
            float optLong2 = (json.has("original_price_micros") ? json.optLong("original_price_micros") : json.optLong("price_amount_micros")) / 1000000.0f;
            long optLong3 = json.optLong("price_amount_micros");
            float f = optLong3 / 1000000.0f;
            // Without a lower current price, the shown "original" price is the current one raised by 25%.
            if (!(f < optLong2)) {
                // The (int) cast truncates, e.g. 4.99 / 0.8 = 6.2375 becomes 6.
                f = (int) (f / 0.8f);
            }
            String str2 = b_2.v(f);
            // If both amounts format to the same text, only the single price is shown.
            if (!str.equals(str2)) {
                SpannableStringBuilder spannableStringBuilder3 = spannableStringBuilder2.append(
                        Text.concatToBuilder(" (", currencyCode, " ", str, " ").append(str2).append(")").toString());
                Checks.checkNotNullExpressionValue(spannableStringBuilder3, "append(...)");
                int length = string.length();
                StringBuilder sb2 = new StringBuilder(" (");
                sb2.append(currencyCode);
                sb2.append(" ");
                sb2.append(str);
                sb2.append(" ");
                // Strike through the second price only.
                int start = sb2.length() + length;
                int length2 = str2.length() + start;
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
                // struck through.
                spannableStringBuilder3.setSpan(new StrikethroughSpan(), start, length2, 33);
                spannableStringBuilder2 = spannableStringBuilder3;
            } else {
                spannableStringBuilder2 = spannableStringBuilder2.append(Text.concat(" (", currencyCode, " ", str, ")"));
                Checks.checkNotNullExpressionValue(spannableStringBuilder2, "append(...)");
            }
        }
        storeFragmentBinding4.purchaseButton.setText(spannableStringBuilder2);
        // This runs after applyTheme within refreshContent, so while no price is loaded the
        // loading title replaces the theme title. Calling applyTheme after this step would undo
        // it.
        if (this.skuDetails == null) {
            StoreFragmentBinding storeFragmentBinding5 = binding;
            Checks.checkNotNull(storeFragmentBinding5);
            storeFragmentBinding5.titleText.setText(getString(R.string.wss_store_title_loading));
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Checks.checkNotNullParameter(menu, "menu");
        Checks.checkNotNullParameter(menuInflater, "inflater");
        menuInflater.inflate(R.menu.themes_menu, menu);
        menu.clear();
    }

    @Override
    public final boolean onMenuItemSelected(MenuItem menuItem) {
        Checks.checkNotNullParameter(menuItem, "item");
        // Only item id 1 is handled here. Returning false for other ids lets other handlers
        // process them.
        if (menuItem.getItemId() != 1) {
            return false;
        }
        Dispatcher dispatcher = S5.Coroutines.mainDispatcher();
        Element element = ElementHolder.element;
        Scope scope = S5.Coroutines.createScope(Contexts.plus(dispatcher, DispatcherHolder.main));
        Marker marker = Repository.marker;
        Repository repository = Repository.instance;
        Checks.checkNotNull(repository);
        S5.Coroutines.launch(scope, new PurchaseCommand(repository, null));
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Checks.checkNotNullParameter(layoutInflater, "inflater");
        View viewInflate = layoutInflater.inflate(R.layout.store_fragment, viewGroup, false);
        ConstraintLayout root = (ConstraintLayout) viewInflate;
        // i tracks the id of the view currently being looked up, so the exception below names the
        // first view the layout lacks.
        int i = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) ViewFinder.findViewById(viewInflate, R.id.progress_bar);
        if (progressBar != null) {
            i = R.id.title_text;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewFinder.findViewById(viewInflate, R.id.title_text);
            if (appCompatTextView != null) {
                i = R.id.icon;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewFinder.findViewById(viewInflate, R.id.icon);
                if (appCompatImageView != null) {
                    i = R.id.purchase_button;
                    Button button = (Button) ViewFinder.findViewById(viewInflate, R.id.purchase_button);
                    if (button != null) {
                        // binding is set only when all four views exist. The other methods check
                        // binding for null and fail if onCreateView has not completed.
                        this.binding = new StoreFragmentBinding(root, progressBar, appCompatTextView, appCompatImageView, button);
                        Checks.checkNotNullExpressionValue(root, "getRoot(...)");
                        return root;
                    }
                }
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
