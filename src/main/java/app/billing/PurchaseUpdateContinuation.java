/*
 * Resumes LifetimeProduct.consumePurchase: invokeSuspend stores the delivered value in result,
 * sets the sign bit of label and re-enters consumePurchase with two null arguments and itself,
 * returning what that call returns.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import continuations.ContinuationBase;

public final class PurchaseUpdateContinuation extends ContinuationBase {
    public LifetimeProduct args;
    public Purchase purchase;
    public Object result;
    public int label;
    public final LifetimeProduct product;

    public PurchaseUpdateContinuation(LifetimeProduct lifetimeProduct, ContinuationBase continuationBase) {
        super(continuationBase);
        this.product = lifetimeProduct;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.product.consumePurchase(null, null, this);
    }
}
