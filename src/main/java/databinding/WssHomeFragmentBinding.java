/*
 * Groups the home screen's views under one ViewBinding. There is no inflate method: the code that
 * inflates the layout looks up each view and passes it to the public constructor, which stores the
 * views without checking for null.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the home layout wss_home_fragment: camera button, grid list, gallery button and
 * spinner.
 */
public final class WssHomeFragmentBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final ImageButton wssCameraButton;
    public final RecyclerView crosswordList;
    public final ImageButton wssGalleryButton;
    public final ProgressBar progressBar;

    /**
     * The two ImageButton parameters have the same type, so passing them in the wrong order
     * compiles but swaps the camera and gallery buttons.
     */
    public WssHomeFragmentBinding(ConstraintLayout root, ImageButton wssCameraButton, RecyclerView crosswordList,
            ImageButton wssGalleryButton, ProgressBar progressBar) {
        this.root = root;
        this.wssCameraButton = wssCameraButton;
        this.crosswordList = crosswordList;
        this.wssGalleryButton = wssGalleryButton;
        this.progressBar = progressBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
