/*
 * Lets a caller hand one UI step to a thread or handler as a Runnable. Modes 0 and 1 toggle the
 * creator fragment's spinner, and any other value finishes creation.
 */
package app.wordsearch

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment

/**
 * Runnable that performs one of the creator fragment's UI actions, selected by [mode].
 */
class WordSearchActionRunnable(val fragment: HHWordSearchCreatorFragment, val mode : Int) : Runnable {


    override fun run() {
        when (mode) {
            // hide the spinner
            0 -> {
                fragment.spinner.visibility = View.GONE
            }
            // show the spinner
            1 -> {
                fragment.spinner.visibility = View.VISIBLE
            }
            // publish the created word search and navigate back
            else -> {
                val grid = fragment.grid
                val navigationResId = fragment.navigationResId

                val result = Bundle().apply{
                    putLong("crosswordId", grid.crosswordId)
                    putString("imageHash", grid.imageHash)
                    putInt("wgsNavigationResId", navigationResId)
                }
                fragment.parentFragmentManager.setFragmentResult(
                    "wgsCreationComplete",
                    result
                )
                // The result is set before navigating up. The nav host is found by navigationResId
                // in the activity's fragment manager, and the cast throws if that id holds no
                // NavHostFragment.
                NavHostFragment.findNavController(fragment.requireActivity().supportFragmentManager.findFragmentById(navigationResId) as NavHostFragment)
                    .navigateUp()
            }
        }
    }
}
