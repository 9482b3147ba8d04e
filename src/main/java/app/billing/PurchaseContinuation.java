/*
 * Resumes LifetimeProduct.queryPurchases for the product given at construction: invokeSuspend
 * saves the delivered value in result, sets the sign bit of label and re-enters that method with
 * itself as continuation.
 */
package app.billing;

import app.common.QueryOutcome;
import continuations.ContinuationBase;

public final class PurchaseContinuation extends ContinuationBase {
    public LifetimeProduct args;
    public QueryOutcome outcome;
    public Object result;
    public int label;
    public final LifetimeProduct product;

    public PurchaseContinuation(LifetimeProduct lifetimeProduct, ContinuationBase continuationBase) {
        super(continuationBase);
        this.product = lifetimeProduct;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.product.queryPurchases(this);
    }
}
