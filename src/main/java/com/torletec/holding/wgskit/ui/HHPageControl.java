/*
 * Draws a horizontal row of dots, one per page, with the dot at index page larger and in
 * selectedColor and the rest in dormantColor. Every size comes from a dormant radius of 4
 * density-independent pixels, so the dots scale with screen density. getMinimumWidth and
 * getMinimumHeight size the row from pageCount, onMeasure adds padding and any background minimum,
 * and onDraw centres the row in the view. Every setter redraws, and setPageCount also asks for a
 * new layout.
 */
package com.torletec.holding.wgskit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class HHPageControl extends View {

  /**
   * Number of dots; below 1, onDraw draws nothing.
   */
  public int pageCount;
  /**
   * Zero-based index of the highlighted dot; a value outside 0 to pageCount - 1 leaves every dot
   * dormant.
   */
  public int page;
  public int dormantColor = Color.LTGRAY;
  public int selectedColor = Color.WHITE;

  public HHPageControl(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  private final float getDormantRadius()
  {
    // Example: at density 2 this is 8 px, which makes the selected radius 10 px and the buffer 16
    // px.
    return 4 * getContext().getResources().getDisplayMetrics().density;
  }

  private final float getSelectedRadius()
  {
    return 1.25f * getDormantRadius();
  }

  private final float getBufferSpace()
  {
    return 2 * getDormantRadius();
  }

  public final int getDormantColor() {
    return this.dormantColor;
  }

  @Override
  public int getMinimumHeight() {
    return (int) (getSelectedRadius() * 2);
  }

  @Override
  public int getMinimumWidth() {
    // The row has pageCount - 1 gaps and dormant dots, one selected dot and 1 extra px. With
    // density 2 and 3 pages: 2 * 16 + 2 * 8 * 2 + 10 * 2 + 1 = 85 px, and the minimum height is 20
    // px.
    int bufferCount = this.pageCount - 1;
    float bufferWidth = (float)bufferCount * getBufferSpace();
    int dormantCount = this.pageCount - 1;
    float dormantWidth = (float)dormantCount * getDormantRadius();
    float selectedRadius = getSelectedRadius();
    float width = bufferWidth + dormantWidth * (float)2 + selectedRadius * (float)2 + 1;
    return (int)width;
  }

  public final int getPage() {
    return this.page;
  }

  public final int getPageCount() {
    return this.pageCount;
  }

  public final int getSelectedColor() {
    return this.selectedColor;
  }

  @Override
  public int getSuggestedMinimumHeight() {
    int backgroundHeight = 0;
    if (this.getBackground() != null) {
      Drawable background = this.getBackground();
      backgroundHeight = background.getMinimumHeight();
    }

    return Math.max(this.getMinimumHeight(), backgroundHeight);
  }

  @Override
  public int getSuggestedMinimumWidth() {
    int backgroundWidth = 0;
    if (this.getBackground() != null) {
      Drawable background = this.getBackground();
      backgroundWidth = background.getMinimumWidth();
    }

    return Math.max(this.getMinimumWidth(), backgroundWidth);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    // The view's own size: a canvas can be larger than the view, as when a whole window is drawn.
    float xCenter = (float)this.getWidth() / (float)2;
    float yCenter = (float)this.getHeight() / (float)2;
    float buffSpace = this.getBufferSpace();
    float dormantRadius = this.getDormantRadius();
    // x of the first dot's centre: the left edge of a minimum-width row centred on xCenter, moved
    // in by the selected radius. For an 85 px wide view in the example this is 42.5 - 42.5 + 10 =
    // 10.
    float startOffset = xCenter - (float)this.getMinimumWidth() / (float)2 + this.getSelectedRadius();
    Paint paint = new Paint();
    int i = 1;
    int count = this.pageCount;
    if (1 <= count) {
      // Draw one dot per page, the selected page larger and in its own color.
      while (true) {
        int pageIndex = i - 1;
        if (pageIndex == this.page) {
          paint.setColor(this.selectedColor);
          canvas.drawCircle(startOffset, yCenter, this.getSelectedRadius(), paint);
        } else {
          paint.setColor(this.dormantColor);
          canvas.drawCircle(startOffset, yCenter, this.getDormantRadius(), paint);
        }

        float nextOffset = startOffset;
        // Step between centres is a dormant diameter plus a buffer, truncated to whole pixels: 32
        // px in the example, giving centres at 10, 42 and 74.
        nextOffset += (float)((int)(dormantRadius * (float)2 + buffSpace));
        if (i == count) {
          break;
        }

        ++i;
        startOffset = nextOffset;
      }
    }

  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // resolveSize fits the content minimum plus padding to the parent's constraints, while onDraw
    // centres on the full view rather than the padded area.
    this.setMeasuredDimension(
            resolveSize(this.getSuggestedMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight(), widthMeasureSpec),
            resolveSize(this.getSuggestedMinimumHeight() + this.getPaddingTop() + this.getPaddingBottom(), heightMeasureSpec)
    );
  }

  public final void setDormantColor(int value) {
    this.dormantColor = value;
    this.invalidate();
  }

  public final void setPage(int value) {
    this.page = value;
    this.invalidate();
  }

  public final void setPageCount(int value) {
    this.pageCount = value;
    // The minimum width depends on the page count.
    this.requestLayout();
    this.invalidate();
  }

  public final void setSelectedColor(int value) {
    this.selectedColor = value;
    this.invalidate();
  }
}
