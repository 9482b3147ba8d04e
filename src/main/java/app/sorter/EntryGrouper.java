/*
 * Splits a classification's entries into groups whose entries have the same text, then sorts the
 * groups. Entries with negative text-in-image confidence first have that data cleared. Unmatched
 * entries are pooled into one extra group when there are two or more, or kept in leftover when
 * there is exactly one; otherwise leftover is null.
 */
package app.sorter;

import app.classification.SorterLink;
import sorter.GroupComparator;

import com.torletec.holding.wgskit.HHGridEntry;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class EntryGrouper {
   public final EntryGroup leftover;
   public final ArrayList groups;

   public EntryGrouper(int maxGroupSize, SorterLink classification) {
      Intrinsics.checkNotNullParameter(classification, "classification");
      this.groups = new ArrayList();
      ArrayList remaining = new ArrayList();
      // Only the list is copied, so the resets below change the entry objects shared with
      // classification.
      remaining.addAll(classification.entries);

      for (HHGridEntry entry : (ArrayList<HHGridEntry>)remaining) {
         if (entry.getTextInImageConfidence() < 0.0F) {
            entry.setTextInImage((String)null);
            entry.setTextInImageConfidence(0.0F);
         }
      }

      EntryGroup ungrouped = new EntryGroup(new ArrayList());
      List ungroupedEntries = ungrouped.entries;

      // Collect entries with the same text into groups of at most maxGroupSize;
      // entries without a match go to the ungrouped list.
      while (remaining.size() > 0) {
         HHGridEntry first = (HHGridEntry)CollectionsKt.first(remaining);
         ArrayList matches = new ArrayList();
         matches.add(first);
         CollectionsKt.removeFirst(remaining);

         // Scanning backwards lets remove(index) run without shifting the indexes still to be
         // visited.
         for (int index = remaining.size() - 1; index >= 0; --index) {
            if (first.hasSameText((HHGridEntry)remaining.get(index))) {
               matches.add(remaining.get(index));
               remaining.remove(index);
               // The check runs only after a match is added, so a group holds at most maxGroupSize
               // entries but always at least two. With maxGroupSize 3 and entries A, B, A2, A3, C,
               // where the A entries match, the scan takes A3 then A2; B and C end up ungrouped
               // and form one pooled group.
               if (matches.size() >= maxGroupSize) {
                  break;
               }
            }
         }

         if (matches.size() > 1) {
            this.groups.add(new EntryGroup(matches));
         } else {
            ungroupedEntries.add(CollectionsKt.first(matches));
         }
      }

      EntryGroup single = null;
      if (ungroupedEntries.size() > 1) {
         this.groups.add(ungrouped);
      } else if (ungroupedEntries.size() == 1) {
         single = ungrouped;
      }

      this.leftover = single;
      // Sorts with GroupComparator(10), and distinct then drops any group equal to an earlier one.
      List sorted = CollectionsKt.distinct(CollectionsKt.sortedWith(this.groups, new GroupComparator(10)));
      this.groups.clear();
      this.groups.addAll(sorted);
   }
}
