/*
 * A mutable holder for a word and its start and end grid cells.
 */
package app.wordsearch;

public final class WordPlacement {
    public int endCol;
    public int endRow;
    public String word;
    public int startCol;
    public int startRow;
}
