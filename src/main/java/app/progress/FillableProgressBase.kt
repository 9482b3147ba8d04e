package app.progress

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ProgressBar

abstract class FillableProgressBase(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    ProgressBar(context, attributeSet, defStyleAttr) {


    /**
     * Both accessors cast progressDrawable to LevelBarDrawable, so any other progress drawable
     * throws ClassCastException. The drawable's fillWithLevelColor field holds the flag, not this
     * view.
     */
    var fillWithHighestProgressColor: Boolean
        /**
         * If this is true, the color is taken from the highest progress position on the bar.
         *
         * @return true if this is enabled
         */
        get() {
            val drawable = progressDrawable
            return (drawable as LevelBarDrawable).fillWithLevelColor
        }
        /**
         * This should be set to true if the bar is a gradiant bar. So in that case, the progress bar
         * should select its color based on the same level as the current level of the progress bar.
         *
         * @param fillWithHighestProgressColor true if this progress bar is used for a gradiant bar
         */
        set(fillWithHighestProgressColor) {
            val drawable = progressDrawable
            (drawable as LevelBarDrawable).fillWithLevelColor = fillWithHighestProgressColor
        }
}
