/*
 * Collects ownership Booleans and logs each one. Whatever the value, it casts the holder's target
 * to the main activity to refresh banner ads, and a target of any other type throws.
 */
package app.billing

import android.util.Log
import app.camera3.ProxyHolder
import com.torletec.holding.wgskit.wss.WSSMainActivity
import kotlinx.coroutines.flow.FlowCollector

class GuardedInvoker(
    private val receiver: ProductTracker,
    private val holder: ProxyHolder,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        Log.d("WSSProVersionProduct", "${receiver.productId} is owned: $value")
        (holder.target as WSSMainActivity).updateBannerAds()
    }
}
