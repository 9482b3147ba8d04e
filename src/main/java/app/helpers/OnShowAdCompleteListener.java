/*
 * A single abstract method, so a lambda or method reference can serve as the listener.
 */
package app.helpers;

/**
 * Told when an app-open ad has finished showing.
 */
public interface OnShowAdCompleteListener {
    void onShowAdComplete();
}
