package app.editor;

import app.sorter.EntryGroup;

/**
 * index is 1 for the first group's page and 0 for pages slid in by animateToGroup.
 */
public final class GroupCallback {
    public final OnboardingView owner;

    public final EntryGroup group;
    public final int index;

    public GroupCallback(final OnboardingView owner, final EntryGroup entryGroup, final int index) {
        this.index = index;
        this.owner = owner;
        this.group = entryGroup;
    }
}
