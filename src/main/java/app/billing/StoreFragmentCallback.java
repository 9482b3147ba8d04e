/*
 * Flow collector that makes the store fragment redraw whenever any value arrives; mode only picks
 * how the value is cast: ProductDetails for mode 0, Boolean otherwise. It never suspends and
 * always returns Unit.
 */
package app.billing;

import com.torletec.holding.proversionstore.WSSStoreFragment;

import com.android.billingclient.api.ProductDetails;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class StoreFragmentCallback implements FlowCollector {
    public final int mode;
    public final WSSStoreFragment fragment;

    public StoreFragmentCallback(WSSStoreFragment wSSStoreFragment, int mode) {
        this.mode = mode;
        this.fragment = wSSStoreFragment;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                ProductDetails details = (ProductDetails) obj;
                this.fragment.refreshContent();
                return Unit.INSTANCE;
            case 1:
                ((Boolean) obj).booleanValue();
                this.fragment.refreshContent();
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).booleanValue();
                this.fragment.refreshContent();
                return Unit.INSTANCE;
        }
    }
}
