/*
 * Flow collector that, on every emitted list, refreshes purchases through the PurchaseManager held
 * as target, so a target of another type throws ClassCastException. emit passes on the suspension
 * marker when the refresh suspends and otherwise yields Unit.
 */
package app.billing;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

public final class ValueCollector implements FlowCollector {
    public final int mode;
    public final Object target;

    public ValueCollector(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Mode 0, the one the app uses; the other modes are in ValueCollectorInternals.
        List list = (List) obj;
        Object refreshPurchases = ((PurchaseManager) this.target).refreshPurchases(continuation);
        return refreshPurchases == CoroutineSingletons.COROUTINE_SUSPENDED ? refreshPurchases : Unit.INSTANCE;
    }
}
