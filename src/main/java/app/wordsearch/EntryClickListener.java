package app.wordsearch;

/**
 * Told by HHWordSearchView after the user has changed the letter of a cell.
 */
public interface EntryClickListener {
    /** A letter was entered; the cell already holds it. */
    void wordEntered(String wordText);

    /** A letter was removed; the cell already has none. */
    void removeEntry(String wordText);
}
