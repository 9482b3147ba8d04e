/*
 * Holds two helpers for fragments. One passes a fragment result to a listener, and the other gives
 * an image button a round background in the accent colour.
 */
package common

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import theme.ContextColors

/**
 * Listens on the fragment's parent fragment manager for the creator's "wgsCreationComplete" result
 * while the fragment is at least started.
 */
fun registerFragmentCallback(fragment: Fragment, listener: (String, Bundle) -> Unit) {
    // Passing the fragment as lifecycle owner removes the listener when the fragment is destroyed,
    // and a later registration for the same key replaces this one.
    fragment.parentFragmentManager.setFragmentResultListener("wgsCreationComplete", fragment) { key, bundle ->
        listener(key, bundle)
    }
}

/**
 * The round action-button look of the home screen: a filled circle in the theme's accent colour
 * with the icon scaled inside.
 */
fun applyButtonStyle(button: ImageButton) {
    val background = GradientDrawable()
    background.shape = GradientDrawable.OVAL
    background.setColor(ContextColors.accentColor(button.context))
    button.background = background
    button.scaleType = ImageView.ScaleType.FIT_CENTER
}
