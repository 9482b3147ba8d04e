package app.camera;

import android.util.Size;

import app.grid2.CameraHeightComparator;
import app.reports.ReportEntry;
import app.reports.ReportEntryImpl;
import app.storage.ReportFiles;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // Ascending by option id.
                return ((ConfigOption) obj).id.compareTo(((ConfigOption) obj2).id);
            case 1:
                // Newest modification time first.
                return Long.compare(((File) obj2).lastModified(), ((File) obj).lastModified());
            case 2:
                return ((ReportEntryImpl) ((ReportEntry) obj)).key.compareTo(((ReportEntryImpl) ((ReportEntry) obj2)).key);
            case 3:
                // Names in descending order.
                return ((File) obj2).getName().compareTo(((File) obj).getName());
            case 4:
                File file = (File) obj;
                File file2 = (File) obj2;
                String name = file.getName();
                int prefixLength = ReportFiles.PREFIX_LENGTH;
                // Compares only the first PREFIX_LENGTH characters. A shorter name throws
                // StringIndexOutOfBoundsException.
                return name.substring(0, prefixLength).compareTo(file2.getName().substring(0, prefixLength));
            case 5:
                return ((Number) CameraHeightComparator.BY_HEIGHT.compare(obj, obj2)).intValue();
            case 6:
                byte[] bytes = (byte[]) obj;
                byte[] bytes2 = (byte[]) obj2;
                // Shorter arrays sort first. Equal lengths compare signed bytes, so 0x80 (-128)
                // sorts before 0x7F.
                if (bytes.length != bytes2.length) {
                    return bytes.length - bytes2.length;
                }
                for (int i = 0; i < bytes.length; i++) {
                    byte left = bytes[i];
                    byte right = bytes2[i];
                    if (left != right) {
                        return left - right;
                    }
                }
                return 0;
            default:
                Size size = (Size) obj;
                Size size2 = (Size) obj2;
                // Areas are computed as long so large sizes cannot overflow. For example,
                // 65536x65536 would wrap in int. 3840x2160 gives 8294400.
                return Long.signum((((long) size.getWidth()) * ((long) size.getHeight())) - (((long) size2.getWidth()) * ((long) size2.getHeight())));
        }
    }
}
