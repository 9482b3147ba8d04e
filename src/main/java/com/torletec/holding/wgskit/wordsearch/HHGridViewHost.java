/*
 * Holds a grid and the view that shows it, for a layout built on HostLayout. The setters only
 * store the reference; they neither add the view as a child nor trigger a layout or redraw.
 */
package com.torletec.holding.wgskit.wordsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torletec.holding.wgskit.HHGrid;

import widgets.HostLayout;

public final class HHGridViewHost extends HostLayout {

  public HHGrid grid;
  public View gridView;

  public HHGridViewHost(Context context, AttributeSet attrs)
  {
    super(context, attrs, 0);
  }

  public final HHGrid getGrid() {
    return this.grid;
  }

  public final View getGridView() {
    return this.gridView;
  }

  public final void setGrid(HHGrid grid) {
    this.grid = grid;
  }

  public final void setGridView(View gridView) {
    this.gridView = gridView;
  }
}
