/*
 * Trial lifecycle values; TrialProduct.getTrialStatus yields only Active or Spent.
 */
package app.billing;

public enum TrialStatus {
    None,
    Available,
    Active,
    Spent;

    TrialStatus() {
    }
}
