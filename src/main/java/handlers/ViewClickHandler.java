/*
 * Lets the user correct one letter of a recognized grid by tapping its cell. onClick finds the
 * entry under the last touch point and opens a dialog prefilled with its text. On OK it writes
 * back the trimmed, upper-cased letter, refreshes the view with applyGridMode, and tells the entry
 * listener whether a letter was entered or removed. Cancel changes nothing.
 */
package handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.torletec.holding.wgskit.HHGridEntry;
import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchView;

import java.util.Locale;

/**
 * Click on a view; kind 3: a tap on the grid image while its letters are reviewed. The cell under
 * the press point gets a new letter from a small dialog, and the view's entry listener is told.
 */
public final class ViewClickHandler implements View.OnClickListener {
    /**
     * onClick always casts target to HHWordSearchView, whatever kind holds, so any other object
     * throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        HHWordSearchView gridView = (HHWordSearchView) target;
        // With no grid loaded, the tap is ignored.
        if (gridView.grid == null) {
            return;
        }
        // lastTouch is in the image's own coordinates, which are the bitmap's.
        HHGridEntry entry = gridView.grid.findEntryAt(gridView.lastTouch);
        // A tap outside every cell finds no entry, so no dialog opens.
        if (entry == null) {
            return;
        }
        Context context = gridView.getContext();
        EditText input = new EditText(context);
        input.setSingleLine();
        // The caps flag only asks the keyboard for capitals. The OK handler still upper-cases the
        // text.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setText(entry.getTextInImage());
        // Selecting everything means typing replaces the old letter instead of adding to it.
        input.selectAll();
        new AlertDialog.Builder(context)
                .setTitle(R.string.wordsearch_edit_letter_title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> {
                    // Example: " a " becomes "A". Locale.ROOT keeps the result the same under any
                    // device locale.
                    String letter = input.getText().toString().trim().toUpperCase(Locale.ROOT);
                    String previous = entry.getTextInImage();
                    // Empty input stores null, not an empty string.
                    entry.setTextInImage(letter.isEmpty() ? null : letter);
                    // The view is refreshed before the listener is told, so the listener sees the
                    // updated grid.
                    gridView.applyGridMode();
                    if (gridView.onEntryClickListener != null) {
                        if (letter.isEmpty()) {
                            // Clearing a cell that had no letter tells the listener nothing.
                            if (previous != null) {
                                gridView.onEntryClickListener.removeEntry(previous);
                            }
                        } else {
                            // wordEntered runs even when the new letter equals the previous one.
                            gridView.onEntryClickListener.wordEntered(letter);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
