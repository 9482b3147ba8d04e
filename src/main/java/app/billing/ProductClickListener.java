package app.billing;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torletec.holding.proversionstore.WSSStoreFragment;
import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import app.ads.ConfirmClickListener;
import app.ads.DialogClickListener;
import app.common.EventLogger;
import app.common.GroupSlotView;
import app.dialogs.DialogParams;
import app.dialogs.DialogWindow;
import app.fragments.BaseFragment;
import app.grid4.GridItemViewHolder;
import app.progress.DialogButtonColorizer;
import internal.Checks;
import recycler.ViewHolder;

/**
 * kind is fixed by the constructor: 0 for a store slot, 1 for a home grid item. host and payload
 * are cast to match kind.
 */
public final class ProductClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseFragment host;
    public final Object payload;

    public ProductClickListener(WSSStoreFragment wSSStoreFragment, GroupSlotView groupSlotView) {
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
        switch (this.kind) {
            case 0: {
                WSSStoreFragment wSSStoreFragment = (WSSStoreFragment) this.host;
                Checks.checkNotNullParameter(wSSStoreFragment, "this$0");
                GroupSlotView groupSlotView = (GroupSlotView) this.payload;
                // Hands the tapped slot to the store fragment as the selected SKU.
                wSSStoreFragment.onSkuSelected(groupSlotView);
                return;
            }
            default: {
                WSSHomeFragment wSSHomeFragment = (WSSHomeFragment) this.host;
                Checks.checkNotNullParameter(wSSHomeFragment, "$onClickListener");
                ViewHolder viewHolder = (GridItemViewHolder) this.payload;
                RecyclerView recyclerView = viewHolder.mOwnerRecyclerView;
                // The position is -1 when the holder is not attached to a RecyclerView.
                int pos = recyclerView == null ? -1 : recyclerView.getAdapterPositionInRecyclerView(viewHolder);
                // Clicks are ignored while the spinner is visible, since 0 is View.VISIBLE.
                if (wSSHomeFragment.getSpinner().getVisibility() != 0) {
                    final HHGridDescription hHGridDescription = (HHGridDescription) wSSHomeFragment.adapter.items.get(pos);
                    EventLogger builder = new EventLogger(wSSHomeFragment.requireContext());
                    builder.setTitle(2131886396);
                    String message = wSSHomeFragment.getString(2131886227, hHGridDescription.getTitle());
                    Checks.checkNotNullExpressionValue(message, "getString(...)");
                    ((DialogParams) builder.params).message = message;
                    // Yes hands the item's description to ConfirmClickListener. No passes the
                    // adapter position to DialogClickListener.
                    builder.setPositiveButton(android.R.string.yes, new ConfirmClickListener(wSSHomeFragment, hHGridDescription));
                    builder.setNegativeButton(android.R.string.no, new DialogClickListener(wSSHomeFragment, pos));
                    DialogWindow dialog = builder.create();
                    dialog.setOnShowListener(new DialogButtonColorizer(dialog));
                    dialog.show();
                }
                return;
            }
        }
    }
}
