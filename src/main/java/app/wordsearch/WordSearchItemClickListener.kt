/*
 * Turns a list click into the fragment's confirm dialog for that position; the cast requires the
 * adapter's items to be Strings.
 */
package app.wordsearch

import android.view.View
import android.widget.AdapterView
import com.torletec.holding.wgskit.wordsearch.HHWordSearchViewFragment

class WordSearchItemClickListener(val fragment: HHWordSearchViewFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val itemName = parent.getItemAtPosition(position) as String
        fragment.showConfirmDialog(position, itemName)
    }
}
