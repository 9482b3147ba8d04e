/*
 * Represents one marked word as its cells in order, plus a colour picked round-robin from a shared
 * palette when the line is built. Equality and hashing look only at the cell list, so colour plays
 * no part in them. The text is read from the cells each time it is asked for.
 */
package app.wordsearch;

import android.graphics.Color;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;

/**
 * The cells of one marked word, in reading order, with the colour its line is drawn in. Two lines
 * over the same cells are equal.
 */
public final class WordLine {
    /** Translucent line colours, taken in turn. */
    public static final int[] COLORS = {
            Color.argb(128, 255, 0, 0),
            Color.argb(128, 0, 160, 255),
            Color.argb(128, 0, 200, 0),
            Color.argb(128, 255, 160, 0),
            Color.argb(128, 200, 0, 255),
            Color.argb(128, 0, 200, 200),
    };
    /** Index of the next line's colour; WordLinesView resets it. */
    public static int nextIndex;

    public final ArrayList<HHGridEntry> entries;
    public final int color;

    public WordLine(ArrayList<HHGridEntry> entries) {
        this.entries = entries;
        // The static counter is shared by all lines, so the seventh line built gets COLORS[0]
        // again, since 6 % 6 is 0.
        this.color = COLORS[nextIndex++ % COLORS.length];
    }

    public HHGridEntry getStart() {
        // An empty cell list makes this method, and getEnd, throw IndexOutOfBoundsException.
        return entries.get(0);
    }

    public HHGridEntry getEnd() {
        return entries.get(entries.size() - 1);
    }

    /** The cells' letters as they are now; a cell without a letter adds nothing. */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (HHGridEntry entry : entries) {
            if (entry.getTextInImage() != null) {
                text.append(entry.getTextInImage());
            }
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WordLine && ((WordLine) other).entries.equals(entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
