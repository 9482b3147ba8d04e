/*
 * Stretches a dialog fragment's window to the screen's pixel size, and does nothing when the
 * dialog or its window is absent.
 */
package helpers;

import android.app.Dialog;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Sizes a dialog fragment's window to the full screen.
 */
public final class FragmentSetup {
    private FragmentSetup() {
    }

    public static void fillScreen(DialogFragment fragment) {
        // getDialog and getWindow can both return null; in either case nothing is sized.
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Resources.getSystem gives the whole screen's metrics, not those of the
                // fragment's context.
                DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                window.setLayout(dm.widthPixels, dm.heightPixels);
            }
        }
    }
}
