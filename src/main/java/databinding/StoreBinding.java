/*
 * A plain holder of mutable view fields. It inflates nothing and looks nothing up, so every field
 * stays null until its owner assigns it.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The views of layout frag_store_wss that the store uses; WSSStoreFragment.onCreateView fills it.
 */
public final class StoreBinding {
    public Button actionButton;
    public ProgressBar progressBar;
    public AppCompatTextView headlineView;
    public AppCompatTextView titleView;
    public AppCompatTextView detailView;
    public AppCompatImageView iconView;
    public LinearLayout buttonContainer;
}
