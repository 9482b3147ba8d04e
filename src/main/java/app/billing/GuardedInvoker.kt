package app.billing

import android.util.Log
import com.torletec.holding.wgskit.wss.WSSMainActivity
import kotlinx.coroutines.flow.FlowCollector
import ui.ActivityHolder

class GuardedInvoker(
    private val receiver: ProductTracker,
    private val holder: ActivityHolder,
) : FlowCollector<Boolean> {
    /**
     * Every value, repeats included, refreshes the banner ads. The holder's activity must be a
     * WSSMainActivity, or the cast throws.
     */
    override suspend fun emit(value: Boolean) {
        Log.d("WSSProVersionProduct", "${receiver.productId} is owned: $value")
        (holder.activity as WSSMainActivity).updateBannerAds()
    }
}
