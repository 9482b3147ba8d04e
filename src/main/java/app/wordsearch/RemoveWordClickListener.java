package app.wordsearch;

import analytics.EventLogger;

import app.AppContainer;

import grid.overlay.NativeLoader;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import gridmanager.GridManager;

import L5.h_2;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchView;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchViewFragment;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;

/**
 * Confirms deletion of the marked word at wordIndex. It logs the event, drops the word from the
 * list, the grid's marked words and the line view, then saves the grid.
 */
public final class RemoveWordClickListener implements DialogInterface.OnClickListener {
    public final HHWordSearchViewFragment fragment;
    public final String text;
    public final int wordIndex;

    public RemoveWordClickListener(HHWordSearchViewFragment hHWordSearchViewFragment, String str, int i) {
        this.fragment = hHWordSearchViewFragment;
        this.text = str;
        this.wordIndex = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        HHWordSearchViewFragment hHWordSearchViewFragment = this.fragment;
        h_2.e(hHWordSearchViewFragment, "this$0");
        String str = this.text;
        h_2.e(str, "$text");
        HHWordSearchView gridView = hHWordSearchViewFragment.gridView;
        if (gridView == null) {
            h_2.h("gridView");
            throw null;
        }
        int index = this.wordIndex;
        // If the index and text no longer match, only a message dialog is shown and nothing is
        // removed.
        if (!gridView.containsWord(index, str)) {
            String title = hHWordSearchViewFragment.l(2131886396);
            h_2.d(title, "getString(...)");
            String message = hHWordSearchViewFragment.l(2131886228);
            h_2.d(message, "getString(...)");
            hHWordSearchViewFragment.showMessageDialog(title, message);
            return;
        }
        HHWordSearchView gridView2 = hHWordSearchViewFragment.gridView;
        if (gridView2 == null) {
            h_2.h("gridView");
            throw null;
        }
        WordLine markedLine = (WordLine) gridView2.getGridLines().getWords().get(index);
        EventLogger eventLogger = NativeLoader.defaultStyle;
        // Logging is skipped without a logger, but with a logger a missing grid throws before
        // anything is removed.
        if (eventLogger != null) {
            HHGrid hHGrid = hHWordSearchViewFragment.grid;
            if (hHGrid != null) {
                h_2.e(markedLine, "word");
                Bundle bundle = EventLogger.gridBundle(hHGrid);
                bundle.putString("markedWord", markedLine.getText());
                eventLogger.logEvent(bundle, "GridMarkedWordDeleted");
            } else {
                h_2.h("grid");
                throw null;
            }
        }
        // wordItems shrinks first; the line is still looked up afterwards at the same index in the
        // view's own list.
        hHWordSearchViewFragment.wordItems.remove(index);
        ArrayAdapter arrayAdapter = hHWordSearchViewFragment.wordListAdapter;
        if (arrayAdapter != null) {
            arrayAdapter.notifyDataSetChanged();
            HHWordSearchView gridView3 = hHWordSearchViewFragment.gridView;
            if (gridView3 == null) {
                h_2.h("gridView");
                throw null;
            }
            HHWordSearchWordDescriptor descriptor;
            if (!gridView3.containsWord(index, str)) {
                descriptor = null;
            } else {
                WordLine line = (WordLine) gridView3.gridLines.getWords().get(index);
                // The descriptor takes column before row for both ends.
                descriptor = new HHWordSearchWordDescriptor(line.getStart().getColumn(), line.getStart().getRow(), line.getEnd().getColumn(), line.getEnd().getRow());
            }
            HHWordSearchView gridView4 = hHWordSearchViewFragment.gridView;
            if (gridView4 == null) {
                h_2.h("gridView");
                throw null;
            }
            h_2.b(descriptor);
            // Removal happens only if findLine resolves the descriptor to a line still held by
            // gridLines.
            WordLine foundLine = gridView4.findLine(descriptor);
            if (foundLine != null) {
                HHGrid viewGrid = gridView4.grid;
                if (viewGrid != null) {
                    WordLinesView gridLines = gridView4.gridLines;
                    if (gridLines.getWords().contains(foundLine)) {
                        viewGrid.getMarkedWords().remove(descriptor);
                        // dirty must be set before invalidate, or onDraw would repaint the stale
                        // cached bitmap.
                        gridLines.dirty = true;
                        gridLines.words.remove(foundLine);
                        gridLines.invalidate();
                    }
                }
            }
            HHWordSearchView gridView5 = hHWordSearchViewFragment.gridView;
            if (gridView5 == null) {
                h_2.h("gridView");
                throw null;
            }
            Context context = hHWordSearchViewFragment.M();
            GridManager gridManager = AppContainer.gridManager(context);
            HHGrid hHGrid2 = gridView5.grid;
            h_2.b(hHGrid2);
            // The grid is saved even when no line was found to remove.
            gridManager.saveGrid(hHGrid2, context);
            return;
        }
        // Reached only with no adapter, after the item has already been removed from wordItems.
        h_2.h("wordListAdapter");
        throw null;
    }
}
