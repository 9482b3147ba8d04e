/*
 * Completes a slide between the two pages of a LetterPagesView by swapping the owner's current and
 * next page references. The same two GridEditorView pages are reused in turn: the one that slid
 * out becomes the next page to slide in.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.editor.GridEditorView;
import app.editor.LetterPagesView;

/**
 * End of the letter pages' slide (kind 1): the page that slid in becomes the current one, the other
 * is hidden and put back in place, and the new page takes the keyboard.
 */
public final class PageSlideEndListener extends AnimatorListenerAdapter {
    public final LetterPagesView view;
    public final LetterPagesView owner;
    public final int kind;

    public PageSlideEndListener(LetterPagesView view, LetterPagesView owner, int kind) {
        this.view = view;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        GridEditorView previous = owner.currentPage;
        owner.currentPage = owner.nextPage;
        owner.nextPage = previous;
        previous.setVisibility(View.INVISIBLE);
        // Resetting the translation puts the hidden page back at rest, so its next slide starts
        // from zero offset.
        previous.setTranslationX(0.0f);
        previous.setClickable(true);
        // Reads currentPage after the swap, so the arriving page gets focus, not the one just
        // hidden.
        owner.currentPage.focusAndShowKeyboard();
    }
}
