package app.editor;

import app.sorter.EntryGroup;

/**
 * kind is 1 for the first group's page and 0 for pages slid in by animateToGroup.
 */
public final class GroupCallback {
    public final LetterPagesView owner;

    public final EntryGroup group;
    public final int kind;

    public GroupCallback(final LetterPagesView owner, final EntryGroup entryGroup, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.group = entryGroup;
    }
}
