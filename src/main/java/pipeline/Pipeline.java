/*
 * Recognises one page per call. next crops the page at index out of the owner's grid image,
 * rescales the crop when the page asks for it and hands it to the text recognizer. The
 * asynchronous result goes to DispatchLambda kind 5. index is never advanced here, so the result
 * handling must move it before calling next again. A failure closes the recognizer and finishes
 * the task unsuccessfully, which ends the chain.
 */
package pipeline;

import android.graphics.Bitmap;

import app.grid.DispatchLambda;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognizer;

import gridtasks.GridTask;

import java.util.List;

import recognition.GridPageState;

/**
 * Recognises the pages of a GridTask one after the other. Each result goes to DispatchLambda kind
 * 5, which collects the page's characters and either calls next() for the following page or, after
 * the last one, assigns the characters to the entries and ends the task.
 */
public final class Pipeline {
    public final GridTask owner;
    public List<GridPageState> pages;
    public final TextRecognizer recognizer;
    public int index;

    public Pipeline(GridTask owner, List<GridPageState> pages, TextRecognizer recognizer) {
        this.owner = owner;
        this.pages = pages;
        this.recognizer = recognizer;
    }

    public void next() {
        // Precondition: index lies within pages; on an empty list or past the last page this
        // throws.
        GridPageState page = pages.get(index);
        Bitmap source = owner.grid.getImage().getBitmap();
        // bounds are in image pixels and must lie inside the source bitmap, or createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(source, page.bounds.left, page.bounds.top, page.bounds.width(), page.bounds.height());
        if (page.isScaled()) {
            // Each side is scaled, rounded and kept at least 1 pixel. For example, a 3 by 40 crop
            // at scale 0.1 becomes 1 by 4 instead of 0 by 4, which createScaledBitmap would
            // reject.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * page.scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * page.scale)), true);
        }
        // Rotation 0: the crop is recognised as it stands.
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(text -> new DispatchLambda(this, 5, page).invoke(text))
                .addOnFailureListener(error -> {
                    recognizer.close();
                    owner.taskRun.task.finish(false);
                });
    }
}
