/*
 * Handles taps for two screens, with kind fixed by the constructor: kind 0 for a store offer, kind
 * 1 for a home-grid cell. For an offer, the store fragment starts the purchase flow for the offer
 * held in payload. For a grid cell, the holder's current adapter position picks the item, and a
 * yes/no dialog naming its title is shown. The yes button receives the item, the no button
 * receives the position, and the dialog's buttons are colored once it appears.
 */
package app.billing;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import com.torletec.holding.proversionstore.WSSStoreFragment;
import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import app.ads.ConfirmClickListener;
import app.ads.DialogClickListener;
import app.grid4.GridItemViewHolder;
import app.progress.DialogButtonColorizer;
import kotlin.jvm.internal.Intrinsics;

public final class ProductClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment host;
    public final Object payload;

    public ProductClickListener(WSSStoreFragment wSSStoreFragment, ProductDetails.SubscriptionOfferDetails groupSlotView) {
        this.kind = 0;
        this.host = wSSStoreFragment;
        this.payload = groupSlotView;
    }

    public ProductClickListener(WSSHomeFragment wSSHomeFragment, HHGridDescription description, GridItemViewHolder gridItemViewHolder) {
        this.kind = 1;
        this.host = wSSHomeFragment;
        this.payload = gridItemViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 takes the grid path; only the two constructors set kind, so it is
        // 0 or 1.
        switch (this.kind) {
            case 0: {
                WSSStoreFragment wSSStoreFragment = (WSSStoreFragment) this.host;
                // Throws NullPointerException if the host fragment is null, before payload is
                // used.
                Intrinsics.checkNotNullParameter(wSSStoreFragment, "this$0");
                ProductDetails.SubscriptionOfferDetails groupSlotView = (ProductDetails.SubscriptionOfferDetails) this.payload;
                // Starts the purchase of the tapped offer.
                wSSStoreFragment.startPurchaseFlow(groupSlotView);
                return;
            }
            default: {
                WSSHomeFragment wSSHomeFragment = (WSSHomeFragment) this.host;
                Intrinsics.checkNotNullParameter(wSSHomeFragment, "$onClickListener");
                RecyclerView.ViewHolder viewHolder = (GridItemViewHolder) this.payload;
                // The position is -1 when the holder is not attached to a RecyclerView; such a
                // click is ignored, as are clicks while the spinner is visible (0 is View.VISIBLE).
                int pos = viewHolder.getAbsoluteAdapterPosition();
                if (pos != -1 && wSSHomeFragment.getSpinner().getVisibility() != 0) {
                    // The position is read at click time, not at bind time, so a list that changed
                    // since binding still yields the item now under the tap.
                    final HHGridDescription hHGridDescription = (HHGridDescription) wSSHomeFragment.getAdapter().items.get(pos);
                    AlertDialog.Builder builder = new AlertDialog.Builder(wSSHomeFragment.requireContext());
                    builder.setTitle(2131886396);
                    String message = wSSHomeFragment.getString(2131886227, hHGridDescription.getTitle());
                    Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.yes, new ConfirmClickListener(wSSHomeFragment, hHGridDescription));
                    builder.setNegativeButton(android.R.string.no, new DialogClickListener(wSSHomeFragment, pos));
                    AlertDialog dialog = builder.create();
                    // The listener is attached before show() so that it runs for this showing.
                    dialog.setOnShowListener(new DialogButtonColorizer(dialog));
                    dialog.show();
                }
                return;
            }
        }
    }
}
