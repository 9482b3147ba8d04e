/*
 * Resumes ProductTracker.refreshPurchases on the tracker it holds: invokeSuspend saves the
 * delivered value in result, sets the sign bit of label and passes itself as continuation back
 * into that method.
 */
package app.billing;

import continuations.ContinuationBase;

public final class ProductRefreshContinuation extends ContinuationBase {
    public ProductTracker args;
    public Object result;
    public int label;
    public final ProductTracker product;

    public ProductRefreshContinuation(ProductTracker productTracker, ContinuationBase continuationBase) {
        super(continuationBase);
        this.product = productTracker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.product.refreshPurchases(this);
    }
}
