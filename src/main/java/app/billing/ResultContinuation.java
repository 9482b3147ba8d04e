/*
 * Resumes the emit of the ForwardingCollector kept in args: invokeSuspend stores the delivered
 * value in result, sets the sign bit of label and calls emit with null and itself.
 */
package app.billing;

import app.flows.ForwardingCollector;
import continuations.ContinuationBase;
import coroutines.Continuation;

public final class ResultContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final ForwardingCollector args;

    public ResultContinuation(ForwardingCollector collector, Continuation continuation) {
        super(continuation);
        this.args = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.args.emit(null, this);
    }
}
