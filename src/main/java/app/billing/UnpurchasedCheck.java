/*
 * Three-argument coroutine lambda that tells whether a SKU is still unpurchased and has product
 * details. invoke copies the SKU state and details into a new instance and runs it at once,
 * yielding a boxed Boolean without suspending.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

public final class UnpurchasedCheck extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public ProductDetails info;
    public SkuState state;

    public UnpurchasedCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object state, Object info, Object continuation) {
        // A new instance per call keeps concurrent checks from sharing the state and info fields.
        UnpurchasedCheck check = new UnpurchasedCheck(3, (Continuation) continuation);
        check.state = (SkuState) state;
        check.info = (ProductDetails) info;
        return check.invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SkuState skuState = this.state;
        // True only for an unpurchased SKU that also has group info. Null details give false.
        return Boolean.valueOf(skuState == SkuState.SKU_STATE_UNPURCHASED && this.info != null);
    }
}
