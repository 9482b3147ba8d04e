/*
 * Only the confirm branch calls it, and only for a non-empty group.
 */
package app.sorter;

/**
 * Fired by a confirm click once the group view's group is marked verified.
 */
public interface ValidateListener {
    void onValidated();
}
