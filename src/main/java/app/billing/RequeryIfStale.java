/*
 * Coroutine body that requeries product details for a tracker when a true flag arrives and the
 * tracker's last refresh is more than four hours old. create copies the flag into a new instance,
 * invoke runs that instance once, and invokeSuspend does the check, stamps the time and starts the
 * query.
 */
package app.billing;

import android.os.SystemClock;
import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RequeryIfStale extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public boolean fresh;
    public final ProductTracker product;

    public RequeryIfStale(ProductTracker productTracker, Continuation continuation) {
        super(2, continuation);
        this.product = productTracker;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        RequeryIfStale requeryIfStale = new RequeryIfStale(this.product, continuation);
        // Unboxing throws if the first argument is null or not a Boolean.
        requeryIfStale.fresh = ((Boolean) obj).booleanValue();
        return requeryIfStale;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Boolean fresh = (Boolean) obj;
        fresh.booleanValue();
        return ((RequeryIfStale) create(fresh, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // A false flag, or a resume after the query (label 1), ends at once with Unit.
        if (this.label == 0 && this.fresh) {
            // Boot-relative monotonic clock, so wall-clock changes do not move the window; for
            // example, a stamp of 1,000,000 and a current time of 15,500,000 differ by 14,500,000
            // and trigger a requery.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            ProductTracker productTracker = this.product;
            // Requery when the last refresh is older than four hours.
            if (elapsedRealtime - productTracker.lastRefreshMillis > 14400000) {
                // The stamp is set before the query starts, so further calls within four hours
                // skip the query even if this one fails.
                productTracker.lastRefreshMillis = SystemClock.elapsedRealtime();
                Log.v("WSSProduct", "Skus not fresh, requerying");
                this.label = 1;
                Object result = productTracker.queryProductDetails(this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
