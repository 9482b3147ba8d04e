/*
 * Callback that hands over an entry together with the image view that shows it.
 */
package app.sorter;

import android.widget.ImageView;

import com.torletec.holding.wgskit.HHGridEntry;

public interface EntryViewListener {
    void onEntryViewReady(HHGridEntry entry, ImageView imageView);
}
