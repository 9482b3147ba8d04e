/*
 * Purchase states of one SKU, from unpurchased through pending to acknowledged.
 */
package app.billing;

public enum SkuState {
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED;

    SkuState() {
    }
}
