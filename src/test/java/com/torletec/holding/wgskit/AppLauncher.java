/*
 * Boots the app's main activity under Robolectric with native graphics and saves what it draws.
 * The startup content provider is started first and the activity is set up. Idling the main looper
 * then lets posted work run. The decor view is drawn into a bitmap, any showing dialogs are drawn
 * centred over it, and the result is written as a PNG.
 */
package com.torletec.holding.wgskit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.torletec.holding.wgskit.wss.WSSApplication;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn -q test -Dtest=AppLauncher): the host's part only. Starts the real
 * application and main activity under Robolectric, lets the main looper run and writes a picture
 * of the window to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", application = WSSApplication.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Robolectric starts no manifest content provider; androidx.startup's (process
        // lifecycle) is started here as the system would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.torletec.holding.wgskit.androidx-startup");
        // setup drives the activity through create, start, resume and making it visible.
        WSSMainActivity activity = Robolectric.buildActivity(WSSMainActivity.class).setup().get();
        // Drains tasks posted during startup, so that the picture shows their effect.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // A window never laid out has size zero and createBitmap would throw. So the window is
        // measured and laid out at the configured screen size, about 1233 by 2673 pixels for
        // w411dp at xxhdpi (3x).
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Dialogs (onboarding on a first start) are windows of their own, drawn over the activity.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs that were later dismissed, hence the isShowing
            // check.
            if (dialog.isShowing()) {
                View dialogDecor = dialog.getWindow().getDecorView();
                canvas.save();
                // Each dialog is centred by shifting the canvas by half the size difference; save
                // and restore keep that offset from reaching the next dialog.
                canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
                dialogDecor.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File("target", "screenshot.png");
        // Creates target when it is missing; the result is ignored, since an existing directory
        // also returns false.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
