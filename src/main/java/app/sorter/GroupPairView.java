/*
 * Shows one entry group split across two image group views. The active view holds the group under
 * review, and the evicted view collects entries moved out of it. startProcessing must run first:
 * it stores the action to run on completion, clears the spawned list and gives the evicted view a
 * fresh empty group. Listeners on both views fly entries between them and, on validation, call
 * assignToGroup. That method records groups that differ from the original, then either completes
 * through tryComplete or gives the view an empty group. Completion hands the stored action's group
 * to the sorter's finishRemoval.
 */
package app.sorter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.torletec.holding.wgskit.HHGridEntry;

import app.anim.EntryFlightEndListener;
import app.binding.EntryReturnListener;
import app.camera3.ProxyHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GroupPairView extends ViewGroup {
    public final ImageGroupView activeView;
    public final ImageGroupView evictedView;
    /**
     * The group handed in by startProcessing; a group on either view that is not this object
     * counts as spawned.
     */
    public EntryGroup group;
    /**
     * Set by startProcessing and read by tryComplete; while null, completion only collects spawned
     * groups.
     */
    public GroupAction pendingAction;
    /**
     * Groups created during this pair's work; cleared on each startProcessing and read by
     * GroupSorterView.finishRemoval.
     */
    public final ArrayList spawnedGroups = new ArrayList();

    public GroupPairView(Context context) {
        super(context);
        this.activeView = new ImageGroupView(context, true);
        this.evictedView = new ImageGroupView(context, false);
        // On the active view, removal flies the entry to the evicted view and validation calls
        // assignToGroup for it; on the evicted view, validation and invalidation both re-check the
        // evicted view's group.
        this.activeView.setRemoveListener(new EntryDropListener(this));
        this.activeView.setValidateListener(new GroupValidateListener(this));
        this.activeView.setInvalidateListener(new ProxyHolder(this, 9));
        this.evictedView.setRemoveListener(new EntryReturnListener(this));
        this.evictedView.setValidateListener(new EntryDropListener(this));
        this.evictedView.setInvalidateListener(new GroupValidateListener(this));
        // The active view is added first, so the evicted view and any flying image copies added
        // later are drawn above it.
        addView(this.activeView);
        addView(this.evictedView);
    }

    /**
     * Records the view's group as spawned when it is not the pair's original group, then completes
     * the pair if tryComplete allows; otherwise the view gets an empty group. The view's group
     * must not be null.
     */
    public static final void assignToGroup(GroupPairView groupPairView, ImageGroupView imageGroupView) {
        Intrinsics.checkNotNull(imageGroupView.getGroup());
        if (!Intrinsics.areEqual(imageGroupView.getGroup(), groupPairView.group)) {
            ArrayList arrayList = groupPairView.spawnedGroups;
            EntryGroup entryGroup = imageGroupView.getGroup();
            Intrinsics.checkNotNull(entryGroup);
            arrayList.add(entryGroup);
        }
        if (groupPairView.tryComplete(imageGroupView)) {
            return;
        }
        groupPairView.resetGroup(imageGroupView);
    }

    public static final void assignSpawnedToGroup(GroupPairView groupPairView, ImageGroupView imageGroupView) {
        Intrinsics.checkNotNull(imageGroupView.getGroup());
        if (!Intrinsics.areEqual(imageGroupView.getGroup(), groupPairView.group)) {
            ArrayList arrayList = groupPairView.spawnedGroups;
            EntryGroup entryGroup = imageGroupView.getGroup();
            Intrinsics.checkNotNull(entryGroup);
            arrayList.add(entryGroup);
        }
        if (groupPairView.tryComplete(imageGroupView)) {
            return;
        }
        groupPairView.resetGroup(imageGroupView);
    }

    public static final void animateEntryTo(final GroupPairView groupPairView, final HHGridEntry hHGridEntry, ImageView imageView, ImageGroupView imageGroupView, final ImageGroupView imageGroupView2) {
        // A copy of the image flies from the source view into the centre of the target view
        ImageView imageView2 = new ImageView(groupPairView.getContext());
        imageView2.setContentDescription(imageView.getContentDescription());
        imageView2.setScaleType(imageView.getScaleType());
        imageView2.setImageDrawable(imageView.getDrawable());
        // Places the copy where the source image appears: the image's bounds inside the source
        // group view are offset by that view's position in this pair.
        imageView2.layout(imageGroupView.getLeft() + imageView.getLeft(), imageGroupView.getTop() + imageView.getTop(), imageGroupView.getLeft() + imageView.getRight(), imageGroupView.getTop() + imageView.getBottom());
        imageView2.setTranslationX(0.0f);
        imageView2.setTranslationY(0.0f);
        groupPairView.addView(imageView2);
        // The target is one grid cell of the target view's images, centred in the target view.
        // Example: a target at left 540 that is 540 wide, with 144-pixel cells, has centre x 810
        // and a rect from 738 to 882.
        Size size = imageGroupView2.getImages().getGridState().cellSize;
        int left = imageGroupView2.getLeft() + (imageGroupView2.getWidth() / 2);
        int top = imageGroupView2.getTop() + (imageGroupView2.getHeight() / 2);
        Rect rect = new Rect(left - (size.getWidth() / 2), top - (size.getHeight() / 2), (left - (size.getWidth() / 2)) + size.getWidth(), (top - (size.getHeight() / 2)) + size.getHeight());
        // The translations move the copy's centre onto the rect's centre, and the scales act
        // around the default centre pivot. Continuing the example, a 144-wide copy centred at x
        // 172 gets translationX 638 and scaleX 1.
        float fCenterX = rect.centerX() - ((imageView2.getLeft() + imageView2.getRight()) / 2.0f);
        float fCenterY = rect.centerY() - ((imageView2.getTop() + imageView2.getBottom()) / 2.0f);
        float fWidth = (float) rect.width() / imageView2.getWidth();
        float fHeight = (float) rect.height() / imageView2.getHeight();
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(imageView2, "scaleX", fWidth);
        objectAnimatorOfFloat.setInterpolator(new LinearInterpolator());
        objectAnimatorOfFloat.setDuration(200L);
        objectAnimatorOfFloat.start();
        ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(imageView2, "scaleY", fHeight);
        objectAnimatorOfFloat2.setInterpolator(new LinearInterpolator());
        objectAnimatorOfFloat2.setDuration(200L);
        objectAnimatorOfFloat2.start();
        ObjectAnimator objectAnimatorOfFloat3 = ObjectAnimator.ofFloat(imageView2, "translationX", fCenterX);
        objectAnimatorOfFloat3.setInterpolator(new LinearInterpolator());
        objectAnimatorOfFloat3.setDuration(200L);
        objectAnimatorOfFloat3.start();
        ObjectAnimator objectAnimatorOfFloat4 = ObjectAnimator.ofFloat(imageView2, "translationY", fCenterY);
        objectAnimatorOfFloat4.setInterpolator(new LinearInterpolator());
        objectAnimatorOfFloat4.setDuration(200L);
        objectAnimatorOfFloat4.start();
        // All four animators run for 200 ms, so a listener on the last one fires when the whole
        // flight ends.
        objectAnimatorOfFloat4.addListener(new EntryFlightEndListener(groupPairView, imageView2, imageGroupView2, hHGridEntry));
    }

    /**
     * A non-null group with fewer than two entries counts as settled without further checks; any
     * other case, including a null group, falls back to the view's verified flag.
     */
    public static boolean isSettled(ImageGroupView imageGroupView) {
        if (imageGroupView.getGroup() != null) {
            EntryGroup group = imageGroupView.getGroup();
            Intrinsics.checkNotNull(group);
            if (group.entries.size() < 2) {
                return true;
            }
        }
        return imageGroupView.getVerified();
    }

    /**
     * Adds a non-empty group to the spawned list only once, skipping the pair's original group; a
     * null or empty group is ignored.
     */
    public final void addSpawnedGroup(ImageGroupView imageGroupView) {
        if (imageGroupView.getGroup() != null) {
            EntryGroup group = imageGroupView.getGroup();
            Intrinsics.checkNotNull(group);
            if (group.entries.size() == 0) {
                return;
            }
            ArrayList arrayList = this.spawnedGroups;
            if (CollectionsKt.contains(arrayList, imageGroupView.getGroup()) || Intrinsics.areEqual(imageGroupView.getGroup(), this.group)) {
                return;
            }
            EntryGroup entryGroup = imageGroupView.getGroup();
            Intrinsics.checkNotNull(entryGroup);
            arrayList.add(entryGroup);
        }
    }

    public final ImageGroupView getActiveGroupView() {
        return this.activeView;
    }

    public final ImageGroupView getEvictedEntriesGroupView() {
        return this.evictedView;
    }

    public final EntryGroup getGroup() {
        return this.group;
    }

    public final List<EntryGroup> getSpawnedGroups() {
        return this.spawnedGroups;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Splits along the longer side: 1080 by 600 gives the active view x 0 to 540 and the
        // evicted view x 540 to 1080, while 600 by 1080 stacks them at y 540.
        int i = r - l;
        int i2 = b - t;
        if (i > i2) {
            int i3 = i / 2;
            this.activeView.layout(0, 0, i3, i2);
            this.evictedView.layout(i3, 0, i, i2);
        } else {
            int i4 = i2 / 2;
            this.activeView.layout(0, 0, i, i4);
            this.evictedView.layout(0, i4, i, i2);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured at exactly half of the longer dimension and all of the shorter
        // one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int size2 = View.MeasureSpec.getSize(heightMeasureSpec);
        if (size > size2) {
            size /= 2;
        } else {
            size2 /= 2;
        }
        this.activeView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY));
        this.evictedView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY));
    }

    /**
     * Gives the view a new empty group, then sets the other view's current group on that view
     * again; the other view's group must not be null.
     */
    public final void resetGroup(ImageGroupView imageGroupView) {
        imageGroupView.setGroup(new EntryGroup(new ArrayList()));
        if (imageGroupView.equals(this.activeView)) {
            ImageGroupView imageGroupView2 = this.evictedView;
            EntryGroup entryGroup = imageGroupView2.getGroup();
            Intrinsics.checkNotNull(entryGroup);
            imageGroupView2.setGroup(entryGroup);
            return;
        }
        ImageGroupView imageGroupView3 = this.activeView;
        EntryGroup entryGroup2 = imageGroupView3.getGroup();
        Intrinsics.checkNotNull(entryGroup2);
        imageGroupView3.setGroup(entryGroup2);
    }

    public final void setGroup(EntryGroup entryGroup) {
        this.group = entryGroup;
    }

    /**
     * Must run before entries move, because assignToGroup and resetGroup require non-null groups
     * on both views and tryComplete reads the action stored here.
     */
    public final void startProcessing(EntryGroup entryGroup, GroupAction groupAction) {
        Intrinsics.checkNotNullParameter(entryGroup, "group");
        this.pendingAction = groupAction;
        this.spawnedGroups.clear();
        this.group = entryGroup;
        this.activeView.setGroup(entryGroup);
        EntryGroup entryGroup2 = new EntryGroup(new ArrayList());
        this.evictedView.setGroup(entryGroup2);
    }

    /**
     * The requirement depends on which view asks. The active view needs the evicted view settled,
     * and the evicted view needs the active view settled. Any other view needs both settled. On
     * success, both views' groups are offered to the spawned list and the pending action reports
     * back to the sorter.
     */
    public final boolean tryComplete(ImageGroupView imageGroupView) {
        ImageGroupView imageGroupView2 = this.activeView;
        if (Intrinsics.areEqual(imageGroupView, imageGroupView2)) {
            if (!isSettled(this.evictedView)) {
                return false;
            }
        } else {
            ImageGroupView imageGroupView3 = this.evictedView;
            if (!Intrinsics.areEqual(imageGroupView, imageGroupView3) ? !isSettled(imageGroupView2) || !isSettled(imageGroupView3) : !isSettled(imageGroupView2)) {
                return false;
            }
        }
        addSpawnedGroup(imageGroupView2);
        addSpawnedGroup(this.evictedView);
        GroupAction groupAction = this.pendingAction;
        if (groupAction != null) {
            // Both kinds end in finishRemoval with the action's group.
            switch (groupAction.kind) {
                case 0:
                    GroupSorterView.finishRemoval(groupAction.sorter, groupAction.group);
                    break;
                default:
                    GroupSorterView.finishRemoval(groupAction.sorter, groupAction.group);
                    break;
            }
        }
        return true;
    }
}
