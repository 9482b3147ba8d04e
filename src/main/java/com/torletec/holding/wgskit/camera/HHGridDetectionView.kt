/*
 * Hosts a camera grid detector inside a custom ViewGroup, with a shutter button, a centred shutter
 * image, a quality bar and a hint label drawn above it. The view acts as its own LifecycleOwner.
 * It copies the host's lifecycle callbacks into a private LifecycleRegistry, and that registry
 * drives whichever detection child is installed. startDetection has to run before
 * updateDetectionView, because it sets the lateinit activity and access checkers that
 * updateDetectionView reads. Taps become grid lookups passed to handleDetectedGrid, and
 * updateScanStatus scores a grid's entries to set the bar, the shutter state and the hint.
 */
package com.torletec.holding.wgskit.camera

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import ui.ViewClickListener
import app.tasks.TaskRunnable
import app.camera.grid.GridCameraView
import app.grid3.HHGridCameraView
import app.grid2.GridDetectionArView
import detection.DetectionRunnable
import detection.DetectionType
import detection.GridCreatedListener
import detection.DetectionView
import detection.QualityBar
import detection.QualityLevel
import permission.ArCoreAccess
import permission.CameraAccess
import permission.PermissionState
import app.progress.LevelBarDrawable
import app.sorter.EntryGroup
import sorter.GroupComparator
import text.TextNormalizer
import grid.overlay.CameraViewLabel
import grid.overlay.DeferredAction
import grid.overlay.NativeLoader

import com.torletec.holding.wgskit.HHGrid
import com.torletec.holding.wgskit.HHGridEntry
import com.torletec.holding.wgskit.HHGridList
import com.torletec.holding.wgskit.R
import com.torletec.holding.wgskit.wss.WSSCameraFragment
import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler

import androidx.fragment.app.FragmentActivity

/**
 * Passes DEFAULT_FLAG as the defStyleAttr, and registers itself both as a lifecycle observer of
 * its host and as the lifecycle owner for its detection child.
 */
class HHGridDetectionView constructor(context: Context, attrs: AttributeSet)
    : ViewGroup(context, attrs, DEFAULT_FLAG), View.OnTouchListener,
    DefaultLifecycleObserver, LifecycleOwner {

    /**
     * Holds the requested type. It changes on its own only when ARCore setup throws, and then it
     * falls back to CameraX.
     */
    var detectionType = DetectionType.None
        private set

    /**
     * When true, each ACTION_UP on the detection view asks that view for a grid at the tap point.
     */
    var tapSelectsGrid = true

    var realTimeOCR = false
        set(value) {
            // Keeps the value so updateDetectionView can copy it into every newly created
            // detection view. Setting it also pushes it to the current one.
            field = value
            detectionView?.let {
                (it as DetectionView).realTimeOCR = value
            }
        }
    /**
     * handleDetectedGrid casts this listener to WSSCameraFragment and does nothing while it is
     * null.
     */
    var onGridCreated: GridCreatedListener? = null

    /**
     * Replaced by a new registry each time a detection view is torn down, so the next view starts
     * from a fresh registry rather than one already driven to DESTROYED.
     */
    private var lifecycleRegistry: LifecycleRegistry

    /**
     * After updateDetectionView, this field and overlayView point to the same child. overlayView
     * is the one that gets measured, laid out and removed.
     */
    var detectionView: View? = null
        private set
    private var overlayView: View? = null

    private val hintView: CameraViewLabel
    private val shutterButton: ImageButton
    private val shutterImage: ImageView
    private val qualityBar: QualityBar
    /**
     * Raw pixels that are not scaled by density. onMeasure uses this as an EXACTLY spec for the
     * shutter image.
     */
    private val imageSize = 80

    /**
     * Tracks the host's last state apart from the registry, so a new detection view can be raised
     * to it and an old one walked down from it.
     */
    private var lifecycleState: Lifecycle.State

    /**
     * Pausing is mirrored as a step back from RESUMED to STARTED.
     */
    override fun onPause(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = lifecycleState
    }

    override fun onResume(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.RESUMED
        // Setting RESUMED dispatches to the detection view's observer, and that dispatch can
        // throw.
        try {
            lifecycleRegistry.currentState = lifecycleState
        } catch (e: Exception) {
            // Falls back only when ARCore was requested, and posts DetectionRunnable to this
            // view's queue. Any other type swallows the error.
            if (detectionType == DetectionType.ARCore) {
                detectionType = DetectionType.CameraX
                post(DetectionRunnable(this, 0))
            }
        }
        // Runs after a possible fallback, so a switch to CameraX replaces the AR view here.
        updateDetectionView()
    }

    override fun onStart(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.STARTED
        lifecycleRegistry.currentState = lifecycleState
    }

    override fun onStop(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = lifecycleState
    }

    override fun onCreate(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.CREATED
        lifecycleRegistry.currentState = lifecycleState
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleState = Lifecycle.State.DESTROYED
        lifecycleRegistry.currentState = lifecycleState
    }

    override fun onTouch(view: View, event: MotionEvent?): Boolean {
        // A null event is not consumed.
        if (event == null) return false
        when(event.action) {
            MotionEvent.ACTION_UP -> {
                val x = event.x
                val y = event.y
                if (tapSelectsGrid) {
                    // detectGridAt may return null, which handleDetectedGrid ignores.
                    val grid = detectionView?.let {
                        (it as DetectionView).detectGridAt(x, y)
                    }
                    handleDetectedGrid(grid)
                }
            }
        }
        // Returning true consumes every non-null event, so the detection view's own onTouchEvent
        // never receives it.
        return true
    }

    fun handleDetectedGrid(grid: HHGrid?) {
        // The checks run in order. First a null grid is ignored. Next a grid is refused once the
        // fragment has already accepted one. Then grids that are too small are rejected, and so
        // are duplicates. Only after all these does it save, navigate and log.
        grid ?: return
        (onGridCreated as WSSCameraFragment?)?.let {
            // The gridCreated flag is set below before saving, so a repeat tap that arrives after
            // acceptance cannot store a second grid.
            if (it.gridCreated)
                return
            // A grid needs at least 3 rows and 3 columns. For example, a 3×2 grid fails here, logs
            // ScanFailedCamera and shows a toast.
            if (grid.getColumns() <= 2 || grid.getRows() <= 2) {
                (NativeLoader.eventHandler as WSSWGSKitEventHandler).logEvent(null, "ScanFailedCamera")
                Toast.makeText(it.requireActivity().applicationContext, R.string.grid_not_detected, Toast.LENGTH_SHORT).show()
                return
            }

            // Checks for duplicates by comparing grid.toDescription() with the stored grids list.
            // storage must be non-null at this point.
            if ((it.storage!!.store as HHGridList).getGrids().contains(grid.toDescription())) {
                Toast.makeText(it.requireActivity().applicationContext, R.string.grid_already_added, Toast.LENGTH_SHORT).show()
                return
            }
            it.gridCreated = true

            // Save the grid
            it.storage!!.saveGrid(grid, it.requireContext())

            // The bundle carries the grid's crosswordId and imageHash plus a navigation host id
            // for the TaskRunnable posted below.
            val bundle = Bundle().apply {
                putLong("crosswordId", grid.crosswordId)
                putString("imageHash", grid.imageHash)
                putInt("wgsNavigationResId", R.id.wss_nav_host_fragment)
            }
            it.requireActivity().runOnUiThread(
                TaskRunnable(it, 24, bundle)
            )

            (NativeLoader.eventHandler as WSSWGSKitEventHandler).logEvent(WSSWGSKitEventHandler.eventData(grid), "CreatedCamera")
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed in coordinates local to this view, inside the padding.
        val parentLeft = this.paddingLeft
        val parentTop = this.paddingTop
        val parentRight = right - left - this.paddingRight
        val parentBottom = bottom - top - this.paddingBottom
        val innerWidth = parentRight - parentLeft
        val innerHeight = parentBottom - parentTop

        overlayView?.layout(parentLeft, parentTop, parentRight, parentBottom)

        // Example at density 2: the button is 96 px square, edgePadding is 50 px, and on a 1080 px
        // width start is (1080−96)/2 = 492.
        val px = (context.resources.displayMetrics.density * 48).toInt()
        val edgePadding = (context.resources.displayMetrics.density * 25).toInt()
        // Centres on the full width, so horizontal padding is not taken into account for the
        // button, unlike the shutter image below.
        val start = (right - left - px) / 2
        val top= parentBottom - px - edgePadding

        shutterButton.layout(start, top, start + px, top + px)
        val imageLeft = (innerWidth - imageSize) / 2 + parentLeft
        val imageTop = (innerHeight - imageSize) / 2 + parentTop
        shutterImage.layout(imageLeft, imageTop, imageLeft + imageSize, imageTop + imageSize)
        // barStart and hintStart are offsets from 0, not from parentLeft. The bar sits 20 px from
        // the top edge.
        val barStart = (innerWidth - qualityBar.measuredWidth) / 2
        qualityBar.layout(barStart, 20, barStart + qualityBar.measuredWidth, 20 + qualityBar.measuredHeight)
        val hintStart = (innerWidth - hintView.measuredWidth) / 2
        // Puts the hint 20 px below the bar, which itself starts at 20 px.
        val hintTop = 40 + qualityBar.measuredHeight
        hintView.layout(hintStart, hintTop, hintStart + hintView.measuredWidth, hintTop + hintView.measuredHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure sets this view's own size from the specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The detection child receives the parent's specs unchanged, so it fills the same area.
        overlayView?.measure(widthMeasureSpec, heightMeasureSpec)
        val parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // Example for 1080×1920: the hint is at most 712 px wide and the bar is exactly 712×48 px.
        hintView.measure(View.MeasureSpec.makeMeasureSpec((parentWidth * 66f / 100f).toInt(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(parentHeight, View.MeasureSpec.AT_MOST))
        shutterImage.measure(View.MeasureSpec.makeMeasureSpec(imageSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(imageSize, View.MeasureSpec.EXACTLY))
        qualityBar.measure(View.MeasureSpec.makeMeasureSpec((parentWidth * 66f / 100f).toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((parentHeight * 2.5f / 100f).toInt(), View.MeasureSpec.EXACTLY))
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun updateScanStatus(grid: HHGrid?, shouldEnableShutter: Boolean, wellKnownCount: Int) {
        var progress = 0
        // Recomputes only when a different grid arrives, compared with !=. For the same grid, only
        // the shutter and hint are refreshed.
        if (grid != qualityBar.grid) {
            qualityBar.status = QualityLevel.None
            grid?.let {
                val wellKnownEntries = ArrayList<HHGridEntry>()
                val uncertainEntries = ArrayList<HHGridEntry>()
                for (entry in it.getEntries()) {
                    val text = entry.getTextInImage()
                    // Entries with text and confidence of at least 0.4 count as well known.
                    // Entries without text, or with lower confidence, are uncertain, and only
                    // those feed the score.
                    if (text != null) {
                        val confidence = entry.getTextInImageConfidence()
                        TextNormalizer.normalize(text)
                        if (confidence < 0.4f) {
                            uncertainEntries.add(entry)
                        } else {
                            wellKnownEntries.add(entry)
                        }
                    } else {
                        uncertainEntries.add(entry)
                    }
                }

                var singleGroup: EntryGroup? = null
                val singleGroupEntries: MutableList<HHGridEntry>
                val multipleGroups: MutableList<EntryGroup> = ArrayList()
                val uncertainEntriesCopy = uncertainEntries.toMutableList()
                for (uncertainEntry in uncertainEntriesCopy) {
                    // Negative confidence is reset to cleared text and zero. The entries are the
                    // same objects as in uncertainEntries, so the grouping below sees the reset
                    // values.
                    if (uncertainEntry.textInImageConfidence < 0) {
                        uncertainEntry.textInImage = null
                        uncertainEntry.textInImageConfidence = 0f
                    }
                }

                singleGroup = EntryGroup(arrayListOf<HHGridEntry>())
                @Suppress("UNCHECKED_CAST")
                singleGroupEntries = singleGroup.entries as MutableList<HHGridEntry>

                // Group down to a single ungrouped list
                while (uncertainEntries.isNotEmpty()) {
                    val groupedGridEntries = arrayListOf<HHGridEntry>()
                    val entry = uncertainEntries.first()
                    groupedGridEntries.add(entry)
                    uncertainEntries.removeAt(0)

                    // remove matching entries
                    for (i in uncertainEntries.size - 1 downTo 0) {
                        if (entry.hasSameText(uncertainEntries[i])) {
                            groupedGridEntries.add(uncertainEntries[i])
                            uncertainEntries.removeAt(i)
                            if (groupedGridEntries.size >= 1000) break
                        }
                    }

                    if (groupedGridEntries.size > 1)
                        multipleGroups.add(EntryGroup(groupedGridEntries))
                    else
                        singleGroupEntries.add(groupedGridEntries.first())
                }

                // add single group if it has multiple entries
                if (singleGroupEntries.size > 1) {
                    multipleGroups.add(singleGroup)
                    singleGroup = null
                } else if (singleGroupEntries.size != 1) {
                    singleGroup = null
                }

                // sort groups
                val sortedGroups: List<EntryGroup> = multipleGroups.sortedWith(GroupComparator(10))
                multipleGroups.clear()
                multipleGroups.addAll(sortedGroups)

                // The lone singleGroup adds 1. Each group adds 2 when its first entry has text
                // with confidence of at least 0.01, and otherwise adds its size. Example: a
                // textless pair adds 2 and three textless lone entries add 3, for a total of 5.
                var totalScores = singleGroup?.entries?.size ?: 0
                for (group in multipleGroups) {
                    val entry = group.entries.first() as HHGridEntry
                    if (entry.getTextInImage() != null && !(entry.getTextInImageConfidence() < 0.01))
                        totalScores += 2
                    else
                        totalScores += group.entries.size
                }

                // Integer division, so a 15×15 grid gives 45.
                val threshold = it.rows * it.columns / 5
                // Bands: 61 or more is Insufficient with progress range 0–33 and source range 61
                // to threshold. 31–60 is Acceptable with 34–66. 30 or less is Good with 67–100.
                // Each band passes these ranges to QualityBar.scale.
                when {
                    totalScores >= 61 -> {
                        qualityBar.status = QualityLevel.Insufficient
                        progress = QualityBar.scale(totalScores, 61, threshold, 0, 33)
                    }
                    totalScores >= 31 -> {
                        qualityBar.status = QualityLevel.Acceptable
                        progress = QualityBar.scale(totalScores, 31, 60, 34, 66)
                    }
                    else -> {
                        qualityBar.status = QualityLevel.Good
                        progress = QualityBar.scale(totalScores, 0, 30, 67, 100)
                    }
                }
            }
            // A null grid leaves status None and progress 0.
            qualityBar.progress = progress
            qualityBar.grid = grid
        }
        // Once the status is set, the bar is shown. This method never hides it again.
        if (qualityBar.status != QualityLevel.None)
            qualityBar.visibility = VISIBLE

        // The shutter is enabled only when the caller allows it and the quality is not
        // Insufficient. A disabled shutter is drawn at 0.25 alpha.
        val enabled = shouldEnableShutter && qualityBar.status != QualityLevel.Insufficient
        shutterButton.isEnabled = enabled
        shutterButton.alpha = if (enabled)1.0f else 0.25f

        val labelIndex = if (wellKnownCount > 0) 1 else 0
        // Label 1 means the caller reported well-known entries. The DeferredAction is posted to
        // the main looper only when the index changes.
        if (labelIndex != hintView.labelIndex) {
            hintView.labelIndex = labelIndex
            Handler(Looper.getMainLooper()).post(DeferredAction(labelIndex, 0, hintView))

        }
    }

    fun updateDetectionView() {
        // Without camera permission the type is None. A requested ARCore type stays when granted.
        // It becomes None while pending or installing, and CameraX when denied or unsupported.
        // Only the local type changes, so a later call tries ARCore again.
        val available = cameraAccess.checkAvailability()
        var type = detectionType
        if (available == PermissionState.GRANTED) {
            if (type == DetectionType.ARCore) {
                type = when(arCoreAccess.checkAvailability()) {
                    PermissionState.GRANTED -> DetectionType.ARCore
                    PermissionState.PENDING -> DetectionType.None
                    PermissionState.INSTALLING -> DetectionType.None
                    PermissionState.DENIED -> DetectionType.CameraX
                    PermissionState.UNSUPPORTED -> DetectionType.CameraX
                }
            }
        } else {
            type = DetectionType.None
        }

        val view = detectionView
        // Returns early when the current child already matches the resolved type. A resolved None
        // with a child present falls through and tears that child down.
        if (view == null) {
            if (type == DetectionType.None)
                return
        } else {
            when (type) {
                DetectionType.CameraX -> {
                    if (view is HHGridCameraView)
                        return
                }
                DetectionType.ARCore -> {
                    if (view is GridDetectionArView)
                        return
                }
                DetectionType.None -> {
                }
                else -> {
                    if (view is GridCameraView)
                        return
                }
            }
        }

        // The touch listener is removed before the view is detached.
        overlayView?.let {
            it.setOnTouchListener(null)
            removeView(it)
        }
        overlayView = null

        if (detectionView != null) {
            // Walks the registry down one state at a time from the host's state, so the old
            // observer receives each stop and destroy step before removal.
            when {
                lifecycleState.isAtLeast(Lifecycle.State.RESUMED) -> {
                    lifecycleRegistry.currentState = Lifecycle.State.STARTED
                    lifecycleRegistry.currentState = Lifecycle.State.CREATED
                    lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                }
                lifecycleState.isAtLeast(Lifecycle.State.STARTED) -> {
                    lifecycleRegistry.currentState = Lifecycle.State.CREATED
                    lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                }
                lifecycleState.isAtLeast(Lifecycle.State.CREATED) -> {
                    lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
                }
            }
            lifecycleRegistry.removeObserver(detectionView!! as LifecycleObserver)
            lifecycleRegistry = LifecycleRegistry(this)
        }
        detectionView = null

        val detectionView: View? = when(type)  {
            DetectionType.CameraX -> HHGridCameraView(context, this)
            // Only the ARCore view receives the activity set in startDetection.
            DetectionType.ARCore  -> GridDetectionArView(context, this, activity)
            DetectionType.None    -> null
            else                  -> GridCameraView(context, this)
        }
        detectionView?.let {
            (it as DetectionView).realTimeOCR = realTimeOCR
        }

        this.detectionView = detectionView
        this.overlayView = detectionView
        overlayView?.let {
            // If registration or syncing throws, the new view is never added and never gets the
            // touch listener. With ARCore requested, the type switches to CameraX and
            // DetectionRunnable is posted.
            try {
                lifecycleRegistry.addObserver(detectionView as DetectionView)
                syncLifecycleStates()
            } catch (e: Exception) {
                if (detectionType  == DetectionType.ARCore) {
                    detectionType  = DetectionType.CameraX
                    post(DetectionRunnable(this, 1))
                }

                return
            }

            // Index 0 places the detection view beneath the shutter, image, hint and bar added in
            // init.
            addView(it, 0)
            it.setOnTouchListener(this)
        }
    }

    fun syncLifecycleStates() {
        // Raises a fresh registry step by step to the recorded host state. INITIALIZED, CREATED or
        // DESTROYED all map to CREATED.
        detectionView?.let { lifecycleRegistry.addObserver(it as LifecycleObserver) }
        if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
            lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        } else if (lifecycleState.isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
            lifecycleRegistry.currentState = Lifecycle.State.STARTED
        } else {
            lifecycleRegistry.currentState = Lifecycle.State.CREATED
        }
    }

    private lateinit var cameraAccess: CameraAccess
    private lateinit var arCoreAccess: ArCoreAccess
    private lateinit var activity: FragmentActivity
    /**
     * The first call fixes the activity and access checkers. Later calls with another activity
     * only change the type.
     */
    private var initialized = false

    fun startDetection(detectionType: DetectionType, activity: FragmentActivity) {
        if (!initialized) {
            this.activity = activity
            cameraAccess = CameraAccess(activity)
            arCoreAccess = ArCoreAccess(activity)
            initialized = true
        }
        this.detectionType = detectionType
        updateDetectionView()
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    init {
        hintView = CameraViewLabel(context)
        shutterImage = ImageView(context)
        shutterButton = ImageButton(context)
        // Built with the horizontal progress bar style and a red, yellow and green level drawable.
        qualityBar = QualityBar(context, null, android.R.style.Widget_ProgressBar_Horizontal)
        qualityBar.isIndeterminate = false
        qualityBar.visibility = VISIBLE
        qualityBar.progressDrawable = LevelBarDrawable(intArrayOf(Color.RED, Color.YELLOW, Color.GREEN))
        qualityBar.status = QualityLevel.None

        val eventHandler = NativeLoader.eventHandler

        // Decodes shutter.png from assets, and use closes the stream afterward.
        shutterImage.setImageDrawable(BitmapDrawable(context.resources, context.assets.open("shutter.png").use { BitmapFactory.decodeStream(it) }))
        shutterImage.alpha = 0.25f
        addView(shutterImage)
        shutterButton.setImageResource(R.drawable.shutter_button_cancel)
        shutterButton.setBackgroundResource(R.drawable.camera_button_bkg)
        shutterButton.contentDescription = getResources().getString(R.string.camera_button_take_picture)
        shutterButton.scaleType = ImageView.ScaleType.FIT_CENTER
        // Padding is 6 dp, for example 18 px at density 3.
        val p = (context.resources.displayMetrics.density * 12 / 2f).toInt()
        shutterButton.setPadding(p, p, p, p)
        shutterButton.setOnClickListener(ViewClickListener(this, 1))
        // Stays hidden until updateScanStatus assigns a status.
        qualityBar.visibility = INVISIBLE
        addView(shutterButton)
        addView(hintView)
        addView(qualityBar)

        // Must be set here because neither field has an initializer. Callbacks and
        // updateDetectionView need both.
        lifecycleState = Lifecycle.State.INITIALIZED
        lifecycleRegistry = LifecycleRegistry(this)
    }
}
