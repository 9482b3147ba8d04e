/*
 * Resumes PurchaseManager.refreshPurchases for the manager it was built with: invokeSuspend keeps
 * the delivered value in result, sets the sign bit of label and passes itself back to that method.
 */
package app.billing;

import continuations.ContinuationBase;
import coroutines.Continuation;

public final class LoadContinuation extends ContinuationBase {
    public PurchaseManager args;
    public Object result;
    public int label;
    public final PurchaseManager manager;

    public LoadContinuation(PurchaseManager purchaseManager, Continuation continuation) {
        super(continuation);
        this.manager = purchaseManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.refreshPurchases(this);
    }
}
