/*
 * Runnable with two modes that work on a bitmap for GridPictureImport. Mode 0 converts the bitmap
 * to a grid image, decodes grid entries through the native kit in accurate mode, and posts the
 * grid to the owner's UI handler. Every other mode passes a non-null bitmap to process. For a null
 * bitmap it instead hides the home fragment's spinner and shows the unreadable-image message.
 */
package app.ads;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import app.tasks.TaskRunnable;

import classification.GridPictureImport;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridImage;
import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import grid.overlay.AccuracyMode;
import grid.overlay.BitmapEncoder;
import grid.overlay.NativeLoader;

import kotlin.jvm.internal.Intrinsics;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public final class GridDecodeTask implements Runnable {
    public final int mode;
    public final Bitmap bitmap;
    public final GridPictureImport owner;

    public GridDecodeTask(Bitmap bitmap, GridPictureImport owner, int mode) {
        this.mode = mode;
        this.bitmap = bitmap;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                final Bitmap bitmap = this.bitmap;
                final GridPictureImport this0 = owner;
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");
                Intrinsics.checkNotNullParameter(this0, "this$0");
                final HHGridImage image = BitmapEncoder.toHHGridImage(bitmap);
                final HHGrid grid = new HHGrid(image, 0, 0);
                final Mat m = new Mat();
                // The Mat is filled from the grid image's bitmap, not the raw input, so decoding
                // sees the image as BitmapEncoder prepared it. The native call receives the Mat's
                // native pointer.
                Utils.bitmapToMat(image.getBitmap(), m);
                // A failed decode only logs a warning. The grid is still posted with whatever
                // entries it holds, so the receiving side must cope with an undecoded grid.
                if (!(grid.loadEntries(NativeLoader.kit.readGridWithMode(m.nativeObj, AccuracyMode.Accurate)))) {
                    Log.w("HHGrid", "Unable to decode grid");
                }
                // Posting through the UI handler moves the result onto that handler's thread, away
                // from the worker that ran the decode.
                TaskRunnable runnable = new TaskRunnable(this0, 26, grid);
                this0.ui.handler.post(runnable);
                return;
            }
            default: {
                final GridPictureImport this0 = owner;
                Intrinsics.checkNotNullParameter(this0, "this$0");
                final Bitmap bitmap = this.bitmap;
                if (bitmap != null) {
                    this0.process(bitmap);
                } else {
                    ((WSSHomeFragment) this0.fragment).getSpinner().setVisibility(View.INVISIBLE);
                    this0.showMessage(R.string.wss_image_unreadable);
                }
                return;
            }
        }
    }
}
