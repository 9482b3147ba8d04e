/*
 * Resumes a ForwardingCollector's emit: invokeSuspend records the delivered value in result, sets
 * the sign bit of label, and calls emit with a null value and itself as continuation, returning
 * whatever emit returns.
 */
package app.billing;

import app.flows.ForwardingCollector;
import continuations.ContinuationBase;
import coroutines.Continuation;

public final class ProductFlowContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final ForwardingCollector collector;

    public ProductFlowContinuation(ForwardingCollector forwardingCollector, Continuation continuation) {
        super(continuation);
        this.collector = forwardingCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
