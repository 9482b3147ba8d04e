package grid.overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.progress.TimedLabel;

/**
 * Label shown on top of the camera preview while scanning a grid.
 */
public final class CameraViewLabel extends TimedLabel {

    /**
     * DeferredAction logs under this tag.
     */
    public final String logTag = "HHGridCameraViewLabel";

    public int labelIndex = -1;

    /**
     * Text size is 14 sp; setTextSize scales it by the display density. The white shadow is offset
     * 2 px up and to the left.
     */
    public CameraViewLabel(Context context) {
        super(context);

        setTextSize((float) 14);
        setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setShadowLayer(1f, -2f, -2f, Color.WHITE);
    }
}
