package app.billing;

import concurrent.CoroutineScope;
import continuations.SuspendLambdaBase;
import coroutines.Continuation;
import functions.Function2;
import lang.Unit;
import results.ResultKt;

/**
 * Coroutine body that refreshes subscription data and then in-app purchase data. The scope
 * argument is not used.
 */
public final class ProductManagerCoroutine extends SuspendLambdaBase implements Function2 {
    public final PurchaseManager manager;

    public ProductManagerCoroutine(PurchaseManager purchaseManager, Continuation continuation) {
        super(2, continuation);
        this.manager = purchaseManager;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new ProductManagerCoroutine(this.manager, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProductManagerCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result before any refresh starts.
        ResultKt.throwOnFailure(obj);
        this.manager._subscriptions.refresh();
        this.manager._inApp.refresh();
        return Unit.INSTANCE;
    }
}
