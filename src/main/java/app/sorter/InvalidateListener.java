/*
 * Only ConfirmRejectClickListener's reject branch calls it, and only when one is set.
 */
package app.sorter;

/**
 * Fired by a reject click before the group view rebuilds its images.
 */
public interface InvalidateListener {
    void onInvalidated();
}
