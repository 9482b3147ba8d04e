/*
 * Carries out small UI and background jobs, picking one by `taskIndex` and casting `target` and
 * `data` to the types that job expects. One job runs a Runnable and then wakes a thread waiting on
 * a GlTaskQueue monitor. The gallery import path spans three jobs: index 25 decodes an image Uri
 * and posts the result to the UI handler, index 26 checks the detected grid and saves it, and
 * index 27 opens the creator screen. Index 26 queues index 27 itself with a new TaskRunnable.
 */
package app.tasks

import core.BitmapLoader
import classification.GridPictureImport
import app.ads.GridDecodeTask
import grid.overlay.NativeLoader
import com.torletec.holding.wgskit.R
import com.torletec.holding.wgskit.HHGrid
import com.torletec.holding.wgskit.HHGridList
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment
import com.torletec.holding.wgskit.wss.WSSCameraFragment
import com.torletec.holding.wgskit.wss.WSSHomeFragment
import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler
import app.grid2.GlTaskQueue
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import java.io.IOException

// Runs one of several small tasks, chosen by `taskIndex`, on the captured `target` and `data`.
@Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class TaskRunnable(@JvmField val target: Any?, @JvmField val taskIndex: Int, @JvmField val data: Any?) : java.lang.Runnable {

    // Runs the task, then wakes up whoever waits on the owner's lock.
    private fun runAndNotify() {
        // A wrong `target` or `data` type throws ClassCastException here, so the task never runs
        // and no waiter is notified.
        val task = target as Runnable
        val owner = data as GlTaskQueue
        task.run()
        // notify() requires holding the monitor of owner.monitor, and it wakes one waiter only after
        // the task has run.
        synchronized(owner.monitor) {
            (owner.monitor as java.lang.Object).notify()
        }
    }

    override fun run() {
        // Any index other than 22 to 27 matches no branch, so run() does nothing.
        when (taskIndex) {
            22 -> {
                runAndNotify()
            }
            23 -> {
                val fragment = target as HHWordSearchCreatorFragment
                val grid = data as View
                val oldView = fragment.placeholderView
                // The previous placeholder is removed first, so the content area never holds two
                // placeholders.
                if (oldView != null) fragment.gridContainer.removeView(oldView)
                // Storing the new view here lets the next call find it and remove it.
                fragment.placeholderView = grid
                // MATCH_PARENT in both directions makes the grid fill the whole container.
                grid.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                fragment.gridContainer.addView(grid)
            }
            24 -> {
                val wssCameraFragment = target as WSSCameraFragment
                val bundle = data as Bundle
                wssCameraFragment.navController.navigate(R.id.action_camera_to_creator, bundle)
            }
            25 -> {
                val pictureImport = target as GridPictureImport
                val imageUri = data as Uri
                val home = pictureImport.fragment as WSSHomeFragment
                val context = home.context
                // The bitmap stays null if the fragment has no context or decoding throws
                // IOException.
                var bitmap: Bitmap? = null
                if (context != null) {
                    try {
                        val loader = BitmapLoader()
                        loader.context = context
                        bitmap = loader.decode(imageUri)
                    } catch (_: IOException) {
                        (NativeLoader.eventHandler as WSSWGSKitEventHandler).logEvent(null, "ScanAbortGalleryReadFailed")
                    }
                }
                // This post happens in every case, so GridDecodeTask receives the null bitmap
                // after a failure.
                pictureImport.ui.handler.post(GridDecodeTask(bitmap, pictureImport, 1))
            }
            26 -> {
                val pictureImport = target as GridPictureImport
                val grid: HHGrid = data as HHGrid
                val wssHomeFragment = pictureImport.fragment as WSSHomeFragment
                // The spinner is hidden before any check, so it disappears on every outcome.
                wssHomeFragment.getSpinner().visibility = View.INVISIBLE
                // A grid needs at least 3 columns and 3 rows. For example, 2x10 is rejected here,
                // while 3x3 goes on.
                if (grid.columns <= 2 || grid.rows <= 2) {
                    (NativeLoader.eventHandler as WSSWGSKitEventHandler).logEvent(null, "ScanFailedGallery")
                    pictureImport.showMessage(R.string.grid_not_detected)
                } else if ((wssHomeFragment.storage.store as HHGridList).grids.contains(grid.toDescription())) {
                    pictureImport.showMessage(R.string.grid_already_added)
                } else {
                    val ctx2 = wssHomeFragment.context
                    // With no context, the grid is not saved and no message is shown.
                    if (ctx2 != null) {
                        val gm2 = NativeLoader.eventHandler as WSSWGSKitEventHandler
                        gm2.logEvent(WSSWGSKitEventHandler.eventData(grid), "CreatedGallery")
                        // The grid is saved before navigation is queued, so the creator screen
                        // opens only for a stored grid.
                        wssHomeFragment.storage.saveGrid(grid, ctx2)
                        val facts2 = Bundle()
                        facts2.putLong("crosswordId", grid.crosswordId)
                        facts2.putString("imageHash", grid.imageHash)
                        facts2.putInt("wgsNavigationResId", R.id.wss_nav_host_fragment)
                        // Navigation is sent to the UI thread as task 27, with this fragment as
                        // target and the bundle as data.
                        wssHomeFragment.requireActivity().runOnUiThread(TaskRunnable(wssHomeFragment, 27, facts2))
                    }
                }
            }
            27 -> {
                val wssHomeFragment = target as WSSHomeFragment
                val bundle = data as Bundle
                // The bundle holds crosswordId, imageHash and the nav host id set in task 26.
                wssHomeFragment.navigateTo(R.id.action_home_to_creator, bundle)
            }
        }
    }
}
