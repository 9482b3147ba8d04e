/*
 * Immutable record of one recognised character: its value, the recognizer's confidence and the box
 * where it was found.
 */
package recognition;

import android.graphics.Rect;

/**
 * A single character found by text recognition, with its confidence and its box on the page.
 */
public final class RecognizedChar {
    public final char character;
    public final float confidence;
    /**
     * The Rect is stored as given, so changing that object elsewhere changes this record too.
     */
    public final Rect boundingBox;

    public RecognizedChar(char character, float confidence, Rect boundingBox) {
        this.character = character;
        this.confidence = confidence;
        this.boundingBox = boundingBox;
    }
}
