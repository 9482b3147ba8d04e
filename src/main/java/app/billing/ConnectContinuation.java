/*
 * Resumes PurchaseManager.queryPurchases: invokeSuspend stores the delivered value in result, sets
 * the sign bit of label, and re-enters that static method with two null arguments and itself as
 * continuation.
 */
package app.billing;

import continuations.ContinuationBase;

public final class ConnectContinuation extends ContinuationBase {
    public String[] args;
    public Object result;
    public int label;
    public final PurchaseManager manager;

    public ConnectContinuation(PurchaseManager purchaseManager, ContinuationBase continuationBase) {
        super(continuationBase);
        this.manager = purchaseManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PurchaseManager.queryPurchases(this.manager, null, null, this);
    }
}
