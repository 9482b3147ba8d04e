/*
 * Lays out child views as equal squares in a grid that fits the container. setViews replaces the
 * children and lays them out, and onLayout repeats the pass. layoutChildren keeps its last inputs
 * and results in a GridLayoutState. It recomputes cell and grid size only when the child count or
 * container size has changed and needsRecalc is set. It then places children row by row from the
 * top-left padding corner.
 */
package app.progress;

import android.content.Context;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CellGridLayout extends ViewGroup {
    /**
     * Children in placement order; setViews keeps this in step with the ViewGroup's own child
     * list.
     */
    public final ArrayList children = new ArrayList();
    public final GridLayoutState gridState;

    public CellGridLayout(Context context) {
        super(context);
        GridLayoutState state = new GridLayoutState();
        state.cellSize = new Size(0, 0);
        state.gridSize = new Size(0, 0);
        state.containerSize = new Size(0, 0);
        state.needsRecalc = true;
        this.gridState = state;
        // 4 dp of padding on every side, converted to pixels.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public final void layoutChildren() {
        ArrayList arrayList = this.children;
        int size = arrayList.size();
        Size size2 = new Size(getWidth(), getHeight());
        GridLayoutState gridLayoutState = this.gridState;
        // The cache is updated before the sizes are worked out, so the code below reads the new
        // container. With an initial count of 0 and a 0x0 container, an empty, unsized first pass
        // computes nothing.
        if (size != gridLayoutState.childCount || size2.getWidth() != gridLayoutState.containerSize.getWidth() || size2.getHeight() != gridLayoutState.containerSize.getHeight()) {
            gridLayoutState.childCount = size;
            gridLayoutState.containerSize = size2;
            if (gridLayoutState.needsRecalc) {
                int iWidth = size2.getWidth();
                int iHeight = gridLayoutState.containerSize.getHeight();
                int columns = 1;
                int rows;
                Size cellSize;
                // A container with zero width or height gets a 0x0 cell.
                if (iWidth >= 1 && iHeight >= 1) {
                    boolean z = iWidth > iHeight;
                    if (size == 1) {
                        cellSize = new Size(iWidth, iHeight);
                    } else if (size == 2) {
                        // Two children split the longer side in half. For example, a 400x600
                        // container gives 200x600 cells.
                        cellSize = new Size(!z ? (iWidth / 2) : iWidth, z ? (iHeight / 2) : iHeight);
                    } else if (!z) {
                        // grow the number of columns until all children fit
                        int lines = 1;
                        // In portrait with three or more children, lines is the column count. Each
                        // count yields height / (width / lines) rows of square cells, and the loop
                        // stops once rows times columns covers the children. For example, 300x600
                        // with 5 children: 1 column gives 2 cells, 2 columns give 4 * 2 = 8, so
                        // cells are 150x150.
                        while (((int) Math.floor(gridLayoutState.containerSize.getHeight() / (gridLayoutState.containerSize.getWidth() / lines))) * lines < size) {
                            lines++;
                        }
                        int side = iWidth / lines;
                        cellSize = new Size(side, side);
                    } else {
                        // grow the number of rows until all children fit
                        int lines = 1;
                        // Landscape mirror: lines is the row count. For example, 600x300 with 3
                        // children: 1 row gives 2 cells, 2 rows give 8, so cells are 150x150.
                        while (((int) Math.floor(gridLayoutState.containerSize.getWidth() / (gridLayoutState.containerSize.getHeight() / lines))) * lines < size) {
                            lines++;
                        }
                        int side = iHeight / lines;
                        cellSize = new Size(side, side);
                    }
                } else {
                    cellSize = new Size(0, 0);
                }
                gridLayoutState.cellSize = cellSize;
                int childCount = gridLayoutState.childCount;
                // One child gives a 1x1 grid. Two children stack in one column when the container
                // is wide and sit side by side otherwise.
                if (childCount == 1) {
                    rows = 1;
                } else if (childCount == 2) {
                    boolean wide = gridLayoutState.containerSize.getWidth() > gridLayoutState.containerSize.getHeight();
                    rows = wide ? 2 : 1;
                    columns = wide ? 1 : 2;
                } else if (childCount != 0 && cellSize.getWidth() != 0 && gridLayoutState.cellSize.getHeight() != 0) {
                    // Three or more children get as many whole cells as fit each way. For example,
                    // 300x600 with 150 cells gives 4 rows and 2 columns. Zero children or a 0x0
                    // cell give a 0x0 grid.
                    rows = (int) Math.floor(gridLayoutState.containerSize.getHeight() / gridLayoutState.cellSize.getHeight());
                    columns = (int) Math.floor(gridLayoutState.containerSize.getWidth() / gridLayoutState.cellSize.getWidth());
                } else {
                    rows = 0;
                    columns = 0;
                }
                // The Size holds columns as its width and rows as its height.
                gridLayoutState.gridSize = new Size(columns, rows);
            }
        }
        // Placement runs on every call, even when the cache was reused; a zero grid dimension
        // places nothing.
        if (gridLayoutState.gridSize.getWidth() > 0 && gridLayoutState.gridSize.getHeight() > 0) {
            int width2 = gridLayoutState.gridSize.getWidth();
            int height = gridLayoutState.gridSize.getHeight();
            int fPaddingLeft = getPaddingLeft();
            int fPaddingTop = getPaddingTop();
            int width3 = (getWidth() - getPaddingLeft()) - getPaddingRight();
            int height2 = (getHeight() - getPaddingLeft()) - getPaddingRight();
            // The square side comes from the smaller available dimension, divided by columns or
            // rows. For example, 292x592 available with 2 columns gives 146.
            int iMin = width3 <= height2 ? width3 / width2 : height2 / height;
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width2; column++) {
                    int left = (iMin * column) + fPaddingLeft;
                    int top = fPaddingTop + (iMin * row);
                    int index = (row * width2) + column;
                    // Filling stops at the first slot without a child, so a partly filled last row
                    // ends early. Children beyond columns times rows are not laid out.
                    if (index >= arrayList.size()) {
                        return;
                    }
                    ((View) arrayList.get(index)).layout(left, top, left + iMin, top + iMin);
                }
            }
        }
    }

    public final GridLayoutState getGridState() {
        return this.gridState;
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        layoutChildren();
    }

    /**
     * Replaces both the tracked list and the attached children, then lays them out at once within
     * the current bounds.
     */
    public final void setViews(List<? extends View> views) {
        removeAllViews();
        ArrayList arrayList = this.children;
        arrayList.clear();
        arrayList.addAll(views);
        Iterator<? extends View> it = views.iterator();
        while (it.hasNext()) {
            addView(it.next());
        }
        getLeft();
        getTop();
        getRight();
        getBottom();
        layoutChildren();
    }
}
