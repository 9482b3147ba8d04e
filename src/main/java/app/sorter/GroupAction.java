/*
 * Records the sorter and group that a pair view reports back to when its group completes, plus a
 * kind code.
 */
package app.sorter;

public final class GroupAction {
    public final EntryGroup group;
    public final int kind;
    public final GroupSorterView sorter;

    public GroupAction(GroupSorterView groupSorterView, EntryGroup entryGroup, int kind) {
        this.kind = kind;
        this.sorter = groupSorterView;
        this.group = entryGroup;
    }
}
