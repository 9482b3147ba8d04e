/*
 * Binds grid descriptions from the grid manager's store into RecyclerView rows. The adapter keeps
 * its own items list, filled by refreshItems at construction and on later calls. Descriptions no
 * longer in the store are dropped, and non-draft ones not yet listed are appended, so existing
 * rows keep their order. Binding loads a missing thumbnail from the thumbnails folder and keeps it
 * on the description. It wires the row click to open the grid and the action button to a product
 * click listener.
 */
package app.grid4;

import kotlin.jvm.internal.Intrinsics;

import core.AppContainer;

import app.billing.ProductClickListener;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.HHGridList;
import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import gridmanager.GridManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom adapter to show grid items in a RecyclerView.
 *
 */
public final class GridListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final WSSHomeFragment fragment;
    public final GridManager storage;
    /**
     * Holds the displayed descriptions in order; getItemCount and binding read it directly.
     */
    public final ArrayList<HHGridDescription> items;
    public final Context context;

    public GridListAdapter(Context context, WSSHomeFragment fragment) {
        this.fragment = fragment;
        items = new ArrayList<>();
        this.context = context;
        // Must be set before refreshItems runs, because that call reads storage.store.
        storage = AppContainer.getGridManager(context);
        refreshItems();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridItemViewHolder viewHolder = (GridItemViewHolder) holder;

        // Load the missing thumbnail from storage.
        if (items.get(position).getThumbnail() == null) {
            // When readFileBytes gives null, or decoding fails, the thumbnail stays null, so the
            // read is tried again on the next bind of this row.
            HHGridDescription description = items.get(position);
            byte[] bytes = GridManager.readFileBytes(GridManager.gridFile(context, description.getImageHash(), "gridstorage/thumbnails"));
            description.setThumbnail(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        HHGridDescription desc = items.get(position);

        GridClickListener onClickListener = new GridClickListener(fragment, desc, viewHolder, 0);

        viewHolder.titleView.setText(desc.getTitle());
        // The string resource is formatted with the number of words found as its single argument.
        viewHolder.subtitleView.setText(viewHolder
            .itemView
            .getContext()
            .getString(R.string.wss_words_found,
                new Object[] { desc.getNumWordsFound() }));
        viewHolder.iconView.setImageBitmap(desc.getThumbnail());

        // Listeners are replaced on every bind, so a recycled holder acts on its current
        // description.
        viewHolder.itemView.setOnClickListener(onClickListener);

        ProductClickListener buttonClickListener = new ProductClickListener(
            this.fragment,
            desc,
            viewHolder
        );
        viewHolder.actionButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Grid list item layout.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_list_item, parent, false);
        Intrinsics.checkNotNull(view);
        return new GridItemViewHolder(view);
    }

    public final void refreshItems() {
        // Removals are collected first and applied after the loop, because removing from items
        // while iterating over it would throw ConcurrentModificationException.
        ArrayList staleGrids = new ArrayList();

        for (Object obj : items) {
            HHGridDescription description = (HHGridDescription) obj;
            // Matching uses contains, so it depends on how HHGridDescription defines equality.
            if (!((HHGridList) storage.store).getGrids().contains(description)) {
                staleGrids.add(description);
            }
        }

        for (Object obj : staleGrids)     {
            HHGridDescription staleGrid = (HHGridDescription) obj;
            items.remove(staleGrid);
        }

        List grids = ((HHGridList) storage.store).getGrids();

        for (Object obj : grids) {
            HHGridDescription description = (HHGridDescription) obj;
            if (!items.contains(description)) {
                // Drafts are never added, but a draft already in items stays there as long as the
                // store still contains it.
                if (!description.isDraft()) {
                    items.add(description);
                }
            }
        }
    }
}
