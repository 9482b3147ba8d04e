/*
 * Shows a camera screen whose surface is an HHGridDetectionView and registers itself as that
 * view's grid-created listener. Once the view exists, the detection view is tied to this
 * fragment's lifecycle and detection starts with ARCore. An optional toolbar menu restarts
 * detection with another source. onDestroyView unhooks the view before the binding is released,
 * because gridView reads the binding.
 */
package com.torletec.holding.wgskit.wss

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.torletec.holding.wgskit.camera.HHGridDetectionView
import common.FeatureFlags
import core.AppContainer
import common.registerFragmentCallback
import databinding.CameraFragmentBinding
import detection.DetectionType
import detection.GridCreatedListener
import gridmanager.GridManager

class WSSCameraFragment : Fragment(), GridCreatedListener {
    /**
     * Set in onCreateView and cleared at the end of onDestroyView; gridView uses !! on it, so any
     * access outside that window throws.
     */
    private var binding: CameraFragmentBinding? = null
    var storage: GridManager? = null
    /**
     * This class only ever sets it to false, on each resume.
     */
    var gridCreated = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.base_menu, menu)
        // Clearing right after inflating drops whatever base_menu supplied, so only the three
        // source items below remain.
        menu.clear()
        menu.add(0, 667, 0, "OpenCV")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 668, 0, "CameraX")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menu.add(0, 669, 0, "ARCore")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only 667 and 668 are matched; 669 and any other id fall to ARCore, and every item is
        // reported as handled.
        val detectionType = when (item.itemId) {
            667 -> DetectionType.OpenCV
            668 -> DetectionType.CameraX
            else -> DetectionType.ARCore
        }

        gridView.startDetection(detectionType, requireActivity())

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        storage = AppContainer.getGridManager(requireContext())
    }

    override fun onDestroyView() {
        // These steps run before binding is nulled, because gridView dereferences binding and
        // would throw after that.
        gridView.onGridCreated = null
        lifecycle.removeObserver(gridView)
        gridView.onDestroy(this)
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        gridCreated = false

        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without the flag, onCreateOptionsMenu is never invoked, so detection stays on the ARCore
        // source started in onViewCreated.
        if (FeatureFlags.showCameraSourceMenu) setHasOptionsMenu(true)
        binding = CameraFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Resolved on every read; the cast throws if no NavHostFragment has that id.
     */
    val navController: NavController
        get() = (requireActivity()
            .supportFragmentManager
            .findFragmentById(R.id.wss_nav_host_fragment)
                as NavHostFragment)
            .navController

    /**
     *
     * The [HHGridDetectionView] is responsible for detecting the 'grid' (crossword grid
     * or word search) and communicates with [WSSCameraFragment].
     *
     */
    val gridView: HHGridDetectionView
        get() = binding!!.wssCameraFragmentMainSurface

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // binds the lifecycle of HHGridDetectionView
        lifecycle.addObserver(gridView)

        // sets a callback listener for gridView
        gridView.onGridCreated = this
        gridView.tapSelectsGrid = false
        gridView.realTimeOCR = true

        // ARCore is the starting source each time the view is created.
        gridView.startDetection(DetectionType.ARCore, requireActivity())

        registerFragmentCallback(this) { _, _ -> }
    }
}
