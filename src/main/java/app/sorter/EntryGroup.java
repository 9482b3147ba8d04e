package app.sorter;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * Stores the given list itself, not a copy, so later changes to that list show in the group.
 */
public final class EntryGroup {
    public final ArrayList entries;
    public boolean verified;

    public EntryGroup(ArrayList arrayList) {
        this.entries = arrayList;
    }

    // Orders groups by the confidence of their last entry, then by size
    public final int sortKey() {
        ArrayList arrayList = this.entries;
        // Throws on an empty group. Example: last confidence 0.5 with 3 entries gives 5000 + 3 =
        // 5003.
        return (int) ((((HHGridEntry) CollectionsKt.last(arrayList)).getTextInImageConfidence() * 10000) + arrayList.size());
    }
}
