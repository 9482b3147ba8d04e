/*
 * Handles the confirm button of a delete dialog by removing one marked word, given by its index
 * and text, from the fragment's word list and from the grid. It first checks with isWordAt that
 * the entry at wordIndex still has the captured text; if not, it shows a "word changed" message
 * and stops. Otherwise it logs a GridMarkedWordDeleted event when NativeLoader has an event
 * handler. It then removes the word item, refreshes the adapter, drops the matching descriptor and
 * line from the grid view, and saves the grid through the GridManager. An unset gridView, grid or
 * wordListAdapter reference throws UninitializedPropertyAccessException.
 */
package app.wordsearch;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler;

import core.AppContainer;

import grid.overlay.NativeLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import gridmanager.GridManager;

import kotlin.jvm.internal.Intrinsics;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchView;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchViewFragment;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;

public final class RemoveWordClickListener implements DialogInterface.OnClickListener {
    public final HHWordSearchViewFragment fragment;
    public final String text;
    /**
     * The same index is used for the fragment's word items and for the grid view's line list, so
     * the two lists must stay aligned position for position.
     */
    public final int wordIndex;

    public RemoveWordClickListener(HHWordSearchViewFragment hHWordSearchViewFragment, String str, int i) {
        this.fragment = hHWordSearchViewFragment;
        this.text = str;
        this.wordIndex = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HHWordSearchViewFragment hHWordSearchViewFragment = this.fragment;
        Intrinsics.checkNotNullParameter(hHWordSearchViewFragment, "this$0");
        String str = this.text;
        Intrinsics.checkNotNullParameter(str, "$text");
        HHWordSearchView gridView = hHWordSearchViewFragment.gridView;
        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridView");
            throw null;
        }
        int index = this.wordIndex;
        // The dialog may have been open while the list changed; deleting by a stale index would
        // remove a different word, so the text is checked first.
        if (!gridView.isWordAt(index, str)) {
            String title = hHWordSearchViewFragment.getString(R.string.wss_delete_title);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            String message = hHWordSearchViewFragment.getString(R.string.wss_word_changed_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            hHWordSearchViewFragment.showMessageDialog(title, message);
            return;
        }
        HHWordSearchView gridView2 = hHWordSearchViewFragment.gridView;
        if (gridView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridView");
            throw null;
        }
        // The line is read before any removal so that the logged markedWord is the text being
        // deleted.
        WordLine markedLine = (WordLine) gridView2.getGridLines().getWords().get(index);
        WSSWGSKitEventHandler eventLogger = NativeLoader.eventHandler;
        if (eventLogger != null) {
            HHGrid hHGrid = hHWordSearchViewFragment.grid;
            if (hHGrid != null) {
                Intrinsics.checkNotNullParameter(markedLine, "word");
                Bundle bundle = WSSWGSKitEventHandler.eventData(hHGrid);
                bundle.putString("markedWord", markedLine.getText());
                eventLogger.logEvent(bundle, "GridMarkedWordDeleted");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("grid");
                throw null;
            }
        }
        hHWordSearchViewFragment.getWordItems().remove(index);
        ArrayAdapter arrayAdapter = hHWordSearchViewFragment.wordListAdapter;
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
            HHWordSearchView gridView3 = hHWordSearchViewFragment.gridView;
            if (gridView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridView");
                throw null;
            }
            HHWordSearchWordDescriptor descriptor;
            if (!gridView3.isWordAt(index, str)) {
                descriptor = null;
            } else {
                WordLine line = (WordLine) gridView3.gridLines.getWords().get(index);
                // The descriptor holds the line's start column and row followed by its end column
                // and row, and it is what the grid's markedWords list is searched with.
                descriptor = new HHWordSearchWordDescriptor(line.getStart().getColumn(), line.getStart().getRow(), line.getEnd().getColumn(), line.getEnd().getRow());
            }
            HHWordSearchView gridView4 = hHWordSearchViewFragment.gridView;
            if (gridView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridView");
                throw null;
            }
            Intrinsics.checkNotNull(descriptor);
            // Removal happens only if buildWordEntry resolves the descriptor to a line still held by
            // gridLines.
            WordLine foundLine = gridView4.buildWordEntry(descriptor);
            if (foundLine != null) {
                HHGrid viewGrid = gridView4.grid;
                if (viewGrid != null) {
                    WordLinesView gridLines = gridView4.gridLines;
                    if (gridLines.getWords().contains(foundLine)) {
                        viewGrid.getMarkedWords().remove(descriptor);
                        // dirty must be set before invalidate, or WordLinesView.onDraw reuses its
                        // cached bitmap and the deleted line stays visible until the view's size
                        // changes.
                        gridLines.dirty = true;
                        gridLines.words.remove(foundLine);
                        gridLines.invalidate();
                    }
                }
            }
            HHWordSearchView gridView5 = hHWordSearchViewFragment.gridView;
            if (gridView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gridView");
                throw null;
            }
            Context context = hHWordSearchViewFragment.requireContext();
            GridManager gridManager = AppContainer.getGridManager(context);
            HHGrid hHGrid2 = gridView5.grid;
            Intrinsics.checkNotNull(hHGrid2);
            // The grid is saved after its marked word is removed, so the stored grid no longer
            // contains it.
            gridManager.saveGrid(hHGrid2, context);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("wordListAdapter");
        throw null;
    }
}
