/*
 * Searches the grid for a word by trying every cell as a start and all eight directions there. For
 * one direction, matchLength walks the cells and consumes the word's characters cell by cell. The
 * first full match becomes a descriptor holding the start and end cells, each given as column then
 * row.
 */
package app.helpers;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridEntry;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;

import java.util.Locale;

/**
 * Finds a typed word among the grid's letters: along a row, a column or a 45° diagonal, in either
 * direction.
 */
public final class WordSearchHelper {
    /** Column and row steps of the eight directions. */
    private static final int[][] DIRECTIONS = {
            {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {-1, -1}, {1, -1}, {-1, 1}
    };

    public final HHGrid grid;

    public WordSearchHelper(HHGrid grid) {
        this.grid = grid;
    }

    /**
     * The span of the first place the word is found (cells scanned row by row, directions in the
     * order above), or null. The word is trimmed and compared in capitals, as the letters are
     * stored.
     */
    public HHWordSearchWordDescriptor findWord(String word) {
        // Trimming first means padded input such as "  cat " is searched as "CAT"; input that is
        // blank after trimming finds nothing.
        String text = word.trim().toUpperCase(Locale.ROOT);
        if (text.isEmpty()) {
            return null;
        }
        for (int row = 0; row < grid.getRows(); row++) {
            for (int column = 0; column < grid.getColumns(); column++) {
                for (int[] direction : DIRECTIONS) {
                    // For example "CAT" starting at column 2, row 1 with step (1, 1) over
                    // one-letter cells gives 3, so the end cell is column 4, row 3.
                    int length = matchLength(text, column, row, direction[0], direction[1]);
                    if (length > 0) {
                        return new HHWordSearchWordDescriptor(column, row,
                                column + direction[0] * (length - 1), row + direction[1] * (length - 1));
                    }
                }
            }
        }
        return null;
    }

    /**
     * Number of cells the word covers from (column, row) in the direction, or 0 if it does not
     * match there. A cell may hold more than one character.
     */
    private int matchLength(String text, int column, int row, int dx, int dy) {
        int position = 0;
        int cells = 0;
        while (position < text.length()) {
            HHGridEntry entry = grid.getEntry(column + dx * cells, row + dy * cells);
            String letter = entry == null ? null : entry.getTextInImage();
            if (letter == null || letter.isEmpty()
                    || !text.startsWith(letter.toUpperCase(Locale.ROOT), position)) {
                return 0;
            }
            // A multi-letter cell such as "QU" advances position by 2 but cells by 1, so the
            // returned length counts cells, not letters.
            position += letter.length();
            cells++;
        }
        return cells;
    }
}
