/*
 * Shows a stored word-search grid with an overlay of marked words and a bordered list of their
 * texts. Three collections move together: grid.markedWords, gridView.gridLines.words and
 * wordItems, which backs the list adapter. A search query that finds a new word appends to all
 * three and saves the grid through the grid manager. The edit menu item switches the view between
 * Solve and ReviewCharacters; in ReviewCharacters the search box is hidden and detached. Taps on
 * list rows or overlay lines lead to a yes/no dialog whose yes button removes the word.
 */
package com.torletec.holding.wgskit.wordsearch

import app.helpers.WordSearchHelper

import com.torletec.holding.wgskit.wss.WSSWGSKitEventHandler

import app.actions.HelperCallback

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.billing.NoOpDialogListener
import app.progress.DialogButtonColorizer
import app.wordsearch.EntryClickListener
import app.wordsearch.RemoveWordClickListener
import app.wordsearch.LineTouchListener
import app.wordsearch.WordSearchItemClickListener
import app.wordsearch.WordSearchMode

import com.torletec.holding.wgskit.HHGrid
import com.torletec.holding.wgskit.HHGridDescription
import com.torletec.holding.wgskit.R

import core.AppContainer

import app.callbacks.OwnerCallback

import grid.overlay.NativeLoader

class HHWordSearchViewFragment : Fragment(), SearchView.OnQueryTextListener,
    EntryClickListener {
    lateinit var grid: HHGrid
    lateinit var gridHost: HHGridViewHost
    lateinit var gridView: HHWordSearchView
    lateinit var wordListView: ListView
    lateinit var wordListAdapter: ArrayAdapter<String>
    /**
     * The adapter is built on this same list, so adding to it and calling notifyDataSetChanged
     * updates the rows.
     */
    val wordItems = ArrayList<String>()
    /**
     * Null until onCreateOptionsMenu has run; hideKeyboard checks for that.
     */
    var searchView: SearchView? = null
    var searchMenuItem: MenuItem? = null
    var editModeMenuItem: MenuItem? = null

    lateinit var wordSearchHelper: WordSearchHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val arguments = requireArguments()
        val imageHash = arguments.getString("imageHash")
        val crosswordId = arguments.getLong("crosswordId")
        val gridDescription = HHGridDescription()
        gridDescription.imageHash = imageHash
        gridDescription.crosswordId = crosswordId
        grid = AppContainer.getGridManager(requireContext()).loadGrid(gridDescription, requireContext())!!

        // The action bar title is left unchanged when the grid has no title.
        if (grid.title != null) {
            (activity as? AppCompatActivity)?.supportActionBar?.setTitle(grid.title!!
            )
        }

        wordSearchHelper = WordSearchHelper(grid)

        setHasOptionsMenu(true)

        val viewLayout = inflater.inflate(R.layout.fragment_crossword_view, container, false)

        gridView = viewLayout.findViewById<View>(R.id.crossword_view_view) as HHWordSearchView
        gridView.setGrid(grid)
        // This fragment receives wordEntered and removeEntry from the view and saves the grid in
        // both.
        gridView.setOnEntryClickListener(this)

        gridHost = viewLayout.findViewById(R.id.croppingViewHost)
        gridHost.setGridView(gridView)
        gridHost.setGrid(grid)

        wordListView = viewLayout.findViewById<ListView>(R.id.crossword_bonus_word_list)

        val density = wordListView.context.resources.displayMetrics.density
        // The corner radius scales with screen density, but the 2-pixel stroke does not; for
        // example, at density 2.0 the radius is 10 px and the stroke is still 2 px.
        val cornerRadius = 5 * density
        val border = GradientDrawable()
        border.setStroke(2, Color.BLACK)
        border.setColor(Color.TRANSPARENT)
        // GradientDrawable takes eight values, an x and a y radius for each of the four corners,
        // so all corners are equally rounded.
        val radii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        border.cornerRadii = radii
        wordListView.background = border

        wordListView.onItemClickListener = WordSearchItemClickListener(this)

        wordListAdapter = ArrayAdapter(
            requireContext(),
            R.layout.listview_bonus_word,
            R.id.textView,
            wordItems
        )

        // A marked word for which buildWordEntry returns null gets no row in the list.
        for (wordDescriptor in grid.markedWords) {
            val line = gridView.buildWordEntry(wordDescriptor)
            if (line == null) {
                continue
            }
            wordItems.add(line.text)
        }

        // The list was filled before the adapter was attached, so no change notice is needed here.
        wordListView.adapter = wordListAdapter

        val gridView = gridView
        val gridLines = gridView.gridLines
        val listener = LineTouchListener(gridLines)

        listener.host = OwnerCallback(this, 27)


        return viewLayout
    }

   override fun onResume() {
        super.onResume()
        // On the first resume the menu may not exist yet; hideKeyboard then does nothing.
        hideKeyboard()
    }


    fun showMessageDialog(title: String?, message: String?) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    fun showConfirmDialog(wordIndex: Int, wordText: String?) {
        val message = getString(R.string.confirm_word_message, wordText)
        val dialog:AlertDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.confirm_word_title)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes, RemoveWordClickListener(this, wordText, wordIndex))
            .setNegativeButton(android.R.string.no, NoOpDialogListener())
            .create()
        // The colorizer is set before show() because the dialog's buttons only exist once it is
        // shown.
        dialog.setOnShowListener(DialogButtonColorizer(dialog))
        dialog.show()
    }

    /**
     * A line on the photo was tapped: the same confirmation as a tap on the word in the list.
     */
    fun onWordLineTapped(index: Int, text: String?) {
        showConfirmDialog(index, text)
    }

    // The view has already changed the cell's letter; the grid is saved.
    override fun wordEntered(wordText: String) {
        AppContainer.getGridManager(requireContext()).saveGrid(grid, requireContext())
    }

    /**
     * Saves the grid as it stands, in the same way as wordEntered.
     */
    override fun removeEntry(wordText: String) {
        AppContainer.getGridManager(requireContext()).saveGrid(grid, requireContext())
    }

    /**
     * Marks the typed word: its span joins the grid's marked words, the overlay and the list, at
     * the same index in all three, and the grid is saved. A word not found, or already marked,
     * changes nothing.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false when the word is not found, or has no entry, lets the SearchView perform
        // its default action, and the keyboard stays up.
        val descriptor = wordSearchHelper.findWord(query) ?: return false
        val line = gridView.buildWordEntry(descriptor) ?: return false
        val gridLines = gridView.gridLines
        // An entry that is already present is not added again, but the keyboard is still hidden
        // and the query counts as handled.
        if (!gridLines.words.contains(line)) {
            grid.markedWords.add(descriptor)
            gridLines.dirty = true
            gridLines.words.add(line)
            gridLines.invalidate()
            wordItems.add(line.text)
            wordListAdapter.notifyDataSetChanged()
            AppContainer.getGridManager(requireContext()).saveGrid(grid, requireContext())
        }
        hideKeyboard()
        return true
    }

    /**
     * Typing does not filter anything; only a submitted query is acted on.
     */
    override fun onQueryTextChange(newText: String): Boolean = false

    fun hideKeyboard() {

        // getSystemService can return null, so both it and searchView are checked before hiding
        // the keyboard.
        val imm = ContextCompat.getSystemService(this.requireContext(), InputMethodManager::class.java)
        if (null != searchView && imm != null) {
            imm.hideSoftInputFromWindow(searchView!!.windowToken, 0)
        }
    }

    companion object {
        /**
         * Held in the companion object, so one value is shared by every instance of this fragment
         * and outlives each one.
         */
        var sharedHelper: HelperCallback? = null
    }

    private val EDIT_MODE_MENU_ID:Int=1

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu resource is inflated first so that findItem can locate the search item below.
        inflater.inflate(R.menu.word_search, menu)
        editModeMenuItem = menu.add(Menu.NONE, EDIT_MODE_MENU_ID, 0, R.string.crossword_menu_edit_words)
        editModeMenuItem!!.setIcon(android.R.drawable.ic_menu_edit)
       editModeMenuItem!!.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)


        searchMenuItem = menu.findItem(R.id.crossword_menu_search)
        // The cast throws if the search item's action view is missing or is not a SearchView.
        val view = searchMenuItem!!.actionView

        val searchView = view as SearchView
        this.searchView = searchView
        searchView.setQueryHint(getString(R.string.crossword_menu_search_hint))
        searchView.setOnQueryTextListener(this)
        // With no words marked yet, the search box opens expanded so the first word can be typed
        // at once.
        if (grid.markedWords.size == 0) {
            searchView.setIconified(false)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when {
            item.itemId == EDIT_MODE_MENU_ID -> {

                val searchView = searchView!!

                val viewmenu = editModeMenuItem!!

                // Any mode other than Solve switches to Solve; Solve switches to ReviewCharacters.
                if (gridView.gridMode == WordSearchMode.Solve) {
                    gridView.gridMode = WordSearchMode.ReviewCharacters
                }
                else
                {
                    gridView.gridMode = WordSearchMode.Solve

                }
                gridView.applyGridMode()

                if (gridView.gridMode == WordSearchMode.Solve)
                {
                    // Returning to Solve reattaches the query listener that edit mode removed.
                    searchMenuItem!!.isVisible = true
                    searchView.visibility = View.VISIBLE
                    searchView.setOnQueryTextListener(this)

                    viewmenu.setIcon(android.R.drawable.ic_menu_edit)
                    viewmenu.setTitle(R.string.crossword_menu_edit_words)
                }
                else
                {
                    // If no event handler is set, the safe call skips logging.
                    NativeLoader.eventHandler?.logEvent(
                        WSSWGSKitEventHandler.eventData(grid),"GridEditModeEntered")

                    hideKeyboard()
                    // While in edit mode, the search box is hidden and has no listener, so no word
                    // can be marked until Solve is chosen again.
                    searchMenuItem!!.isVisible = false
                    searchView.visibility = View.INVISIBLE
                    searchView.setOnQueryTextListener(null)

                    // The edit icon is removed, and the title now offers the way back to solving.
                    viewmenu.setIcon(null)
                    viewmenu.setTitle(R.string.crossword_menu_solve_words)
                }

                true
            }
            else -> false
        }
    }

}
