package app.actions;

/**
 * Type of the helper the main activity shares with the word-search view fragment
 * (HHWordSearchViewFragment.sharedHelper). No member is called on it.
 */
public interface HelperCallback {
}
