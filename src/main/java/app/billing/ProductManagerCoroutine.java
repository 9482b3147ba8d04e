/*
 * Coroutine body that refreshes the manager's subscription purchases and then its in-app
 * purchases, one after the other. label records how far it has got, so a resumed run continues at
 * the second step.
 */
package app.billing;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProductManagerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final PurchaseManager manager;

    public ProductManagerCoroutine(PurchaseManager purchaseManager, Continuation continuation) {
        super(2, continuation);
        this.manager = purchaseManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProductManagerCoroutine(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProductManagerCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // label is set before each call so that a resume after suspension skips the finished step;
        // when a call returns without suspending, control falls straight through to the next one.
        if (this.label == 0) {
            this.label = 1;
            if (this.manager.getSubscriptions().refreshPurchases(this) == suspended) {
                return suspended;
            }
        }
        if (this.label == 1) {
            this.label = 2;
            if (this.manager.getInApp().refreshPurchases(this) == suspended) {
                return suspended;
            }
        }
        // Reached when the second refresh completes without suspending, or on a resume with label
        // 2.
        return Unit.INSTANCE;
    }
}
