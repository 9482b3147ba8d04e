/*
 * Builds a new word-search grid from a stored image: it loads the grid named by the fragment
 * arguments, shows a rendered bitmap of it, and starts a creator process with processListener. The
 * listener reads grid and spinner, so onCreateView assigns both before creatorProcess.start() is
 * called. When onProcessComplete fires, a sorter view is put on screen through the UI thread. It
 * also sets sorterShown and invalidates the menu, so onCreateOptionsMenu runs again and shows the
 * help item. discardAndNavigateBack deletes the stored grid and leaves through the navigation host
 * whose id came from the arguments.
 */
package com.torletec.holding.wgskit.wordsearch

import events.LayerStyle

import core.AppContainer

import app.actions.ActionCallback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import app.camera3.ProxyHolder
import app.classification.SorterLink
import app.progress.HelpWebViewClient
import app.sorter.GroupSorterView
import app.tasks.TaskRunnable
import app.wordsearch.WordLinesView
import app.wordsearch.WordSearchActionRunnable

import app.creator.ProcessCompleteListener

import app.creator.GridCreatorProcess

import com.torletec.holding.wgskit.HHGrid
import com.torletec.holding.wgskit.HHGridDescription
import com.torletec.holding.wgskit.R

import grid.overlay.ColorMode
import grid.overlay.GridRenderer
import grid.overlay.LabelMode
import grid.overlay.OutlineMode

class HHWordSearchCreatorFragment : Fragment() {
    /**
     * Chooses the page the help button opens: true gives the OCR-verification page, false the
     * grouping page.
     */
    var ocrVerification = false
    /**
     * Written only on the UI thread in onProcessComplete and read by onCreateOptionsMenu.
     */
    var sorterShown = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so each rebuild after
        // invalidateOptionsMenu leaves exactly one help item instead of a duplicate.
        menu.clear()
        helpButton = menu.add(Menu.NONE, HELP_MENU_ID, 0, R.string.menu_help)
        helpButton.setIcon(android.R.drawable.ic_menu_help)
        helpButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Hidden until processing has finished and the sorter is on screen; onProcessComplete
        // then has the menu built again.
        helpButton.isVisible = sorterShown
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val arguments = requireArguments()
        val imageHash = arguments.getString("imageHash")
        val crosswordId = arguments.getLong("crosswordId")
        val gridDescription = HHGridDescription()
        gridDescription.imageHash = imageHash
        gridDescription.crosswordId = crosswordId
        // If loadGrid returns null, the non-null assertion throws, so the view is only built for a
        // grid that is already stored.
        grid = AppContainer.getGridManager(requireContext()).loadGrid(gridDescription, requireContext())!!

        // processListener is a property initializer, so it was set when the fragment was
        // constructed and is not null here.
        val task = GridCreatorProcess(grid, processListener)
        creatorProcess  = task

        // Kept for discardAndNavigateBack, which looks up the navigation host by this id.
        navigationResId = requireArguments().getInt("wgsNavigationResId")
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // used.
        setHasOptionsMenu(true)

        val layout = inflater.inflate(R.layout.fragment_crossword_creator, container, false)

        gridContainer = layout.findViewById(R.id.crossword_creator_bmp_layout)
        spinner = layout.findViewById(R.id.crossword_creator_layout_spinner)
        spinner.visibility = View.GONE

        if (context != null) {
            val imageView = ImageView(requireContext())
            val gridRenderer = GridRenderer(grid)
            gridRenderer.shape = OutlineMode.Circle
            gridRenderer.labelMode = LabelMode.TextInImage
            gridRenderer.circleStyle = LayerStyle().also {
                it.mode = ColorMode.TextInImage
                it.color = 0
            }
            gridRenderer.confidenceThreshold = 0f

            // The bitmap is rendered once, when the view is created; later changes to the grid do
            // not redraw it.
            val bitmap = gridRenderer.render()
            imageView.setImageBitmap(bitmap)
            if (activity != null) {
                // onCreateView runs on the main thread, where runOnUiThread runs the runnable at
                // once rather than queueing it.
                requireActivity().runOnUiThread(
                    TaskRunnable(this, 23, imageView)
                )
            }
        }

        setActionBarTitle(R.string.title_word_search_creator)
        spinner.post(WordSearchActionRunnable(this, 1))
        // The thread is never started; the creator process runs on the calling thread.
        Thread()
        // Started last, after every field the listener uses has been set.
        creatorProcess.start()
        return layout
    }

    /**
     * Listener handed to the creator process.
     */
    val processListener = object : ProcessCompleteListener {
        /**
         * Text recognition is done: the spinner goes and the sorter takes the content area. When
         * sorting ends, the sorter hands its groups on through the listener chain to this fragment.
         */
        override fun onProcessComplete(gridLines: WordLinesView?, percent: Int) {
            val fragment = this@HHWordSearchCreatorFragment
            spinner.post(WordSearchActionRunnable(fragment, 0))
            // If the fragment is no longer attached, no sorter is built and the help item stays
            // hidden.
            val context = context ?: return
            // The same host object is given to the sorter and to the end of its listener chain.
            val host = SorterLink(grid.entries)
            val sorter = GroupSorterView(context, host)
            sorter.onProcessCompleteListener = SorterLink(sorter, SorterLink(ProxyHolder(fragment, 6), host))
            requireActivity().runOnUiThread(TaskRunnable(fragment, 23, sorter))
            // Queued after the sorter runnable, so the flag is set and the menu rebuilt only after
            // the sorter has been placed.
            requireActivity().runOnUiThread { sorterShown = true; activity?.invalidateOptionsMenu() }
        }


        // The remaining progress callbacks are not acted on by this screen.
        override fun regionUpdate(region: com.torletec.holding.wgskit.HHRegion, value: String) {
        }

        override fun characterSetUpdated(cx: Int, cy: Int, value: Any?) {
        }

        override fun ocrUpdated(reigon: com.torletec.holding.wgskit.HHRegion, value: Any?) {
        }

        override fun lineMapUpdated(lineMap: Any?) {

        }

        override fun imageUpdated(imageValue: Any?, message: String?) {

        }
    }

    /**
     * Does nothing if the activity is not an AppCompatActivity or has no action bar.
     */
    fun setActionBarTitle(stringid: Int) {
        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(stringid)
    }

    var placeholderView: View? = null
    lateinit var spinner: ProgressBar
    lateinit var gridContainer: LinearLayout

    /**
     * If the fragment is detached, it returns without deleting anything; otherwise the grid is
     * removed from storage before navigating up. The cast throws if navigationResId does not
     * identify a NavHostFragment.
     */
    fun discardAndNavigateBack() {
        if (context == null || activity == null) {
            return
        }
        AppContainer.getGridManager(requireContext()).deleteGrid(grid.toDescription(), requireContext())
        val nav = requireActivity().supportFragmentManager.findFragmentById(navigationResId) as NavHostFragment
        nav.navController.navigateUp()
    }

    var navigationResId: Int = 0
    lateinit var grid: HHGrid
    lateinit var creatorProcess: GridCreatorProcess

    private val HELP_MENU_ID: Int = 1
    lateinit var helpButton: MenuItem

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == HELP_MENU_ID && context != null -> {
                val pageName = if (ocrVerification) {
                    "help_ocr_verification_en.html"
                } else {
                    "help_ocr_grouping_en.html"
                }
                val action = ActionCallback(7)
                // The page name is a file name only; the help client resolves and shows it.
                HelpWebViewClient(requireContext(), pageName, action)
                    .showHelpDialog()
                // Returning true marks the help item as handled; other items return false and go
                // on to other handlers.
                true
            }
            else -> false
        }
    }
}
