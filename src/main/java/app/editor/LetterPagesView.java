/*
 * A ViewGroup that lays a counter across the top and stacks two GridEditorView pages in the space
 * beneath it, showing one group's entries at a time. The first layout posts a task that fills the
 * current page. onGroupSolved marks a group verified and, 200 ms later, steps forward through a
 * posted task; on the last group it fires the completion listener instead. currentIndex and the
 * verified flags are shared state: advance both moves the index and recounts the unsolved groups
 * for the counter, so every move goes through it.
 */
package app.editor;

import theme.ContextColors;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import app.progress.SwipeDetector;

import app.camera3.ProxyHolder;

import app.sorter.EntryGroup;

import app.classification.SorterLink;

import java.util.List;

import app.animation.PageSlideEndListener;
import com.torletec.holding.wgskit.R;

/**
 * Pages through the groups one at a time and shows how many are still unsolved.
 */
public final class LetterPagesView extends ViewGroup {
    /**
     * The caller's own list, so the caller sees the verified flags reset in the constructor and
     * set by onGroupSolved.
     */
    public final List<EntryGroup> groups;
    public final TextView counterView;
    /**
     * currentPage shows the group at currentIndex, and nextPage is the page animateToGroup fills
     * and slides in; both get the same bounds below the counter.
     */
    public GridEditorView currentPage, nextPage;
    /**
     * Set by the first onLayout, so later layout passes do not post the first group again.
     */
    public boolean layoutPosted;
    /**
     * Starts at 0 and changes only inside advance, which keeps it within 0 to size - 1; with an
     * empty list it stays 0 without naming any group.
     */
    public int currentIndex;
    /**
     * May stay null, and then finishing the last group reports nothing.
     */
    public OnProcessCompleteListener onProcessCompleteListener;

    public LetterPagesView(final Context context, final SorterLink input,
                          final List<EntryGroup> groups) {
        super(context);
        this.groups = groups;
        // The passed-in groups are mutated: all start unsolved, so the counter first shows
        // groups.size().
        for (EntryGroup group : groups) {
            group.verified = false;
        }
        this.currentPage = new GridEditorView(context);
        this.nextPage = new GridEditorView(context);
        // Stays invisible until animateToGroup slides it in.
        this.nextPage.setVisibility(View.INVISIBLE);
        this.addView(this.currentPage);
        this.addView(this.nextPage);
        this.counterView = new TextView(context);
        this.counterView.setTextColor(ContextColors.textColor(context));
        final TypedValue typedValue = new TypedValue();
        // theme colour attribute used as the counter's background
        context.getTheme().resolveAttribute(com.torletec.holding.wgskit.R.attr.counterBackgroundColor, typedValue, true);
        this.counterView.setBackgroundColor(typedValue.data);
        this.addView(this.counterView);
        // The same kind of swipe listener goes on this view and both pages, so a swipe is caught
        // whichever child receives it.
        new SwipeDetector(this).listener = new ProxyHolder(this, 7);
        final GridEditorView gridEditorView = this.currentPage;
        new SwipeDetector(gridEditorView).listener = new ProxyHolder(this, 7);
        final GridEditorView gridEditorView1 = this.nextPage;
        new SwipeDetector(gridEditorView1).listener = new ProxyHolder(this, 7);
    }

    public static void showFirstGroup(final LetterPagesView pagesView) {
        setFirstGroupIfNotDoneEarlier(pagesView);
    }

    /**
     * Marks the group as solved, then either reports completion or moves on to the next group.
     */
    public static final void onGroupSolved(final LetterPagesView pagesView, final EntryGroup group) {
        // Set before stepping, so the count made by the next advance already leaves this group
        // out.
        group.verified = true;
        // On the last group, completion is reported instead of stepping forward.
        if (pagesView.currentIndex >= pagesView.groups.size() - 1) {
            // Example: with three groups, index 2 lands here since 2 >= 3 - 1; with an empty list
            // size - 1 is -1, so any index would.
            final OnProcessCompleteListener listener = pagesView.onProcessCompleteListener;
            if (listener != null) {
                listener.onProcessComplete();
            }
        } else {
            // The Thread is never started. postDelayed calls its run on the view's thread after
            // 200 ms, which steps forward one group.
            pagesView.postDelayed(new Thread(new TaskRunnable(pagesView, 3)), 200L);
        }
    }

    private static final void setFirstGroupIfNotDoneEarlier(final LetterPagesView pagesView) {
        // advance(0) succeeds only for a non-empty list, so an empty list leaves the page blank.
        // It also refreshes the counter.
        if (pagesView.advance(0)) {
            // advance(0) keeps currentIndex, so this shows the group at the current index, not
            // always group 0: after two steps it refills the current page with group 2.
            final EntryGroup group = pagesView.groups.get(pagesView.currentIndex);
            pagesView.currentPage.setEntries(group.entries, new GroupCallback(pagesView, group, 1));
            // Focus is posted, so it runs on a later message rather than inside setEntries' call.
            pagesView.post(new Thread(new TaskRunnable(pagesView, 1)));
        }
    }

    /**
     * Slides the next page in from the side given by the sign of the step.
     */
    public final void animateToGroup(final int i) {
        // Example: stepping back from index 0 targets -1, so nothing moves and no animation
        // starts.
        if (!this.advance(i)) {
            return;
        }
        // currentIndex already holds the target here, because advance stored it.
        EntryGroup entryGroup = (EntryGroup)this.groups.get(this.currentIndex);
        this.nextPage.setEntries(entryGroup.entries, new GroupCallback(this,
                entryGroup, 0));
        // Example: width 1080 and step 1 put the next page at +1080 and send the current page to
        // -1080, both linear over 350 ms.
        float f = (float)(i < 0 ? -1 : 1) * getWidth();
        this.nextPage.setTranslationX(f);
        this.nextPage.setVisibility(View.VISIBLE);
        this.currentPage.setTranslationX(0.0f);
        // Both pages ignore clicks while sliding.
        this.currentPage.setClickable(false);
        this.nextPage.setClickable(false);
        // Only translationX is animated here, and alpha is left as it was.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this.currentPage,
                "translationX", new float[]{-f});
        fadeAnim.setInterpolator(new LinearInterpolator());
        fadeAnim.setDuration(350L);
        fadeAnim.start();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this.nextPage,
                "translationX", new float[]{0.0f});
        slideAnim.setInterpolator(new LinearInterpolator());
        slideAnim.setDuration(350L);
        slideAnim.start();
        // Adding the listener after start still catches the end, since the 350 ms animation
        // finishes later.
        slideAnim.addListener(new PageSlideEndListener(this, this, 1));
    }

    // Moves by the given step when the target index is in range and refreshes the counter.
    public final boolean advance(int i) {
        // i becomes the absolute target. Example: index 2, three groups, step 1 gives 3, which is
        // rejected and changes nothing.
        i += this.currentIndex;
        boolean z = true;
        if (i < 0 || i >= this.groups.size()) {
            z = false;
        }
        if (z) {
            this.currentIndex = i;
            // Counts unsolved groups over the whole list, not only those after currentIndex.
            int remaining = 0;
            for (EntryGroup group : groups) {
                if (!group.verified) {
                    remaining++;
                }
            }
            // Example: four groups with one verified show 3.
            counterView.setText(getContext().getString(R.string.wss_groups_left,
                    new Object[]{Integer.valueOf(remaining)}));
        }
        return z;
    }

    /**
     * Getters Setters
     */

    public final OnProcessCompleteListener getOnProcessCompleteListener() {
        return onProcessCompleteListener;
    }

    /**
     * Replaces any earlier listener, and null turns the completion report off.
     */
    public final void setOnProcessCompleteListener(
            final OnProcessCompleteListener onProcessCompleteListener) {
        this.onProcessCompleteListener = onProcessCompleteListener;
    }

    /**
     * Override Funcs
     */

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3,
                                  final int n4) {
        final TextView counterView = this.counterView;
        // Raw ints without mode bits measure as UNSPECIFIED in both dimensions.
        counterView.measure(getWidth(), 0);
        counterView.layout(0, 0, getWidth(), counterView.getMeasuredHeight());
        // The counter's measured height is where both pages start.
        final int n5 = counterView.getMeasuredHeight();
        // The counter sits across the top; both pages share the rectangle below it.
        this.currentPage.layout(0, n5, this.getWidth(), this.getHeight());
        this.nextPage.layout(0, n5, this.getWidth(), this.getHeight());
        // Only the first layout posts the first group, so it is shown once the view has a size.
        if (!this.layoutPosted) {
            // The flag is set before posting, so a second layout pass before the task runs cannot
            // post twice.
            this.layoutPosted = true;
            // Posted rather than run, so it runs after this layout pass has finished.
            this.post(new TaskRunnable(this, 2));
        }
    }

    @Override
    public final void onMeasure(final int n, final int n2) {
        // super.onMeasure sets this view's own measured size from the incoming specs before the
        // children are measured.
        super.onMeasure(n, n2);
        final int size = MeasureSpec.getSize(n);
        final int size2 = MeasureSpec.getSize(n2);
        final TextView counterView = this.counterView;
        // Measured the same way as in onLayout, so both passes see the same counter height.
        counterView.measure(size, 0);
        final int n3 = size2 - counterView.getMeasuredHeight();
        // Exact specs (MeasureSpec.EXACTLY). Example: height 1920 with a 100 px counter gives
        // pages exactly 1820 high.
        final int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        final int measureSpec2 = MeasureSpec.makeMeasureSpec(n3, MeasureSpec.EXACTLY);
        this.currentPage.measure(measureSpec, measureSpec2);
        this.nextPage.measure(measureSpec, measureSpec2);
    }
}
