/*
 * Besides the completion call, implementers must supply five update callbacks, each carrying a
 * value: for a region, for the position cx, cy, for a region's recognition result, for a line map
 * and for an image with a message.
 */
package app.creator;

import app.wordsearch.WordLinesView;

import com.torletec.holding.wgskit.HHRegion;

/**
 * Progress callbacks of GridCreatorProcess. onProcessComplete is called once text recognition has
 * ended (with no lines view and 100 percent); the other callbacks are not called by it.
 */
public interface ProcessCompleteListener {
    void onProcessComplete(WordLinesView gridLines, int percent);

    void regionUpdate(HHRegion region, String value);

    void characterSetUpdated(int cx, int cy, Object value);

    void ocrUpdated(HHRegion region, Object value);

    void lineMapUpdated(Object lineMap);

    void imageUpdated(Object imageValue, String message);
}
