/*
 * A label that shows each text for a fixed time. While a text is showing, further requests are
 * counted instead of shown. When a period ends, onTimerFinished shows the most requested text and
 * starts a new period, or hides the label if nothing was requested. A null text is stored under a
 * marker string and shown as an empty, invisible label.
 */
package app.progress;

import app.tasks.SwitchRunnable;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class TimedLabel extends AppCompatTextView {
    /**
     * Maps each requested text to its request count, in order of first request.
     */
    public final LinkedHashMap counts;
    /**
     * Milliseconds each text stays up: 3000.
     */
    public final long visibleDuration;
    /**
     * True from the first shown text until a period ends with no pending requests.
     */
    public boolean timerRunning;

    public TimedLabel(Context context) {
        super(context, null);
        this.visibleDuration = 3000;
        this.counts = new LinkedHashMap();
    }

    // returns the text that was requested most often while the timer was running
    private final String getAccumulatorTop() {
        // Ties keep the earliest key, because only a strictly greater count replaces it. For
        // example, {a=2, b=3, c=3} gives b. CollectionsKt.first throws on an empty map, so callers
        // check first.
        Set<String> keySet = this.counts.keySet();
        String top = CollectionsKt.first(keySet);
        int maxCount = ((Number) CollectionsKt.first(this.counts.values())).intValue();
        for (String key : keySet) {
            Integer count = (Integer) this.counts.get(key);
            if (count.intValue() > maxCount) {
                maxCount = count;
                top = key;
            }
        }
        return top;
    }

    public static void onTimerFinished(TimedLabel timedLabel) {
        if (timedLabel.counts.isEmpty()) {
            timedLabel.timerRunning = false;
            // INVISIBLE, so the label keeps its space in the layout.
            timedLabel.setVisibility(View.INVISIBLE);
        } else {
            // A non-empty map starts a new period with its top text, which also clears the counts.
            timedLabel.setTextAndStartTimer(timedLabel.getAccumulatorTop());
        }
    }

    private final void setTextAndStartTimer(String str) {
        if (str.equals("HHTimedLabel_NULL_OBJECT")) {
            setText((CharSequence) null);
            setVisibility(View.INVISIBLE);
        } else {
            setText(str);
            setVisibility(View.VISIBLE);
        }
        // Clearing here means the next period tallies only requests made while this text shows.
        this.counts.clear();
        this.timerRunning = true;
        // Posts a SwitchRunnable wrapped in a Thread object to the view's message queue, to run
        // after visibleDuration ms.
        postDelayed(new Thread(new SwitchRunnable(this, 23)), this.visibleDuration);
    }

    public final long getVisibleDuration() {
        return this.visibleDuration;
    }

    public final void setTimedText(String str) {
        if (str == null) {
            str = "HHTimedLabel_NULL_OBJECT";
        }
        // While a period runs, a request only adds one to its count. For example, a, b, b leaves
        // {a=1, b=2}, so b shows next.
        if (this.timerRunning) {
            if (this.counts.containsKey(str)) {
                Object count = this.counts.get(str);
                if (count == null && !this.counts.containsKey(str)) {
                    throw new NoSuchElementException("Key " + str + " is missing in the map.");
                }
                this.counts.put(str, ((Number) count).intValue() + 1);
                return;
            } else {
                this.counts.put(str, 1);
                return;
            }
        }
        // When no period is running, the text shows at once and a period starts.
        setTextAndStartTimer(str);
    }
}
