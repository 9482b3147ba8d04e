// Modes of the merged ValueCollector that no job reaches (mode 1: the internals of kotlinx
// first(); mode 2: a library state holder), kept out of the build.
package app.billing;

import app.sync.StateHolder;
import app.sync.StateSnapshot;
import coroutines.Continuation;
import flow.FlowCollector;
import flowinternal.AbortFlowException;
import internal.Ref;
import lang.Unit;

/**
 * emit never suspends: it either stores the value and returns Unit or throws to end collection, so
 * the Continuation goes unused.
 */
public final class ValueCollector implements FlowCollector {
    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 1:
                ((Ref) this.target).value = obj;
                // Keeps only the first value and stops collection by throwing.
                throw new AbortFlowException(this);
            // The default branch casts target to StateHolder and the value to StateSnapshot, so
            // each emission replaces the holder's latest snapshot; a value of any other type
            // throws ClassCastException.
            default:
                ((StateHolder) this.target).latest.set((StateSnapshot) obj);
                return Unit.INSTANCE;
        }
    }
}
