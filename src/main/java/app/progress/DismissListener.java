package app.progress;

/**
 * Callback handed to HelpWebViewClient at construction.
 */
public interface DismissListener {
    void onDismiss();
}
