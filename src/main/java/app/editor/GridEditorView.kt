/*
 * Splits a view into an image grid and a single-line capital-letter editor, placed side by side
 * when wider than tall and stacked otherwise. setEntries loads the grid entries, shows their
 * images, pre-fills the editor from the first entry and then opens a one-shot gate. The next
 * non-empty text, typed or sent by the editor action key, is written upper-cased into every entry
 * and reported through the group callback. onMeasure and onLayout share the companion's bound
 * helpers, so child sizes and positions agree.
 */
package app.editor

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.progress.CellGridLayout
import app.progress.StyledTextView
import app.util.ViewTagHelper
import com.torletec.holding.wgskit.HHGridEntry
import java.util.ArrayList
import kotlin.math.abs
import kotlin.math.min

class GridEditorView(context: Context)
    : ViewGroup(context), TextWatcher, TextView.OnEditorActionListener {

    val imageCarousel = CellGridLayout(context).apply { this@GridEditorView.addView(this) }

    /**
     * Caps and no-suggestion flags plus a single line keep input to one upper-case word; this view
     * listens to both text changes and editor actions.
     */
    val letterEditor = StyledTextView(context, null, android.R.attr.editTextStyle).apply {
        inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

        setTextColor(Color.BLACK)
        setSingleLine()
        gravity = Gravity.CENTER
        addView(this)
        addTextChangedListener(this@GridEditorView)
        setOnEditorActionListener(this@GridEditorView)
    }

    private val entries = ArrayList<HHGridEntry>()
    var changeCallback : GroupCallback? = null
    /**
     * One-shot gate: setEntries sets it to true and the first accepted input clears it, so later
     * edits are ignored until entries are set again.
     */
    var acceptUserInput = false

    init {
        ViewTagHelper.tag(imageCarousel)
        ViewTagHelper.tag(letterEditor)
    }

    override fun afterTextChanged(p0: Editable) {
        val newInput = p0.toString()

        if (newInput.isEmpty()) {
            return
        }

        if (!acceptUserInput) {
            return
        }

        acceptUserInput = false
        // Trimming happens after the emptiness check, so whitespace-only input still closes the
        // gate and writes an empty string into the entries.
        val inputStripped = p0.toString().trim() // Remove surrounding whitespace and new lines

        val newInputUpper = inputStripped.uppercase()
        entries.forEach { image ->
            image.setTextInImage(newInputUpper)
        }

        val callback = changeCallback
        if (callback != null) {
            // Every kind value ends in LetterPagesView.onGroupSolved with the callback's owner and
            // group; with no callback the entries are still updated.
            when (callback.kind) {
                0 -> {
                    LetterPagesView.onGroupSolved(callback.owner, callback.group)
                }
                1 -> {
                    LetterPagesView.onGroupSolved(callback.owner, callback.group)
                }
                else -> {
                    LetterPagesView.onGroupSolved(callback.owner, callback.group)
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    fun focusAndShowKeyboard() {
        isClickable = true
        // The keyboard is requested only when focus was actually gained; selectAll then lets the
        // next keystroke replace the current text.
        if (letterEditor.requestFocus()) {
            ContextCompat.getSystemService(letterEditor.context, InputMethodManager::class.java)!!.showSoftInput(letterEditor, InputMethodManager.SHOW_IMPLICIT)
        }
        letterEditor.selectAll()
    }

    override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
        // Runs the same commit path as a text change, so the action key with unchanged text still
        // fires the callback while the gate is open; returning true consumes the action.
        afterTextChanged(p0!!.editableText)
        return true
    }

    /**
     * newEntries must be non-empty, since the editor is pre-filled from its first element.
     */
    fun setEntries(
        newEntries: ArrayList<HHGridEntry>,
        groupCallback: GroupCallback
    ) {
        changeCallback = groupCallback
        entries.clear()
        // Copies the elements into the view's own list, so later changes to the caller's list do
        // not affect this view.
        entries.addAll(newEntries)
        val images = arrayListOf<ImageView>()

        entries.forEach {
            images.add(ImageView(context).apply {
                setImageBitmap(it.getImage())
                scaleType = ImageView.ScaleType.FIT_CENTER
            })
        }
        imageCarousel.setViews(images)

        letterEditor.apply {
            // Detaching the listener around setText keeps the pre-fill out of afterTextChanged;
            // the gate opens only after the listener is reattached.
            removeTextChangedListener(this@GridEditorView)
            if (newEntries[0].getTextInImage() != null) {
                setText(newEntries[0].getTextInImage()?.uppercase())
            } else {
                setText(null)
            }
            addTextChangedListener(this@GridEditorView)
            acceptUserInput = true
        }
        invalidate()
    }

    fun getEntries(): List<HHGridEntry> = entries


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The same bounds as onLayout; imageBounds and inputBounds take off the margins.
        val w = getSize(widthMeasureSpec)
        val h = getSize(heightMeasureSpec)

        val imageArea = imageBounds(w, h)
        imageCarousel.measure(makeMeasureSpec(imageArea.width(), EXACTLY), makeMeasureSpec(imageArea.height(), EXACTLY))

        val inputArea = inputBounds(w, h)
        val fullWidthSpec = makeMeasureSpec(inputArea.width(), EXACTLY)
        val fullHeightSpec = makeMeasureSpec(inputArea.height(), EXACTLY)
        letterEditor.measure(fullWidthSpec, fullHeightSpec)

    }

    override fun onLayout(p0: Boolean, p1: Int, p2: Int, p3: Int, p4: Int) {
        imageBounds(width, height).apply { imageCarousel.layout(left, top, right, bottom) }

        val inputArea = inputBounds(width, height)

        val inputWidth = inputArea.width()
        val inputHeight = inputArea.height()
        // Fits the text to the smaller side of the input area: a 235x280 area at density 2 gives
        // 235 / 2.4 ≈ 97.9.
        val maxDesiredTextSize = min(inputWidth, inputHeight) / (context.resources.displayMetrics.density * 1.2f)
        val currentTextSize = letterEditor.textSize
        // Skips reassigning a size already within 0.01, so each layout pass does not set the same
        // size again.
        if (abs(currentTextSize - maxDesiredTextSize) > 0.01f) {
            letterEditor.textSize = maxDesiredTextSize
        }
        letterEditor.layout(inputArea.left, inputArea.top, inputArea.right, inputArea.bottom)
    }


    companion object {
        /**
         * Uses 10px margins and takes the first half of the longer side; a square counts as
         * portrait. For example, 500x300 gives imageDiameter 235 and Rect(10,10,245,290).
         */
        fun imageBounds(width : Int, height: Int) : Rect {
            if (width - 20 > height - 20) {
                val imageDiameter = (width - 30) / 2
                return Rect(10, 10, 10 + imageDiameter, height - 10)
            } else {
                val imageDiameter = (height - 30) / 2
                return Rect(10, 10, width - 10, 10 + imageDiameter)
            }
        }

        /**
         * Takes the second half after a 10px gap: 500x300 gives Rect(255,10,490,290), and 300x500
         * gives Rect(10,255,290,490).
         */
        fun inputBounds(width : Int, height: Int) : Rect {
            if (width - 20 > height - 20) {
                val imageDiameter = (width - 30) / 2
                return Rect(20 + imageDiameter, 10, 20 + imageDiameter + imageDiameter, height - 10)
            } else {
                val imageDiameter = (height - 30) / 2
                return Rect(10, 20 + imageDiameter, width - 10, 20 + imageDiameter + imageDiameter)
            }
        }
    }




}
