/*
 * Access states the product can be in; ProductPresenter branches on them.
 */
package app.billing;

public enum ProductState {
    HHProductStateUnknown,
    HHProductStateTrialAvailable,
    HHProductStateInTrial,
    HHProductStateSubscribed,
    HHProductStateLifetimeAccess,
    HHProductStateMustPurchase;

    ProductState() {
    }
}
