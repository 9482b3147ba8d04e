/*
 * Holds a word's start and end cells as column and row, fixed at construction. equals and hashCode
 * both use all four values, so descriptors compare by position and can serve as set or map keys.
 */
package com.torletec.holding.wgskit.wordsearch;

import java.util.Objects;

public final class HHWordSearchWordDescriptor {
  private final int startColumn;

  /**
   * @return endColumn
   */
  public final int getEndColumn() {
    return endColumn;
  }

  /**
   * @return endRow
   */
  public final int getEndRow() {
    return endRow;
  }

  /**
   * @return startColumn
   */
  public final int getStartColumn() {
    return startColumn;
  }

  /**
   * @return startRow
   */
  public final int getStartRow() {
    return startRow;
  }

  private final int startRow;
  private final int endColumn;
  private final int endRow;


  /**
   * Arguments run column then row for the start, then the same for the end, matching how
   * HHWordSearchView steps from start to end.
   */
  public HHWordSearchWordDescriptor(int startColumn, int startRow, int endColumn, int endRow)
  {
    this.startColumn = startColumn;
    this.startRow = startRow;
    this.endColumn = endColumn;
    this.endRow = endRow;
  }


  @Override
  public final boolean equals(Object other)
  {
    boolean result;
    // Also false for null, since instanceof is false for null.
    if (!(other instanceof HHWordSearchWordDescriptor)) {
      result = false;
    } else {
      HHWordSearchWordDescriptor descriptor = (HHWordSearchWordDescriptor)other;
      if (descriptor.startColumn == this.startColumn && descriptor.startRow == this.startRow && descriptor.endColumn == this.endColumn && descriptor.endRow == this.endRow) {
        result = true;
      } else {
        result = false;
      }
    }

    return result;
  }

  @Override
  public final int hashCode()
  {
    // From all four coordinates, as equals.
    return Objects.hash(startColumn, startRow, endColumn, endRow);
  }
}
