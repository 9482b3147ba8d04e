/*
 * A comparator that sorts EntryGroups in ascending order of sortKey.
 */
package sorter;

import app.sorter.EntryGroup;

import java.util.Comparator;

/**
 * Orders entry groups by their sort key, lowest first.
 */
public final class GroupComparator implements Comparator<EntryGroup> {
    public final int kind;

    public GroupComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(EntryGroup first, EntryGroup second) {
        // Integer.compare avoids the overflow that subtracting keys would give at extreme values.
        // Equal keys compare as 0, so a stable sort keeps their order.
        return Integer.compare(first.sortKey(), second.sortKey());
    }
}
