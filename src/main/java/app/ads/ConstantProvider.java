/*
 * A function wrapper whose delegate is always the shared FalseSupplier. Equality and hash code
 * both come from that delegate, so all ConstantProvider objects compare equal and share one hash
 * code.
 */
package app.ads;

import app.functions.FunctionMarker;
import app.runtime.DelegatingFunction;

public final class ConstantProvider implements DelegatingFunction {
    @Override // app.runtime.DelegatingFunction
    public final FunctionMarker getDelegate() {
        return FalseSupplier.INSTANCE;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof ConstantProvider ? obj instanceof DelegatingFunction ? FalseSupplier.INSTANCE.equals(((DelegatingFunction) obj).getDelegate()) : false : false;
    }

    @Override
    public final int hashCode() {
        return FalseSupplier.INSTANCE.hashCode();
    }
}
