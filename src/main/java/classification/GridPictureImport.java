/*
 * Starts grid-picture imports for the home fragment and passes itself to each background task.
 * Both entry points change the spinner view directly, so they must be called on the main thread.
 */
package classification;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ads.GridDecodeTask;
import app.tasks.TaskRunnable;

import com.torletec.holding.wgskit.wss.WSSHomeFragment;

import ui.MainThreadPoster;

/**
 * Imports a grid picture for the home screen: reads a gallery Uri (TaskRunnable kind 25) or takes a
 * bitmap, finds the grid on a background thread (GridDecodeTask mode 0) and hands the result to
 * TaskRunnable kind 26 on the main thread. The spinner shows meanwhile.
 */
public final class GridPictureImport {
    public final Fragment fragment;
    public final MainThreadPoster ui = new MainThreadPoster();

    public GridPictureImport(WSSHomeFragment fragment) {
        this.fragment = fragment;
    }

    /** Reads the picture behind a gallery Uri, then goes on as process. */
    public void load(Uri uri) {
        ((WSSHomeFragment) fragment).getSpinner().setVisibility(View.VISIBLE);
        // Each call starts its own thread, and nothing prevents two imports from running at once.
        new Thread(new TaskRunnable(this, 25, uri)).start();
    }

    /** Finds the grid in the picture. */
    public void process(Bitmap bitmap) {
        ((WSSHomeFragment) fragment).getSpinner().setVisibility(View.VISIBLE);
        new Thread(new GridDecodeTask(bitmap, this, 0)).start();
    }

    public void showMessage(int resId) {
        Context context = fragment.getContext();
        // getContext() returns null once the fragment is detached, so a late message is dropped
        // instead of crashing.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
