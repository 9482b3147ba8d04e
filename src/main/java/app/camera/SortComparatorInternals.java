// Members of the merged class that no job reaches: library comparators (kinds 0, 2, 4) over
// types that are missing, kept out of the build.
package app.camera;

import app.reports.ReportEntry;
import app.reports.ReportEntryImpl;
import app.storage.ReportFiles;

import java.io.File;
import java.util.Comparator;

/**
 * One comparator object serves three orderings chosen by type; both arguments are cast to the type
 * that case expects, so mixing kinds throws ClassCastException.
 */
public final class SortComparator implements Comparator {
    public final int type;

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // Ascending by option id.
                return ((ConfigOption) obj).id.compareTo(((ConfigOption) obj2).id);
            case 2:
                // Entries are ordered by the key field of ReportEntryImpl, so both must be that
                // class and not merely ReportEntry.
                return ((ReportEntryImpl) ((ReportEntry) obj)).key.compareTo(((ReportEntryImpl) ((ReportEntry) obj2)).key);
            case 4:
                File file = (File) obj;
                File file2 = (File) obj2;
                String name = file.getName();
                // Names that share their first PREFIX_LENGTH characters compare as equal, whatever
                // follows.
                int prefixLength = ReportFiles.PREFIX_LENGTH;
                // Compares only the first PREFIX_LENGTH characters. A shorter name throws
                // StringIndexOutOfBoundsException.
                return name.substring(0, prefixLength).compareTo(file2.getName().substring(0, prefixLength));
        }
    }
}
