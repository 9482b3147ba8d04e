package app.editor;

/**
 * action: 0 steps back one group, 1 focuses the current page, 2 shows the first group,
 * any other value steps forward.
 */
public final class TaskRunnable implements Runnable {

    public final int action;
    public final LetterPagesView owner;

    public TaskRunnable(final LetterPagesView owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                this.owner.animateToGroup(-1);
                break;
            case 1:
                this.owner.currentPage.focusAndShowKeyboard();
                break;
            case 2:
                LetterPagesView.showFirstGroup(this.owner);
                break;
            default:
                this.owner.animateToGroup(1);
                break;
        }
    }
}
