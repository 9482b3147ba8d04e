/*
 * A Runnable that reports a finished step to its owner. The owner is cast by kind only when run,
 * so a mismatched owner and kind fails there with ClassCastException.
 */
package app.callbacks;

import app.creator.GridCreatorProcess;
import app.grid2.GridCapture;

/**
 * Hands a finished step back to its owner; kind picks the owner's type. Kind 16: text recognition
 * of a live camera grid ended (GridCapture). Kind 27: holder of the word-search view fragment (for
 * LineTouchListener; not run). Kind 28: text recognition in the creator ended (GridCreatorProcess).
 */
public final class OwnerCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public OwnerCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                ((GridCapture) owner).publish();
                break;
            case 28:
                ((GridCreatorProcess) owner).onTextRecognized();
                break;
            // Kind 27 and any other unlisted kind do nothing when run.
            default:
                break;
        }
    }
}
