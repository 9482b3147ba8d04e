package app.grid

import Q0.N_2
import U5.M_2
import android.animation.ValueAnimator
import android.graphics.Rect
import com.google.android.gms.internal.ads.Wc
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import pipeline.Pipeline
import reader.GridReader
import recognition.GridPageState
import recognition.RecognizedChar

/**
 * Single-argument function whose behaviour is selected by [kind].
 */
class DispatchLambda(val first: Any?, val kind: Int, val second: Any?) : (Any?) -> Any? {
    /**
     * Each kind casts first, second and the argument to its own types. Any kind outside 0..5 takes
     * the last branch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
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
            options.f = 0
            options.g = 0
            options.h = -1
            options.i = -1

            val dest = first as Q0.v_2
            if (dest is Q0.x_2) {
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
            val entry = p1 as Q0.g_2
            val destNav = entry.b
            if (destNav != null) {
                val navigator = first as N_2
                val result = navigator.c(destNav, entry.b(), second as Q0.C_2?)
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
                    holder.b(err)
                }
            } else {
                val state = (second as U5.y).z()
                // An M_2 state means the job has not completed, and a U5.n_2 state carries a
                // failure to rethrow.
                if (state is M_2) throw IllegalStateException("This job has not completed yet")
                if (state is U5.n_2) throw state.a
                holder.a(U5.v_2.q(state))
            }
            Unit
        }
        4 -> {
            val result = p1 as Text?
            val reader = first as GridReader
            reader.grid.update(reader.parse(result))
            (second as TextRecognizer).close()
            reader.host.indicator.finish()
            Unit
        }
        5 -> {
            val result = p1 as Text?
            val pipe = first as Pipeline
            result!!
            val gridState = second as GridPageState
            val words = ArrayList<Text.Symbol>()
            for (block in result.textBlocks) {
                for (line in block.lines) {
                    for (element in line.elements) {
                        for (token in element.symbols) {
                            words.add(token!!)
                        }
                    }
                }
            }

            // keep single characters whose corner points show an upright reading direction
            for (token in words) {
                var char: RecognizedChar? = null
                if (token.text.length == 1) {
                    val bbox = token.boundingBox
                    if (bbox != null) {
                        // Corner points run top-left, top-right, bottom-right, bottom-left. A null
                        // array throws here.
                        val pts = token.cornerPoints!!
                        val tl = pts[0]; val tr = pts[1]; val br = pts[2]; val bl = pts[3]
                        // At least two of the other corners must lie right of top-left. An upright
                        // box has tr.x and br.x greater and passes with 2. A box turned half round
                        // has none.
                        val horizMatch = Array(3) { i -> arrayOf(tr.x, br.x, bl.x)[i] > tl.x }
                        if (horizMatch.count { it } > 1) {
                            val vertMatch = Array(3) { i -> arrayOf(tr.y, br.y, bl.y)[i] > tl.y }
                            // The same test downward, since image y grows toward the bottom. An
                            // upright box has br.y and bl.y greater.
                            if (vertMatch.count { it } > 1)
                                char = RecognizedChar(token.text.single(), token.confidence, bbox)
                        }
                    }
                }
                if (char != null) gridState.chars.add(char)
            }

            // Pages are recognized one at a time, and matching runs only after the last page
            // returns.
            if (pipe.index < pipe.pages!!.size - 1) {
                pipe.index++
                pipe.next()
            } else {
                pipe.recognizer.close()
                val gridPages = pipe.pages!!
                val callback = pipe.owner.voteManager
                callback.state!!
                for (pg in gridPages) {
                    // move each character box from page coordinates into grid coordinates
                    for (raw in pg.chars) {
                        val box = raw.boundingBox!!
                        val result2 = Rect().apply {
                            if (pg.isScaled()) {
                                // Scaled pages divide by scale before offsetting: left 200, scale
                                // 2 and bounds.left 50 give 150.
                                left = (box.left / pg.scale + pg.bounds.left).toInt()
                                top = (box.top / pg.scale + pg.bounds.top).toInt()
                                right = (box.right / pg.scale + pg.bounds.left).toInt()
                                bottom = (box.bottom / pg.scale + pg.bounds.top).toInt()
                            } else {
                                left = pg.bounds.left + box.left
                                top = pg.bounds.top + box.top
                                right = pg.bounds.left + box.right
                                bottom = pg.bounds.top + box.bottom
                            }
                        }
                        // Writes back into the character's own Rect, so the page's characters stay
                        // in grid coordinates.
                        with(box) { left = result2.left; top = result2.top; right = result2.right; bottom = result2.bottom }
                    }
                    // A character claimed by one entry leaves this list, so earlier entries claim
                    // first.
                    val remaining = mutableListOf<RecognizedChar>().apply { addAll(pg.chars) }
                    for (entry in pg.entries) {
                        val inBounds = mutableListOf<RecognizedChar>()
                        val entryRect = entry.bounds
                        for (c in remaining) {
                            val box = c.boundingBox
                            if (box != null) {
                                val width = max(0, min(box.right, entryRect.right) - max(box.left, entryRect.left))
                                // Boxes that only share an edge give zero overlap and are skipped.
                                if (max(0, min(box.bottom, entryRect.bottom) - max(box.top, entryRect.top)) * width > 0)
                                    inBounds.add(c)
                            }
                        }
                        var nearest: RecognizedChar? = null
                        if (!inBounds.isEmpty()) {
                            var candidates = mutableListOf<RecognizedChar>()
                            val selected = mutableListOf<RecognizedChar>()
                            // among overlapping characters only the last after sorting survives
                            if (inBounds.size >= 2) {
                                candidates.addAll(inBounds)
                                while (!candidates.isEmpty()) {
                                    val best = candidates.first()
                                    val cluster = mutableListOf(best)
                                    for (i in 1 until candidates.size) {
                                        val other = candidates[i]
                                        val bestBox = best.boundingBox!!
                                        val otherBox = other.boundingBox!!
                                        val smallerArea = min(bestBox.height(), otherBox.height()) * min(bestBox.width(), otherBox.width())
                                        val width = max(0, min(bestBox.right, otherBox.right) - max(bestBox.left, otherBox.left))
                                        // Overlap is measured against min height times min width.
                                        // Two 20x20 boxes sharing a 20x2 strip give 40/400,
                                        // exactly 10%, so they cluster.
                                        if (max(0, min(bestBox.bottom, otherBox.bottom) - max(bestBox.top, otherBox.top)) * width * 100.0F / smallerArea >= 10.0F)
                                            cluster.add(other)
                                    }
                                    if (cluster.size > 1)
                                        // Sorted by ascending confidence. The sort is stable, so
                                        // on a tie the later candidate is kept.
                                        cluster.sortWith(compareBy<RecognizedChar> { it.confidence })
                                    while (cluster.size > 1) {
                                        selected.add(cluster.first())
                                        candidates.remove(cluster.first())
                                        cluster.removeAt(0)
                                    }
                                    // The highest-confidence member leaves candidates without
                                    // joining selected, so it stays in inBounds.
                                    candidates.remove(cluster.first())
                                }
                                candidates = selected
                            }
                            // Only discarded cluster members are removed, from remaining too, so
                            // no later entry can match them.
                            for (c in candidates) { remaining.remove(c); inBounds.remove(c) }

                            val entryBounds = entry.bounds
                            // A character at this squared distance or beyond is never chosen.
                            var bestDist = 1.6777216E7
                            for (c in inBounds) {
                                val box = c.boundingBox ?: continue
                                val dx = entryBounds.centerX() - box.centerX()
                                val dy = entryBounds.centerY() - box.centerY()
                                val dist = (dy * dy + dx * dx).toDouble()
                                if (dist < bestDist) { nearest = c; bestDist = dist }
                            }
                            // Only characters strictly inside the radius are kept. Center offsets
                            // 3 and 4 give distance 5, kept only when middleRadius() exceeds 5.
                            if (!(sqrt(bestDist) < entry.middleRadius())) nearest = null

                            if (nearest != null) remaining.remove(nearest)
                        }
                        if (nearest != null) {
                            // Locale.ROOT keeps the result independent of the device locale. 'ß'
                            // becomes "SS" and is cleared below because its length is not 1.
                            entry.textInImage = nearest.character.toString().uppercase(Locale.ROOT)
                            entry.textInImageConfidence = nearest.confidence
                        }
                    }
                    // map digits that look like letters and drop anything that is not a letter
                    for (entry in pg.entries) {
                        if (entry.textInImage != null && entry.textInImage!!.length == 1) {
                            // Look-alike digits and '|' are replaced with letters, and their
                            // confidence is dropped to 0.
                            if (entry.textInImage == "0")       { entry.textInImage = "O"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "1")  { entry.textInImage = "I"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "2")  { entry.textInImage = "Z"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "|")  { entry.textInImage = "I"; entry.textInImageConfidence = 0.0F }
                            else {
                                val ch = entry.textInImage!!.single()
                                // 'ÿ' uppercases to U+0178, which is outside this range, so it is
                                // cleared.
                                if (ch !in 'A'..'Z' && ch !in 'a'..'z' && ch !in '\u00c0'..'\u00ff') { entry.textInImage = null; entry.textInImageConfidence = 0.0F }
                            }
                        } else {
                            entry.textInImage = null
                            entry.textInImageConfidence = 0.0F
                        }
                    }
                }
                callback.helper.finish(true)
            }
            Unit
        }
        else -> {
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
            vs.g = vector.g
            vs.h = vector.h
            vs.i = vector.i
            Unit
        }
    }
}
