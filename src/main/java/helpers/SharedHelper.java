/*
 * A HelperCallback that carries only the kind number it was built with.
 */
package helpers;

import app.actions.HelperCallback;

/**
 * The helper the main activity hands to the word-search view fragment (kind 8); nothing calls it.
 */
public final class SharedHelper implements HelperCallback {
    public final int kind;

    public SharedHelper(int kind) {
        this.kind = kind;
    }
}
