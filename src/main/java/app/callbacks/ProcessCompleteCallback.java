/*
 * Finishes a newly created grid once the letter pages report completion. From the sorter link it
 * reaches the creator fragment, marks the grid final, saves it with the app container's grid
 * manager and posts the closing step to the UI thread.
 */
package app.callbacks;

import android.content.Context;

import app.camera3.ProxyHolder;
import app.classification.SorterLink;
import app.editor.OnProcessCompleteListener;
import app.wordsearch.WordSearchActionRunnable;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;

import core.AppContainer;

/**
 * Completion of the letter pages, chosen by kind. Kind 6: every group has its letter, so the new
 * grid is finished: it stops being a draft (the home list shows it), is saved, and the creator
 * publishes it and closes. target is the sorter's SorterLink, whose owner holds the
 * creator fragment.
 */
public final class ProcessCompleteCallback implements OnProcessCompleteListener {
    public final Object target;
    public final int kind;

    public ProcessCompleteCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onProcessComplete() {
        // These casts run for every kind, so target must be a SorterLink whose owner is a
        // ProxyHolder that holds the creator fragment.
        SorterLink link = (SorterLink) target;
        HHWordSearchCreatorFragment fragment = (HHWordSearchCreatorFragment) ((ProxyHolder) link.owner).target;
        Context context = fragment.getContext();
        // A detached fragment has no context: completion is dropped, the grid stays a draft and
        // nothing is saved.
        if (context == null) {
            return;
        }
        HHGrid grid = fragment.grid;
        // Marked before saving, so the saved copy is already not a draft.
        grid.markNotDraft();
        AppContainer.getGridManager(context).saveGrid(grid, context);
        fragment.requireActivity().runOnUiThread(new WordSearchActionRunnable(fragment, 2));
    }
}
