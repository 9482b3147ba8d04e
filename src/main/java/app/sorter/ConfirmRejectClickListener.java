/*
 * One click handler serves both buttons of an ImageGroupView, with kind choosing the branch. The
 * confirm branch marks a non-empty group verified and tells the validate listener. The other
 * branch tells the invalidate listener and rebuilds the images. Both branches then refresh the
 * buttons, so the buttons always reflect the latest click.
 */
package app.sorter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmRejectClickListener implements View.OnClickListener {
    // 0: confirm the group, otherwise reject it and rebuild the images
    public final int kind;
    public final ImageGroupView groupView;

    public ConfirmRejectClickListener(ImageGroupView imageGroupView, int i) {
        this.kind = i;
        this.groupView = imageGroupView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ImageGroupView imageGroupView = this.groupView;
        switch (i) {
            case 0:
                // Throws before any state changes if the group view is null.
                Intrinsics.checkNotNullParameter(imageGroupView, "this$0");
                // A null group is treated like an empty one: nothing is confirmed.
                EntryGroup entryGroup = imageGroupView.group;
                // Empty groups cannot be confirmed. verified is set before onValidated because
                // tryComplete reads it through isSettled.
                if (entryGroup != null && entryGroup.entries.size() > 0) {
                    imageGroupView.setVerified(true);
                    ValidateListener validateListener = imageGroupView.validateListener;
                    // Both listeners are optional; without one, the click still changes the view's
                    // own state.
                    if (validateListener != null) {
                        validateListener.onValidated();
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(imageGroupView, "this$0");
                // The reject listener runs before the images are rebuilt.
                InvalidateListener invalidateListener = imageGroupView.invalidateListener;
                if (invalidateListener != null) {
                    invalidateListener.onInvalidated();
                }
                imageGroupView.rebuildImages();
                break;
        }
        // Runs after either branch, including a confirm click that did nothing.
        imageGroupView.updateButtons();
    }
}
