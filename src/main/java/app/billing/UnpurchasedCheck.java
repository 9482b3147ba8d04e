package app.billing;

import app.common.GroupClassification;
import continuations.SuspendLambdaBase;
import coroutines.Continuation;
import functions.Function3;
import results.ResultKt;

public final class UnpurchasedCheck extends SuspendLambdaBase implements Function3 {
    public GroupClassification info;
    public SkuState state;

    public UnpurchasedCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        SkuState skuState = this.state;
        // True only for an unpurchased SKU that also has group info. A null info gives false.
        return Boolean.valueOf(skuState == SkuState.SKU_STATE_UNPURCHASED && this.info != null);
    }
}
