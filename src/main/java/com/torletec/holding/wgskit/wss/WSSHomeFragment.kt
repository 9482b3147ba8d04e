/*
 * Keeps a list of stored grids from GridManager in a RecyclerView, guards new grids with a 12-item
 * limit, and opens a chosen grid by navigating with its id and image hash. onCreateView builds the
 * binding by hand and onViewCreated wires the buttons, adapter and spinner. onResume then
 * refreshes the list and shows either onboarding or a trial reminder. The adapter's item count
 * drives both the limit check and the list background. A visible spinner blocks every toolbar
 * action, and ads and event logging follow each opened grid.
 */
package com.torletec.holding.wgskit.wss

import admob.AdMobHandler
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.billing.NoOpDialogListener
import app.billing.PurchaseManager
import app.billing.TrialProduct
import app.billing.TrialStatus
import classification.GridPictureImport
import com.torletec.holding.proversionstore.WSSStoreFragment
import com.torletec.holding.wgskit.HHGrid
import com.torletec.holding.wgskit.HHGridDescription
import common.FeatureFlags
import common.applyButtonStyle
import common.registerFragmentCallback
import app.ads.LabeledArrowDrawable
import app.grid4.GridListAdapter
import core.AppContainer
import databinding.WssHomeFragmentBinding
import grid.overlay.NativeLoader
import gridmanager.GridManager
import logging.DebugLog
import app.onboarding.OnboardingFragment
import app.camera3.TriState
import app.store.AdsManager
import app.progress.DismissListener
import app.progress.ButtonPaddingListener
import app.progress.DialogButtonColorizer
import app.progress.HelpWebViewClient

/**
 * Lists stored grids, opens a chosen grid in the word-search screen, and shows onboarding, trial
 * reminders and interstitial ads.
 */
class WSSHomeFragment : Fragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView; onViewCreated reads it with !!, so it must
     * run in between.
     */
    private var binding: WssHomeFragmentBinding? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Created in onViewCreated; refreshList, updateBackground and canAddGridOrWarn all use !! on
     * it and throw if called earlier.
     */
    var adapter: GridListAdapter? = null

    /**
     * Assigned in onCreateView, so openGrid before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var storage: GridManager

    /**
     * Assigned in onViewCreated; while it is VISIBLE, onOptionsItemSelected reports every item as
     * unhandled.
     */
    private lateinit var spinner: ProgressBar

    fun getSpinner(): ProgressBar = spinner

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        storage = AppContainer.getGridManager(requireContext())

        // bind the views of the home layout; the id of the first missing view is reported
        val view = inflater.inflate(R.layout.wss_home_fragment, container, false)
        // missingId is moved forward just before each lookup, so the exception names the first
        // absent view; if the camera button and list exist but the gallery button does not, it
        // reports wss_gallery_button.
        var missingId = R.id.wss_camera_button
        val cameraButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.wss_camera_button)
        if (cameraButton != null) {
            missingId = R.id.crossword_list
            val list = ViewBindings.findChildViewById<RecyclerView>(view, R.id.crossword_list)
            if (list != null) {
                // The root must be a ConstraintLayout or this cast throws.
                val layout = view as ConstraintLayout
                missingId = R.id.wss_gallery_button
                val galleryButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.wss_gallery_button)
                if (galleryButton != null) {
                    missingId = R.id.guideline_top
                    // The two guidelines are only checked for presence; they are not passed to the
                    // binding.
                    if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_top) != null) {
                        missingId = R.id.guideline_bottom
                        if (ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_bottom) != null) {
                            missingId = R.id.progress_bar
                            val bar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                            if (bar != null) {
                                binding = WssHomeFragmentBinding(layout, cameraButton, list, galleryButton, bar)
                                return layout
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the id into a readable
        // name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!

        // the ButtonPaddingListener instances attach themselves to their buttons
        binding.wssCameraButton.setOnClickListener {
            // With fewer than 12 items canAddGridOrWarn shows nothing and the camera screen opens.
            if (canAddGridOrWarn(R.string.wss_error_alert_too_many_crosswords)) {
                navigateTo(R.id.camera_fragment, null)
            }
        }
        applyButtonStyle(binding.wssCameraButton)
        ButtonPaddingListener(binding.wssCameraButton)
        binding.wssGalleryButton.setOnClickListener {
            // The same 12-grid limit applies; the picked picture comes back to the launcher.
            if (canAddGridOrWarn(R.string.wss_error_alert_too_many_crosswords)) {
                // Opens a system picker for any image MIME type; the outcome is handled by
                // launcher.
                launcher.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
            }
        }
        applyButtonStyle(binding.wssGalleryButton)
        ButtonPaddingListener(binding.wssGalleryButton)

        recyclerView = binding.crosswordList
        // A new adapter is created with every view, replacing any adapter kept from an earlier
        // view.
        adapter = GridListAdapter(
            requireActivity(),
            this
        )

        recyclerView!!.adapter = adapter
        recyclerView!!.layoutManager = LinearLayoutManager(requireContext())

        // Must follow the adapter assignment, since it reads adapter!!.itemCount.
        updateBackground()

        spinner = binding.progressBar
        // Starting hidden keeps the toolbar actions usable until something shows the spinner.
        getSpinner().visibility = View.INVISIBLE

        registerFragmentCallback(this) { _, _ -> }
    }

    override fun onResume() {
        super.onResume()
        // Reloads items on every resume so the list and its background match storage.
        refreshList()

        // Stays true only when this call shows the onboarding dialog. A stored 1 skips onboarding;
        // 0 or a missing key (-1) shows it unless a dialog with that tag is already added.
        var onboardingStarted = true
        val onboardingShown =
            when (requireActivity().getPreferences(Context.MODE_PRIVATE).getInt("ONBOARDING_SHOWN_KEY", -1)) {
                0 -> TriState.FALSE
                1 -> TriState.TRUE
                else -> TriState.UNKNOWN
            }
        if (onboardingShown != TriState.TRUE) {
            val onboarding = parentFragmentManager.findFragmentByTag("WSSOnboardingFragment")
            // The tag check keeps repeated resumes from stacking a second onboarding dialog.
            if (onboarding == null || !onboarding.isAdded) {
                OnboardingFragment().show(parentFragmentManager, "WSSOnboardingFragment")
            } else {
                onboardingStarted = false
            }
        } else {
            onboardingStarted = false
        }

        // trial reminder, at most every 12 hours and not while onboarding is shown
        if (!onboardingStarted) {
            val dialogContext = context
            if (dialogContext != null) {
                val manager = AdsManager.instance
                if (manager != null && !manager.isPurchased()) {
                    // The cast throws if the trial object is of another type.
                    val product = manager.trial as TrialProduct
                    if (product.trialStatus == TrialStatus.Active) {
                        val preferences = AdsManager.preferences
                        if (preferences != null) {
                            // The first eligible resume only records the time and shows nothing.
                            // With a stored time, a resume after 11 hours gives less than 43200000
                            // ms and is skipped. After 12 hours the dialog appears and the time is
                            // reset, restarting the wait.
                            val timestamp = preferences.getLong("kPVSAlertTimestamp", -1L)
                            if (timestamp == -1L) {
                                AdsManager.preferences?.let {
                                    val now = System.currentTimeMillis()
                                    val editor = it.edit()
                                    editor.putLong("kPVSAlertTimestamp", now)
                                    editor.apply()
                                }
                            } else if (System.currentTimeMillis() - timestamp >= 43200000L) {
                                val builder = AlertDialog.Builder(dialogContext)
                                val title = dialogContext.getText(R.string.pvs_product_title)
                                // The message is the trial text followed by a blank line and the
                                // remaining-time string.
                                val message = (manager.trialText as String) + "\n\n" +
                                        dialogContext.getString(R.string.pvs_trial_remaining, product.getTrialRemainingText(dialogContext))
                                builder.setTitle(title)
                                builder.setMessage(message)
                                builder.setPositiveButton(android.R.string.ok, NoOpDialogListener())
                                val dialog = builder.create()
                                dialog.setOnShowListener(DialogButtonColorizer(dialog))
                                dialog.show()
                                AdsManager.preferences?.let {
                                    val now = System.currentTimeMillis()
                                    val editor = it.edit()
                                    editor.putLong("kPVSAlertTimestamp", now)
                                    editor.apply()
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs on every resume, whichever branches above were taken.
        PurchaseManager.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun refreshList() {
        adapter!!.refreshItems()
        adapter!!.notifyDataSetChanged()
        updateBackground()
    }

    fun updateBackground() {
        // With an empty list, the background carries the hint text; with items, it becomes a
        // border.
        if (adapter!!.itemCount == 0) {
            // empty list: a hint text drawable as background
            val radius = 5 * resources.displayMetrics.density
            val text = requireContext().getString(R.string.wss_tap_button_below)
            val hintDrawable = LabeledArrowDrawable(text, radius)
            recyclerView!!.background = hintDrawable
        } else {
            // rounded black border
            val radius = 5 * recyclerView!!.context.resources.displayMetrics.density
            val borderDrawable = GradientDrawable()
            // The stroke width is in raw pixels, not scaled by density.
            borderDrawable.setStroke(2, Color.BLACK)
            borderDrawable.setColor(Color.TRANSPARENT)
            // Eight values give the x and y radius of each of the four corners, so all corners
            // match.
            borderDrawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            recyclerView!!.background = borderDrawable
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.base_menu, menu)
        menu.clear() // clear any shared auto-magic menu items from res/menu/base_menu.xml

        if (FeatureFlags.showHelpMenu) {
            menu.add(0, MENU_HELP, 0, R.string.wss_help)
                .setIcon(android.R.drawable.ic_menu_help)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        if (FeatureFlags.showTestMenu) {
            menu.add(0, MENU_DEBUG_WORDSEARCH, 0, "Test Word Search")
                .setIcon(android.R.drawable.ic_input_get)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The purchase item is added whatever the feature flags say.
        menu.add(0, MENU_PURCHASE, 0, R.string.pvs_toolbar_trial_days)
            .setIcon(R.drawable.wss_cart_menu)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true

        // A visible spinner makes every item return false, including the purchase, help and test
        // actions.
        val spinnerVisible = getSpinner().visibility == View.VISIBLE

        if (!spinnerVisible && context != null) {
            val itemId = item.itemId

            when (itemId) {
                MENU_PURCHASE -> {
                    val storeFragment = WSSStoreFragment()
                    storeFragment.show(parentFragmentManager, "WSSHome")
                }
                MENU_HELP -> {
                    val data: String = getString(R.string.wss_help_document)
                    val listener = object : DismissListener {
                        override fun onDismiss() {
                        }
                    }
                    val alert = HelpWebViewClient(requireContext(), data, listener)
                    alert.showHelpDialog()
                }
                MENU_DEBUG_WORDSEARCH -> {
                    // use closes the asset stream after decoding; if decoding yields null, the
                    // item is reported as unhandled.
                    val bitmap = requireContext().assets.open("testdata_7800.jpeg").use {
                        BitmapFactory.decodeStream(it)
                    }
                    if (bitmap != null) {
                        GridPictureImport(this).process(bitmap)
                    } else {
                        handled = false
                    }
                }
                else -> handled = false
            }
        } else {
            handled = false
        }
        return handled
    }

    fun navigateTo(destinationId: Int, arguments: Bundle?) {
        try {
            // findNavController and navigate both throw on failure (no controller, unknown
            // destination); catching Throwable turns that into a log entry, so callers get no
            // signal.
            val controller = findNavController()
            controller.navigate(destinationId, arguments)
        } catch (t: Throwable) {
            Log.e("WSSHome", "Unable to navigate to $destinationId", t)
        }
    }

    fun openGrid(gridDescription: HHGridDescription) {
        // A null result from loadGrid ends the call with no navigation and no message.
        val grid: HHGrid? = storage
            .loadGrid(gridDescription, requireContext())

        if (grid != null) {
            loadAndShowCrossword(grid)
        }
    }

    /**
     *
     * If the number of [HHGrid] items is 12 or more, an alert dialog is shown to the user.
     *
     *
     * @param message - title of the dialog
     *
     * @return true if message not shown, false if message shown
     */
    fun canAddGridOrWarn(message: Int): Boolean {
        // The limit is inclusive: 11 items return true with no dialog, while 12 or more show the
        // dialog and return false.
        if (adapter!!.itemCount < 12) {
            return true
        }

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(message)
        // The body text is fixed; only the title varies with the argument.
        builder.setMessage(requireContext().getText(R.string.wss_error_alert_too_many_crosswords))
        builder.setPositiveButton(android.R.string.ok, NoOpDialogListener())

        val dialog = builder.create()
        dialog.setOnShowListener(DialogButtonColorizer(dialog))
        dialog.show()

        return false
    }

    private fun loadAndShowCrossword(grid: HHGrid) {
        DebugLog.log_d(
            requireContext(),
            "loadAndShow: crossword %d; thread %s", grid.crosswordId, Thread.currentThread()
        )

        // Arguments read by the word-search view destination: grid id, image hash and the nav host
        // id.
        val bundle = Bundle()
        bundle.putLong("crosswordId", grid.crosswordId)
        bundle.putString("imageHash", grid.imageHash)
        bundle.putInt("wgsNavigationResId", R.id.wss_nav_host_fragment)
        // Navigation comes first, so the ad and event below still run even if navigation failed
        // and was only logged.
        navigateTo(R.id.word_search_fragment, bundle)

        // Show interstitial ad from AdMobHandler after navigation
        if (AdMobHandler.instance != null && !AdsManager.instance!!.isPurchased()) {
            if (System.currentTimeMillis() - AdMobHandler.lastShownTime >= 60000L) {
                val adMobHandler = AdMobHandler.instance!!
                adMobHandler.interstitialAd?.let { interstitialAd ->
                    interstitialAd.show(adMobHandler.activity)
                    adMobHandler.interstitialAd = null
                    adMobHandler.loadAd()
                    AdMobHandler.lastShownTime = System.currentTimeMillis()
                } ?: adMobHandler.loadAd()
            }
        }

        // The cast throws unless the shared event handler is a WSSWGSKitEventHandler.
        val handler = NativeLoader.eventHandler as WSSWGSKitEventHandler
        handler.logEvent(WSSWGSKitEventHandler.eventData(grid), "GridOpened")
    }

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment is started; the result code is not checked, only whether a Uri came
     * back.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        // The picked picture's Uri goes to the import; a cancelled pick brings none.
        result.data?.data?.let { GridPictureImport(this).load(it) }
    }

    companion object {
        /**
         * Menu.NONE is 0, so these ids are 1, 2 and 4; each must differ from the others for the
         * when in onOptionsItemSelected to pick the right branch.
         */
        private const val MENU_HELP = Menu.NONE + 1
        private const val MENU_DEBUG_WORDSEARCH = Menu.NONE + 2
        private const val MENU_PURCHASE = Menu.NONE + 4
    }
}
