/*
 * Turns text recognition results into grid content, with the behaviour picked by kind. Kind 4
 * parses one result with a GridReader, stores it on the reader's page, closes the recognizer and
 * finishes the host's task run. Kind 5 runs once per page of a Pipeline. Each call adds the
 * upright single-character symbols to that page's GridPageState and then moves the pipeline on.
 * After the last page it maps every stored character box into grid coordinates, gives each entry
 * at most one nearby character, turns those into letters and finishes the task.
 */
package app.grid

import android.graphics.Rect
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import java.util.Locale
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
     * Each kind casts first, second and the argument to its own types. Kinds 4 and 5 read text
     * recognition results; any other kind returns null.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The page is updated from the parsed result before the recognizer is closed and the task
        // run is finished, so the page already holds the result when the finish is signalled.
        4 -> {
            val result = p1 as Text?
            val reader = first as GridReader
            reader.page.update(reader.parse(result))
            (second as TextRecognizer).close()
            reader.host.taskRun.finish()
            Unit
        }
        5 -> {
            val result = p1 as Text?
            val pipe = first as Pipeline
            // A null result throws here, so no characters are stored and the pipeline neither
            // advances nor finishes for this call.
            result!!
            val gridState = second as GridPageState
            // Flattens blocks, lines, elements and symbols in the order the recognizer returns
            // them, so every later step sees one flat list of symbols.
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
                        val pts = token.cornerPoints!!
                        val tl = pts[0]; val tr = pts[1]; val br = pts[2]; val bl = pts[3]
                        // Corner points are read as top-left, top-right, bottom-right,
                        // bottom-left. At least two of the other three corners must lie right of
                        // top-left and at least two below it. For corners (0,0), (10,0), (10,12),
                        // (0,12), the x values 10, 10, 0 give two above 0 and the y values 0, 12,
                        // 12 give two above 0, so the symbol is kept.
                        val horizMatch = Array(3) { i -> arrayOf(tr.x, br.x, bl.x)[i] > tl.x }
                        if (horizMatch.count { it } > 1) {
                            val vertMatch = Array(3) { i -> arrayOf(tr.y, br.y, bl.y)[i] > tl.y }
                            if (vertMatch.count { it } > 1)
                                char = RecognizedChar(token.text.single(), token.confidence, bbox)
                        }
                    }
                }
                // Characters build up in the state passed as second. Symbols that are not one
                // character, or that have no box or fail the corner test, leave it unchanged.
                if (char != null) gridState.chars.add(char)
            }

            // Every page except the last only advances index and calls next. All coordinate
            // mapping and matching waits until index reaches the last page.
            if (pipe.index < pipe.pages!!.size - 1) {
                pipe.index++
                pipe.next()
            } else {
                pipe.recognizer.close()
                val gridPages = pipe.pages!!
                val taskRun = pipe.owner.taskRun
                // Throws before any page is touched when the task run has no config.
                taskRun.config!!
                for (pg in gridPages) {
                    // move each character box from page coordinates into grid coordinates
                    for (raw in pg.chars) {
                        val box = raw.boundingBox!!
                        val result2 = Rect().apply {
                            // A scaled page divides by its scale and then adds the page offset.
                            // With scale 2, bounds.left 100 and box.left 40, the new left is 40 /
                            // 2 + 100 = 120. An unscaled page only adds the offset.
                            if (pg.isScaled()) {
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
                        // Writes back into the character's own Rect, so pg.chars holds grid
                        // coordinates from here on. Every character must have a non-null box.
                        with(box) { left = result2.left; top = result2.top; right = result2.right; bottom = result2.bottom }
                    }
                    // A working copy, so a character taken by one entry is not offered to later
                    // entries, while pg.chars itself keeps every character.
                    val remaining = mutableListOf<RecognizedChar>().apply { addAll(pg.chars) }
                    for (entry in pg.entries) {
                        val inBounds = mutableListOf<RecognizedChar>()
                        val entryRect = entry.bounds
                        for (c in remaining) {
                            val box = c.boundingBox
                            if (box != null) {
                                val width = max(0, min(box.right, entryRect.right) - max(box.left, entryRect.left))
                                // Keeps only characters whose box shares a positive area with the
                                // entry. Boxes that merely touch an edge give zero and are
                                // skipped.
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
                                        if (max(0, min(bestBox.bottom, otherBox.bottom) - max(bestBox.top, otherBox.top)) * width * 100.0F / smallerArea >= 10.0F)
                                            cluster.add(other)
                                    }
                                    if (cluster.size > 1)
                                        cluster.sortWith(compareBy<RecognizedChar> { it.confidence })
                                    while (cluster.size > 1) {
                                        selected.add(cluster.first())
                                        candidates.remove(cluster.first())
                                        cluster.removeAt(0)
                                    }
                                    candidates.remove(cluster.first())
                                }
                                candidates = selected
                            }
                            // The lower-confidence duplicates collected in selected are removed
                            // from both lists. With a single overlapping character, candidates
                            // stays empty and nothing is removed.
                            for (c in candidates) { remaining.remove(c); inBounds.remove(c) }

                            val entryBounds = entry.bounds
                            // Squared centre distances are compared against this starting value,
                            // so a character is picked only if its squared distance is below it.
                            var bestDist = 1.6777216E7
                            for (c in inBounds) {
                                val box = c.boundingBox ?: continue
                                val dx = entryBounds.centerX() - box.centerX()
                                val dy = entryBounds.centerY() - box.centerY()
                                val dist = (dy * dy + dx * dx).toDouble()
                                if (dist < bestDist) { nearest = c; bestDist = dist }
                            }
                            // Only characters strictly inside the radius are kept. Center offsets
                            // 3 and 4 give distance 5, kept only when middleRadius exceeds 5.
                            if (!(sqrt(bestDist) < entry.middleRadius)) nearest = null

                            // Only the chosen character is taken out of remaining. The entry's
                            // other overlapping characters stay available to later entries.
                            if (nearest != null) remaining.remove(nearest)
                        }
                        if (nearest != null) {
                            // Locale.ROOT keeps the uppercasing independent of the device locale.
                            // An entry with no chosen character keeps its previous text until the
                            // next loop checks it.
                            entry.textInImage = nearest.character.toString().uppercase(Locale.ROOT)
                            entry.textInImageConfidence = nearest.confidence
                        }
                    }
                    // map digits that look like letters and drop anything that is not a letter
                    for (entry in pg.entries) {
                        // Text that is missing or longer than one character is cleared.
                        // Uppercasing 'ß' with Locale.ROOT gives "SS", so such an entry ends up
                        // null here.
                        if (entry.textInImage != null && entry.textInImage!!.length == 1) {
                            if (entry.textInImage == "0")       { entry.textInImage = "O"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "1")  { entry.textInImage = "I"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "2")  { entry.textInImage = "Z"; entry.textInImageConfidence = 0.0F }
                            else if (entry.textInImage == "|")  { entry.textInImage = "I"; entry.textInImageConfidence = 0.0F }
                            else {
                                val ch = entry.textInImage!!.single()
                                if (ch !in 'A'..'Z' && ch !in 'a'..'z' && ch !in '\u00c0'..'\u00ff') { entry.textInImage = null; entry.textInImageConfidence = 0.0F }
                            }
                        } else {
                            entry.textInImage = null
                            entry.textInImageConfidence = 0.0F
                        }
                    }
                }
                // Runs only after every page has been mapped and matched, so the task is finished
                // exactly once, at the end of the last page.
                taskRun.task.finish(true)
            }
            Unit
        }
        // Kinds 0 to 3 and the zoom animator (library internals) are in DispatchLambdaInternals.kt.
        else -> null
    }
}
