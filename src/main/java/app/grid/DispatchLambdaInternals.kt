// Members of the merged class that no job reaches: library internals, kept out of the build.
package app.grid

import Q0.N_2
import U5.M_2
import android.animation.ValueAnimator
import com.google.android.gms.internal.ads.Wc
import java.util.concurrent.CancellationException

/**
 * kind picks one of five branches and any value from 4 upward takes the last one; first, second
 * and p1 are cast per branch, so a kind paired with objects of other types fails with
 * ClassCastException.
 */
class DispatchLambda(val first: Any?, val kind: Int, val second: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The cause may be null and is passed unchanged to both calls, and the branch returns
        // Unit.
        0 -> {
            val cause = p1 as Throwable?
            (first as A0.q_2).h(cause)
            val holder = second as Wc
            (holder.Y as W5.c_2).g(cause)
            // hand every message still queued to the undelivered-element handler
            do {
                var item: Any? = (holder.Y as W5.c_2).y()
                // A W5.i result ends the loop the same as an empty queue.
                if (item is W5.i) item = null
                // handled is Unit only when an item was found, so the loop keeps pulling until the
                // first null or W5.i result.
                val handled = if (item == null) null else {
                    A0.r_2.b.g(item, cause)
                    Unit
                }
            } while (handled != null)
            Unit
        }
        1 -> {
            val builder = p1 as Q0.D_2
            val options = builder.a
            // These four values, 0, 0, -1 and -1, are written before the type check, so they hold
            // even when dest is not a Q0.x_2.
            options.f = 0
            options.g = 0
            options.h = -1
            options.i = -1

            val dest = first as Q0.v_2
            if (dest is Q0.x_2) {
                // The sequence starts at dest itself, each next element comes from Q0.b_2.k0
                // applied to the previous one, and it ends when that returns null.
                val iter = generateSequence(dest as Q0.v_2, Q0.b_2.k0).iterator()
                // pop up to the start destination unless the current parent is in the new hierarchy
                while (true) {
                    val hasNext = iter.hasNext()
                    val controller = second as Q0.z_2
                    // The whole chain was walked without meeting the current entry's parent, so d
                    // and e are set from controller.h().
                    if (!hasNext) {
                        builder.d = N2.Z2_2.a(controller.h()).h0
                        builder.e = true
                        break
                    }
                    val candidate = iter.next()
                    val current = controller.f()
                    // Reaching the current entry's b stops the walk and leaves d and e unchanged.
                    if (candidate == current?.b) break
                }
            }
            Unit
        }
        2 -> {
            // Returns null when entry.b is null or the c call returns null, the same entry when c
            // returns entry.b itself, and otherwise the value of the r3.e_2.m call.
            val entry = p1 as Q0.g_2
            val destNav = entry.b
            if (destNav != null) {
                val navigator = first as N_2
                val result = navigator.c(destNav, entry.b(), second as Q0.C_2?)
                // Kotlin == calls equals here, not an identity check.
                if (result == null) null
                else if (result == destNav) entry
                else {
                    val state = navigator.b()
                    val args = result.d(entry.b())
                    val controller = state.h
                    r3.e_2.m(controller.a, result, args, controller.i(), controller.o)
                }
            } else null
        }
        3 -> {
            // Only the path with a null err reads second.
            val err = p1 as Throwable?
            val holder = first as U.h_2
            if (err != null) {
                if (err is CancellationException) {
                    // d is set on every cancellation, but the three fields are cleared only if
                    // cancel(true) succeeded.
                    holder.d = true
                    val future = holder.b
                    if (future != null && future.b.cancel(true)) {
                        holder.a = null
                        holder.b = null
                        holder.c = null
                    }
                } else {
                    // Any other error goes to holder.b, and holder.d keeps its earlier value.
                    holder.b(err)
                }
            } else {
                val state = (second as U5.y).z()
                // An M_2 state means the job has not completed, and a U5.n_2 state carries a
                // failure to rethrow.
                if (state is M_2) throw IllegalStateException("This job has not completed yet")
                if (state is U5.n_2) throw state.a
                // Reached only when the state is neither M_2 nor U5.n_2.
                holder.a(U5.v_2.q(state))
            }
            Unit
        }
        else -> {
            // This branch serves every kind other than 0 to 3.
            val vs = p1 as w5.b_2
            val vector = first as w5.c_2
            val animator = second as ValueAnimator
            if (!vector.a.isNaN()) {
                // getAnimatedValue returns null for a missing name, so the animator must supply
                // every value read here.
                vs.a = animator.getAnimatedValue("zoom") as Float
                vs.b = vector.b
            }
            val anim = vector.f
            // c takes precedence over d, and whichever is set, the other is nulled. With both null
            // the pan fields keep their values.
            if (vector.c != null) {
                val px = animator.getAnimatedValue("panX") as Float
                val py = animator.getAnimatedValue("panY") as Float
                vs.d = null
                vs.c = t5.a_2(px, py)
                vs.e = false
                vs.f = anim
            } else if (vector.d != null) {
                val px = animator.getAnimatedValue("panX") as Float
                val py = animator.getAnimatedValue("panY") as Float
                vs.d = t5.e_2(px, py)
                vs.c = null
                vs.e = false
                vs.f = anim
            }
            // g, h and i are copied on every call, whatever the branches above did.
            vs.g = vector.g
            vs.h = vector.h
            vs.i = vector.i
            Unit
        }
    }
}
