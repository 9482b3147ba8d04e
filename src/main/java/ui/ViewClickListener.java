/*
 * Shutter click handling: the target is taken as an HHGridDetectionView, its detection view is
 * asked for a grid, and the grid goes back to the same owner.
 */
package ui;

import android.view.View;

import com.torletec.holding.wgskit.camera.HHGridDetectionView;

import detection.DetectionView;

/**
 * Click listener chosen by kind. Kind 1 is the camera shutter: the grid the current detection
 * view shows goes to HHGridDetectionView.handleDetectedGrid.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The target must be an HHGridDetectionView; any other target throws ClassCastException on
        // click.
        HHGridDetectionView owner = (HHGridDetectionView) target;
        View detectionView = owner.getDetectionView();
        // With no detection view yet, the click does nothing.
        if (detectionView != null) {
            // The detection view must also be a DetectionView for this cast to hold.
            owner.handleDetectedGrid(((DetectionView) detectionView).detectGrid());
        }
    }
}
