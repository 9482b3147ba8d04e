/*
 * Presents entry groups for review one at a time, using two overlapping GroupPairView instances
 * and sliding a fresh pair in from the right for each next group. The first layout pass builds an
 * EntryGrouper sized from the image area, queues groups with more than one entry and shows the
 * last one queued. Each pair reports back through finishRemoval, which stores the pair's spawned
 * groups, settles the reviewed group and then shows the next group or finishes. Finishing merges
 * spawned groups into the grouper and, through the listener chain, hands a sorted, de-duplicated
 * list of groups to a new LetterPagesView.
 */
package app.sorter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.HHGridEntry;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;

import app.callbacks.ProcessCompleteCallback;
import app.camera3.ProxyHolder;
import app.classification.SorterLink;
import sorter.GroupComparator;
import app.editor.LetterPagesView;
import app.tasks.FinishClassificationRunnable;
import app.tasks.TaskRunnable;
import theme.ContextColors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class GroupSorterView extends ViewGroup {
    /**
     * The pair currently on screen; evictedView is the second pair, which starts invisible and
     * slides in for the next group.
     */
    public GroupPairView activeView;
    public GroupPairView evictedView;
    public final TextView countLabel;
    /**
     * Built by the first onLayout that finds it null.
     */
    public EntryGrouper classificationGroups;
    public final SorterLink host;
    public ProcessCompleteListener onProcessCompleteListener;
    /**
     * pendingGroups holds groups still to review, with the next one taken from the end;
     * settledGroups collects reviewed groups, and spawnedGroups collects pair-created groups until
     * finishClassification merges them.
     */
    public final ArrayList pendingGroups = new ArrayList();
    public final ArrayList settledGroups = new ArrayList();
    public final ArrayList spawnedGroups = new ArrayList();

    public GroupSorterView(Context context, SorterLink host) {
        super(context);
        this.host = host;
        this.activeView = new GroupPairView(context);
        GroupPairView groupPairView = new GroupPairView(context);
        this.evictedView = groupPairView;
        // Only the active pair is visible at first; both get the same bounds in onLayout.
        groupPairView.setVisibility(View.INVISIBLE);
        addView(this.activeView);
        addView(this.evictedView);
        this.countLabel = new TextView(context);
        this.countLabel.setTextColor(ContextColors.textColor(context));
        TypedValue typedValue = new TypedValue();
        // Resolves the counterBackgroundColor theme attribute and uses its data as the label's
        // background colour.
        context.getTheme().resolveAttribute(com.torletec.holding.wgskit.R.attr.counterBackgroundColor, typedValue, true);
        this.countLabel.setBackgroundColor(typedValue.data);
        addView(this.countLabel);
    }

    /**
     * Called from a pair's tryComplete. Collects the active pair's spawned groups and moves the
     * group from pending to settled. It then slides in the next group, or finishes when nothing is
     * pending.
     */
    public static final void finishRemoval(GroupSorterView groupSorterView, EntryGroup entryGroup) {
        ArrayList arrayList = groupSorterView.spawnedGroups;
        arrayList.addAll(groupSorterView.activeView.getSpawnedGroups());
        groupSorterView.settledGroups.add(entryGroup);
        ArrayList arrayList2 = groupSorterView.pendingGroups;
        arrayList2.remove(entryGroup);
        if (arrayList2.size() > 0) {
            groupSorterView.showNextGroup(true);
        } else {
            groupSorterView.finishClassification();
        }
    }

    /**
     * Appends spawned groups to classificationGroups, which onLayout must already have set, or
     * checkNotNull throws. The listener must be a SorterLink, or the cast throws.
     */
    public final void finishClassification() {
        // Each spawned group is appended, then the list is cleared so a later call does not add
        // the same groups twice.
        ArrayList arrayList = this.spawnedGroups;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            EntryGroup entryGroup = (EntryGroup) it.next();
            EntryGrouper entryGrouper = this.classificationGroups;
            Intrinsics.checkNotNull(entryGrouper);
            Intrinsics.checkNotNullParameter(entryGroup, "group");
            ArrayList arrayList2 = entryGrouper.groups;
            arrayList2.add(entryGroup);
        }
        arrayList.clear();
        ProcessCompleteListener listener = this.onProcessCompleteListener;
        if (listener != null) {
            // The casts walk from the listener to the creator fragment: the link's owner is this
            // sorter, and its target is a second link whose owner ProxyHolder holds the fragment.
            final SorterLink sorterLink = (SorterLink) listener;
            GroupSorterView groupSorterView = (GroupSorterView) sorterLink.owner;
            EntryGrouper entryGrouper2 = groupSorterView.getClassificationGroups();
            Intrinsics.checkNotNull(entryGrouper2);
            final SorterLink creatorLink = (SorterLink) sorterLink.target;
            ProxyHolder proxyHolder = (ProxyHolder) creatorLink.owner;
            HHWordSearchCreatorFragment hHWordSearchCreatorFragment = (HHWordSearchCreatorFragment) proxyHolder.target;
            Context context = hHWordSearchCreatorFragment.getContext();
            // Without a context the letter pages view is skipped, but ocrVerification and the title
            // below are still set.
            if (context != null) {
                ArrayList arrayList3 = new ArrayList();
                Iterator it2 = entryGrouper2.groups.iterator();
                while (it2.hasNext()) {
                    EntryGroup entryGroup2 = (EntryGroup) it2.next();
                    // Verified groups are kept whole.
                    if (entryGroup2.verified) {
                        arrayList3.add(entryGroup2);
                    } else {
                        // Split a loose group into one group per entry
                        Iterator it3 = entryGroup2.entries.iterator();
                        while (it3.hasNext()) {
                            HHGridEntry hHGridEntry = (HHGridEntry) it3.next();
                            ArrayList arrayListOf = CollectionsKt.arrayListOf(new HHGridEntry[]{hHGridEntry});
                            EntryGroup entryGroup3 = new EntryGroup(arrayListOf);
                            arrayList3.add(entryGroup3);
                        }
                    }
                }
                // Leftover entries, when present and non-empty, become one more group that reuses
                // the same list.
                EntryGroup entryGroup4 = entryGrouper2.leftover;
                if (entryGroup4 != null) {
                    ArrayList arrayList4 = entryGroup4.entries;
                    if (arrayList4.size() > 0) {
                        EntryGroup entryGroup5 = new EntryGroup(arrayList4);
                        arrayList3.add(entryGroup5);
                    }
                }
                // Sorted with GroupComparator(11); distinct then keeps the first of each repeated
                // group, and since EntryGroup defines no equals, only the same object counts as a
                // repeat.
                List listDistinct = CollectionsKt.distinct(CollectionsKt.sortedWith(arrayList3, new GroupComparator(11)));
                LetterPagesView pagesView = new LetterPagesView(context, (SorterLink) creatorLink.target, listDistinct);
                pagesView.setOnProcessCompleteListener(new ProcessCompleteCallback(creatorLink, 6));
                HHWordSearchCreatorFragment hHWordSearchCreatorFragment2 = (HHWordSearchCreatorFragment) proxyHolder.target;
                // The letter pages view is posted only while the fragment still has a view.
                if (hHWordSearchCreatorFragment2.getView() != null) {
                    HHWordSearchCreatorFragment hHWordSearchCreatorFragment3 = (HHWordSearchCreatorFragment) proxyHolder.target;
                    // The view is handed to the fragment on the UI thread through a TaskRunnable.
                    hHWordSearchCreatorFragment3.requireActivity().runOnUiThread(new TaskRunnable(hHWordSearchCreatorFragment3, 23, pagesView));
                }
            }
            // Runs directly on the calling thread, unlike the posted pages view.
            HHWordSearchCreatorFragment hHWordSearchCreatorFragment4 = (HHWordSearchCreatorFragment) ((ProxyHolder) creatorLink.owner).target;
            hHWordSearchCreatorFragment4.setOcrVerification(true);
            hHWordSearchCreatorFragment4.setActionBarTitle(R.string.wss_verify_letters_title);
        }
    }

    public final EntryGrouper getClassificationGroups() {
        return this.classificationGroups;
    }

    public final ProcessCompleteListener getOnProcessCompleteListener() {
        return this.onProcessCompleteListener;
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        TextView textView = this.countLabel;
        // The label takes its measured height at the top. Both pair views overlap in the space
        // below so one can slide over the other. Children are placed in this view's own
        // coordinates, from 0, 0.
        textView.layout(0, 0, i3 - i, textView.getMeasuredHeight());
        int measuredHeight = textView.getMeasuredHeight();
        this.activeView.layout(0, measuredHeight, i3 - i, i4 - i2);
        this.evictedView.layout(0, measuredHeight, i3 - i, i4 - i2);
        if (this.classificationGroups == null) {
            // Build the groups once the image area size is known, one cell per 48dp square
            GroupPairView groupPairView = this.activeView;
            float f = 48 * groupPairView.getContext().getResources().getDisplayMetrics().density;
            SizeF cellSize = new SizeF(f, f);
            View images = groupPairView.activeView.getImages();
            // Capacity is rows times columns of whole cells. Example: density 3 gives 144-pixel
            // cells, so a 540 by 720 image area holds 5 rows and 3 columns, for 15.
            int capacity = (int) (float) Math.floor(images.getHeight() / cellSize.getHeight())
                    * (int) (float) Math.floor(images.getWidth() / cellSize.getWidth());
            this.classificationGroups = new EntryGrouper(capacity, this.host);
            Iterator it = this.classificationGroups.groups.iterator();
            ArrayList arrayList = this.pendingGroups;
            while (it.hasNext()) {
                EntryGroup entryGroup = (EntryGroup) it.next();
                // Only groups with more than one entry are queued for review.
                if (entryGroup.entries.size() > 1) {
                    arrayList.add(entryGroup);
                }
            }
            // Sorted with GroupComparator(9), with repeated objects dropped, then copied back into
            // the same final list.
            List list = CollectionsKt.distinct(CollectionsKt.sortedWith(arrayList, new GroupComparator(9)));
            arrayList.clear();
            arrayList.addAll(list);
            // showNextGroup would throw on an empty list, so the finish is posted instead of showing
            // anything.
            if (arrayList.size() == 0) {
                // post queues the runnable, so finishClassification runs after this layout pass
                // returns.
                post(new Thread(new FinishClassificationRunnable(this, 26)));
                return;
            }
            showNextGroup(false);
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        int size = View.MeasureSpec.getSize(i);
        TextView textView = this.countLabel;
        textView.measure(size, 0);
        // The pairs get exactly the height left below the label: 1920 tall with a 60-pixel label
        // leaves 1860.
        int size2 = View.MeasureSpec.getSize(i2) - textView.getMeasuredHeight();
        this.activeView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY));
        this.evictedView.measure(View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size2, View.MeasureSpec.EXACTLY));
    }

    public final void setClassificationGroups(EntryGrouper entryGrouper) {
        this.classificationGroups = entryGrouper;
    }

    public final void setOnProcessCompleteListener(ProcessCompleteListener processCompleteListener) {
        this.onProcessCompleteListener = processCompleteListener;
    }

    /**
     * Shows the pending count, then loads the last pending group. With z true, the group goes to
     * the second pair, which slides in over 350 ms while the current pair slides out. With z
     * false, the visible pair takes it directly with action kind 1. pendingGroups must not be
     * empty, or last throws.
     */
    public final void showNextGroup(boolean z) {
        TextView textView = this.countLabel;
        Object[] objArr = {Integer.valueOf(this.pendingGroups.size())};
        Context context = getContext();
        textView.setText(context.getString(R.string.sorter_groups_pending, objArr));
        ArrayList arrayList = this.pendingGroups;
        EntryGroup entryGroup = (EntryGroup) CollectionsKt.last(arrayList);
        if (z) {
            // Slide the current pair out to the left and the next one in from the right
            this.evictedView.startProcessing(entryGroup, new GroupAction(this, entryGroup, 0));
            // The incoming pair starts one full width to the right, just off screen.
            this.evictedView.setTranslationX(getWidth());
            this.evictedView.setVisibility(View.VISIBLE);
            this.activeView.setTranslationX(0.0f);
            // Neither pair takes clicks during the slide.
            this.activeView.setClickable(false);
            this.evictedView.setClickable(false);
            ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(this.activeView, "translationX", -(float) getWidth());
            objectAnimatorOfFloat.setInterpolator(new LinearInterpolator());
            objectAnimatorOfFloat.setDuration(350L);
            objectAnimatorOfFloat.start();
            ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(this.evictedView, "translationX", 0.0f);
            objectAnimatorOfFloat2.setInterpolator(new LinearInterpolator());
            objectAnimatorOfFloat2.setDuration(350L);
            objectAnimatorOfFloat2.start();
            // SwipeAnimationListener acts when the incoming slide ends.
            objectAnimatorOfFloat2.addListener(new SwipeAnimationListener(this, 7));
        } else {
            this.activeView.startProcessing(entryGroup, new GroupAction(this, entryGroup, 1));
        }
    }
}
