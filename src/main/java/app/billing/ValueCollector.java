package app.billing;

import java.util.List;

import app.sync.StateHolder;
import app.sync.StateSnapshot;
import coroutines.Continuation;
import flow.FlowCollector;
import flowinternal.AbortFlowException;
import internal.Ref;
import lang.Unit;
import suspension.CoroutineSingletons;

public final class ValueCollector implements FlowCollector {
    public final int mode;
    public final Object target;

    public ValueCollector(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                List list = (List) obj;
                Object refreshPurchases = ((PurchaseManager) this.target).refreshPurchases(continuation);
                // Passes the suspension marker through so the caller suspends, and otherwise
                // reports completion. The list itself is not read.
                return refreshPurchases == CoroutineSingletons.COROUTINE_SUSPENDED ? refreshPurchases : Unit.INSTANCE;
            case 1:
                ((Ref) this.target).value = obj;
                // Keeps only the first value and stops collection by throwing.
                throw new AbortFlowException(this);
            default:
                ((StateHolder) this.target).latest.set((StateSnapshot) obj);
                return Unit.INSTANCE;
        }
    }
}
