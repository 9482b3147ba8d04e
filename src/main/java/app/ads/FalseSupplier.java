/*
 * A zero-argument function that returns Boolean.FALSE on every call, shared through a single
 * INSTANCE built with arity 0.
 */
package app.ads;

import app.lambdas.NoArgFunction;
import app.runtime.LambdaBase;

public final class FalseSupplier extends LambdaBase implements NoArgFunction {
    public static final FalseSupplier INSTANCE = new FalseSupplier(0);

    @Override // app.lambdas.NoArgFunction
    public final Object invoke() {
        return Boolean.FALSE;
    }

    public FalseSupplier(int arity) {
        super(arity);
    }
}
