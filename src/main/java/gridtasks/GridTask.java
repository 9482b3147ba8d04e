/*
 * Starts text recognition over one grid image and reports back through a callback. start records
 * the activity and config, builds one page for the whole bitmap with a scale factor, and hands the
 * page list to a Pipeline together with a Latin text recognizer; next begins the work. The shared
 * GridTaskRun carries the config and calls finish(true) back on this task, which then runs the
 * callback.
 */
package gridtasks;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.OwnerCallback;

import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.torletec.holding.wgskit.HHGrid;

import config.GridConfig;

import java.util.ArrayList;

import pipeline.Pipeline;

import recognition.GridPageState;

/**
 * Reads the letters of a grid's cells with text recognition and writes them into the entries
 * (textInImage, textInImageConfidence). When it ends, the callback runs, on the activity's UI
 * thread if an activity was given.
 */
public final class GridTask {
    public final HHGrid grid;
    public final OwnerCallback callback;
    /**
     * A single run object is created per task, so every call to start overwrites the same config.
     */
    public final GridTaskRun taskRun = new GridTaskRun(this);
    /**
     * activity stays null until start runs. If finish is called before that, the callback runs
     * directly on the calling thread.
     */
    public FragmentActivity activity;

    public GridTask(HHGrid grid, OwnerCallback callback) {
        this.grid = grid;
        this.callback = callback;
    }

    public GridTaskRun getTaskRun() {
        return taskRun;
    }

    /**
     * The whole grid image is one page; with a target cell height it is scaled so the average cell
     * has that height.
     */
    public void start(GridConfig config, FragmentActivity activity) {
        this.activity = activity;
        taskRun.config = config;
        Bitmap image = grid.getImage().getBitmap();
        float scale = 1.0f;
        float cellHeight = grid.getAverageCellSize().getHeight();
        // Example: target height 40 with an average cell height of 20 gives a scale of 2.0. If
        // either value is zero or negative, the scale stays 1.0, which also avoids dividing by
        // zero.
        if (config.targetHeight > 0 && cellHeight > 0) {
            scale = config.targetHeight / cellHeight;
        }
        ArrayList<GridPageState> pages = new ArrayList<>();
        // The rectangle spans from (0,0) to the bitmap's full size, so the page covers the whole
        // image.
        pages.add(new GridPageState(new Rect(0, 0, image.getWidth(), image.getHeight()), scale, grid.getEntries()));
        // The Pipeline is given this task, and next() starts processing.
        new Pipeline(this, pages, TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)).next();
    }

    /** success is false when recognition failed; the entries then keep what they had. */
    public void finish(boolean success) {
        if (activity != null) {
            activity.runOnUiThread(callback);
        } else {
            callback.run();
        }
    }
}
