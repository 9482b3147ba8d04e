/*
 * Flattens a text recognition result into single characters. It walks blocks, lines, elements and
 * symbols in order and keeps each one-character symbol that has a box, together with its
 * confidence. parse returns a new list and does not touch page, so storing the list is left to the
 * caller.
 */
package reader;

import com.google.mlkit.vision.text.Text;

import gridtasks.GridTask;

import java.util.ArrayList;
import java.util.List;

import recognition.GridPageState;
import recognition.RecognizedChar;

/**
 * Reads one recognition result into a page (DispatchLambda kind 4): every single-character symbol
 * with a box becomes one of the page's characters.
 */
public final class GridReader {
    public final GridTask host;
    public final GridPageState page;

    public GridReader(GridTask host, GridPageState page) {
        this.host = host;
        this.page = page;
    }

    public List<RecognizedChar> parse(Text result) {
        ArrayList<RecognizedChar> found = new ArrayList<>();
        // A null result yields an empty list, never null.
        if (result == null) {
            return found;
        }
        for (Text.TextBlock block : result.getTextBlocks()) {
            for (Text.Line line : block.getLines()) {
                for (Text.Element element : line.getElements()) {
                    for (Text.Symbol symbol : element.getSymbols()) {
                        // Symbols of any other length, such as a surrogate pair of two chars, and
                        // symbols without a box are dropped, so every kept character has a
                        // position.
                        if (symbol.getText().length() == 1 && symbol.getBoundingBox() != null) {
                            // The box is in pixels of the bitmap that was recognised.
                            found.add(new RecognizedChar(symbol.getText().charAt(0), symbol.getConfidence(), symbol.getBoundingBox()));
                        }
                    }
                }
            }
        }
        return found;
    }
}
