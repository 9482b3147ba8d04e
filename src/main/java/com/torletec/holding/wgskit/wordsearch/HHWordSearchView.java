/*
 * Stacks two children over the same padded area: an ImageView of the grid and, drawn above it, a
 * WordLinesView of marked words. setGrid shows the grid's bitmap and adds a WordLine for each
 * marked word, built by buildWordEntry walking the cells from start to end. In Solve mode the
 * image shows the grid's own bitmap with lines visible and no touch or click handling. Any other
 * mode shows a rendered bitmap of circled, labelled entries, with the handlers on and the lines
 * hidden. applyGridMode and setGridMode read grid, so setGrid has to come first.
 */
package com.torletec.holding.wgskit.wordsearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletec.holding.wgskit.R;
import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridEntry;

import handlers.ViewClickHandler;

import java.util.ArrayList;
import java.util.Iterator;

import app.wordsearch.EntryClickListener;
import app.wordsearch.ViewTouchListener;
import app.wordsearch.WordLine;
import app.wordsearch.WordLinesView;
import app.wordsearch.WordSearchMode;

import grid.overlay.ColorMode;
import grid.overlay.GridRenderer;
import grid.overlay.LabelMode;
import grid.overlay.OutlineMode;

import events.LayerStyle;

public final class HHWordSearchView extends ViewGroup {
  public static final int defaultFlags = 0;
  public final ImageView gridImage;
  public final WordLinesView gridLines;
  public HHGrid grid;
  public WordSearchMode gridMode;
  public final Point lastTouch;
  public EntryClickListener onEntryClickListener;
  public final ViewTouchListener touchListener;
  public final ViewClickHandler clickListener;

  public HHWordSearchView(Context context, AttributeSet attrs)
  {
    super(context, attrs, 0);
    this.gridMode = WordSearchMode.Solve;
    this.lastTouch = new Point(0, 0);
    // Created once and reused; applyGridMode detaches and reattaches these same instances as the
    // mode changes.
    touchListener = new ViewTouchListener(this, 0);
    clickListener = new ViewClickHandler(this, 3);


    this.gridImage = new ImageView(this.getContext());

    this.gridImage.setOnTouchListener(this.touchListener);
    this.gridImage.setOnClickListener(this.clickListener);
    this.gridImage.setContentDescription(this.getContext().getString(R.string.wss_grid_image_description));

    Context viewContext = this.getContext();
    this.gridLines = new WordLinesView(viewContext);
    // Added first, so it is drawn first and gridLines paints over it.
    this.addView(this.gridImage);
    this.addView(this.gridLines);

  }

  public final void applyGridMode() {
    ImageView gridImage = this.gridImage;
    View gridLines = this.gridLines;
    if (this.gridMode == WordSearchMode.Solve) {
      HHGrid grid = this.grid;
      // A null grid throws here.
      gridImage.setImageBitmap(grid.getImage().getBitmap());
      gridImage.setOnTouchListener(null);
      gridImage.setOnClickListener(null);
      gridLines.setVisibility(View.VISIBLE);
    } else {
      HHGrid grid = this.grid;
      // The border is green at 15% alpha and the fill is white at 50% alpha. The renderer fills its
      // circles with circleStyle and draws no separate border, so the fill style is the one used.
      int borderColor = Color.valueOf(0.0F, 1.0F, 0.0F, 0.15F).toArgb();
      int fillColor = Color.valueOf(1.0F, 1.0F, 1.0F, 0.5F).toArgb();
      // Each call builds a new renderer and bitmap from the current grid.
      GridRenderer renderer = new GridRenderer(grid);
      renderer.shape = OutlineMode.Circle;
      renderer.labelMode = LabelMode.TextInImage;
      ColorMode colorMode = ColorMode.Fixed;
      LayerStyle borderStyle = new LayerStyle();
      borderStyle.mode = colorMode;
      borderStyle.color = borderColor;
      LayerStyle fillStyle = new LayerStyle();
      fillStyle.mode = colorMode;
      fillStyle.color = fillColor;
      renderer.circleStyle = fillStyle;
      gridImage.setImageBitmap(renderer.render());
      gridImage.setOnTouchListener(this.touchListener);
      gridImage.setOnClickListener(this.clickListener);
      gridLines.setVisibility(View.INVISIBLE);
    }
  }

  public final boolean isWordAt(int index, String text) {
    // An index outside the word list gives false rather than an exception.
    return index >= 0 && index < this.gridLines.getWords().size() ?
            ((WordLine) this.gridLines.getWords().get(index)).getText().equals(text) : false;
  }

  public final WordLine buildWordEntry(HHWordSearchWordDescriptor word) {
    ArrayList<HHGridEntry> gridWord = new ArrayList<HHGridEntry>();
    // Step one cell at a time from the start cell towards the end cell.
    int dx = word.getStartColumn() < word.getEndColumn() ? 1 : (word.getStartColumn() > word.getEndColumn() ? -1 : 0);
    int dy = word.getStartRow() < word.getEndRow() ? 1 : (word.getStartRow() > word.getEndRow() ? -1 : 0);
    int col = word.getStartColumn();

    // dx and dy are each -1, 0 or 1, and the loop ends only when col and row are both one step
    // past the end cell. Example: start (2, 5) to end (5, 2) gives dx 1 and dy -1 and visits (2,
    // 5), (3, 4), (4, 3), (5, 2), stopping once col is 6 and row is 1. When start and end are the
    // same cell, the loop does not run.
    for(int row = word.getStartRow(); col != word.getEndColumn() + dx || row != word.getEndRow() + dy; row += dy) {
      HHGrid grid = this.grid;
      HHGridEntry entry = null;
      if (grid != null) {
        entry = grid.getEntry(col, row);
      }

      // Cells with no entry are skipped, as is every cell when grid is null. If nothing remains
      // the result is null, which setGrid ignores.
      if (entry != null) {
        gridWord.add(entry);
      }

      col += dx;
    }

    return gridWord.size() == 0 ? null : new WordLine(gridWord);
  }

  public final WordLinesView getGridLines() {
    return this.gridLines;
  }

  public final WordSearchMode getGridMode() {
    return this.gridMode;
  }

  public final EntryClickListener getOnEntryClickListener() {
    return this.onEntryClickListener;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int paddingLeft = this.getPaddingLeft();
    int paddingTop = this.getPaddingTop();
    // Child bounds are in this view's own coordinates, so the parent offsets are removed. Example:
    // a view 300 px wide with 10 px padding on each side lays its children from 10 to 290.
    int right1 = right - left - this.getPaddingRight();
    int bottom1 = bottom - top - this.getPaddingBottom();
    this.gridImage.layout(paddingLeft, paddingTop, right1, bottom1);
    this.gridLines.layout(paddingLeft, paddingTop, right1, bottom1);
  }


  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int childState = 0;
    int width = 0;
    int height = 0;
    // Only the image is measured, so the overlay gets its bounds from onLayout alone. A GONE image
    // leaves the suggested minimums as the size.
    if (this.gridImage.getVisibility() != View.GONE) {
      this.measureChild(this.gridImage, widthMeasureSpec, heightMeasureSpec);
      width = this.gridImage.getMeasuredWidth();
      height = this.gridImage.getMeasuredHeight();
      childState = View.combineMeasuredStates(0, this.gridImage.getMeasuredState());
    }

    width = Math.max(width, this.getSuggestedMinimumWidth());
    height = Math.max(height, this.getSuggestedMinimumHeight());
    // The height state is shifted 16 bits, into the position resolveSizeAndState expects for
    // height.
    this.setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, childState), resolveSizeAndState(height, heightMeasureSpec, childState << 16));
  }

  public final void setGrid(HHGrid value) {
    this.grid = value;
    // value must not be null.
    this.gridImage.setImageBitmap(value.getImage().getBitmap());
    Iterator iterator = value.getMarkedWords().iterator();

    while(iterator.hasNext()) {
      HHWordSearchWordDescriptor markedWord = (HHWordSearchWordDescriptor)iterator.next();
      WordLine wordEntry = this.buildWordEntry(markedWord);
      if (wordEntry == null) {
        continue;
      }
      WordLinesView gridLines = this.gridLines;
      // A word already in the overlay is not added twice, and lines from an earlier grid stay. A
      // new line marks the overlay dirty and redraws it.
      if (!gridLines.getWords().contains(wordEntry)) {
        gridLines.dirty = true;
        gridLines.words.add(wordEntry);
        gridLines.invalidate();
      }
    }
  }

  public final void setGridMode(WordSearchMode gridMode) {
    this.gridMode = gridMode;
    // Re-renders at once, so grid must already be set.
    applyGridMode();
  }

  public final void setOnEntryClickListener(EntryClickListener listener) {
    this.onEntryClickListener = listener;
  }

  @Override
  public final boolean shouldDelayChildPressedState() {
    // Children show their pressed state at once rather than after a tap delay.
    return false;
  }
}
