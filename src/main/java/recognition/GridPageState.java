/*
 * Per-page state shared between cropping and reading. Bounds, scale and entries are fixed at
 * construction, while chars is a single list that is refilled in place.
 */
package recognition;

import android.graphics.Rect;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a grid recognition: a part of the grid image (bounds, in image pixels), the scale it
 * is recognised at, the entries inside it and the characters found on it.
 */
public final class GridPageState {
    public final Rect bounds;
    /**
     * 1.0 means the crop is recognised at its own size; any other value makes Pipeline rescale it.
     */
    public final float scale;
    public final List<HHGridEntry> entries;
    /**
     * A final list, so anyone holding a reference sees each refill.
     */
    public final ArrayList<RecognizedChar> chars = new ArrayList<>();

    public GridPageState(Rect bounds, float scale, List<HHGridEntry> entries) {
        this.bounds = bounds;
        this.scale = scale;
        this.entries = entries;
    }

    public boolean isScaled() {
        // Exact float comparison: only 1.0f itself counts as unscaled, so 0.9999f still triggers a
        // rescale.
        return scale != 1.0f;
    }

    /** Replaces the page's characters. */
    public void update(List<RecognizedChar> found) {
        // Clearing first keeps repeated updates from piling up duplicates.
        chars.clear();
        chars.addAll(found);
    }
}
