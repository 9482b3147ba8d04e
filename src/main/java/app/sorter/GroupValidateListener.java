/*
 * Forwards validation of a pair's active view and invalidation of its evicted view to the pair.
 * The pair records the view's group as spawned when it differs from the original, then tries to
 * complete.
 */
package app.sorter;

public final class GroupValidateListener implements ValidateListener, InvalidateListener {
    public final GroupPairView pairView;

    public GroupValidateListener(GroupPairView groupPairView) {
        this.pairView = groupPairView;
    }

    @Override
    public void onInvalidated() {
        GroupPairView groupPairView = this.pairView;
        GroupPairView.assignSpawnedToGroup(groupPairView, groupPairView.getEvictedEntriesGroupView());
    }

    @Override
    public void onValidated() {
        GroupPairView groupPairView = this.pairView;
        GroupPairView.assignToGroup(groupPairView, groupPairView.getActiveGroupView());
    }
}
