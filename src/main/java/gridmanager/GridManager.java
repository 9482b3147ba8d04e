/*
 * Persists grids as JSON files next to their image and thumbnail bytes, and keeps the stored list
 * in step with them. A grid's JSON lives under gridstorage/gridsid when its crossword id is above
 * -1, else under gridstorage/gridshash keyed by image hash, while images and thumbnails are always
 * keyed by image hash. Saving, deleting and pruning change the in-memory list and then rewrite
 * gridstorage/gridlist.json. loadGrid only reads files for descriptions already in that list.
 */
package gridmanager;

import com.google.gson.GsonBuilder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torletec.holding.wgskit.HHGrid;
import com.torletec.holding.wgskit.HHGridDescription;
import com.torletec.holding.wgskit.HHGridImage;
import com.torletec.holding.wgskit.HHGridList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Grid storage: the list of stored grids (store, an HHGridList) and the grid, image and thumbnail
 * files under the app's files directory. core.AppContainer.getGridManager serves the one instance.
 */
public final class GridManager {
    public static GridManager instance;
    /**
     * Held as Object but cast to HHGridList by every method, so it must be an HHGridList.
     */
    public Object store;

    public GridManager(Object obj) {
        this.store = obj;
    }

    /**
     * Reads the whole file in 1024-byte chunks until read returns no bytes; any exception, a
     * missing file included, yields null instead of throwing.
     */
    public static byte[] readFileBytes(String path) {
        // The stream is closed on every path, a failed read included.
        try (FileInputStream stream = new FileInputStream(new File(path))) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (true) {
                int read = stream.read(chunk);
                if (read <= 0) break;
                buffer.write(chunk, 0, read);
            }
            byte[] data = buffer.toByteArray();
            buffer.close();
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports success as a boolean: any exception is caught and gives false rather than
     * propagating.
     */
    public static boolean writeFileBytes(String path, byte[] data) {
        // The stream is closed on every path, a failed write included.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds filesDir/subfolder, creating missing directories first, and appends the name unless
     * it is null, in which case the directory path itself is returned; for example name "7" with
     * subfolder "gridstorage/gridsid" gives filesDir/gridstorage/gridsid/7.
     */
    public static String gridFile(Context context, String name, String subfolder) {
        String dir = context.getFilesDir().getPath() + "/" + subfolder;
        new File(dir).mkdirs();
        return name == null ? dir : dir + "/" + name;
    }


    /**
     * Returns null when the description is not in the stored list or its JSON file cannot be read;
     * a grid whose image file is missing or undecodable fails the non-null checks and throws
     * instead of returning null.
     */
    public HHGrid loadGrid(HHGridDescription description, Context context) {
        if (!((HHGridList) this.store).getGrids().contains(description)) {
            return null;
        }
        // A crossword id of -1 or less means the grid is filed by image hash instead; id 42, for
        // example, is read from gridsid/42.
        boolean hasId = description.getCrosswordId() > -1;
        String subfolder = hasId ? "gridstorage/gridsid" : "gridstorage/gridshash";
        String name = hasId ? String.valueOf(description.getCrosswordId()) : description.getImageHash();
        Intrinsics.checkNotNull(name);
        byte[] raw = readFileBytes(gridFile(context, name, subfolder));
        String json = raw != null ? new String(raw, Charsets.UTF_8) : null;
        if (json == null) return null;
        HHGrid grid = (HHGrid) new GsonBuilder().create().fromJson(json, HHGrid.class);
        grid.ensureLists();
        String imageHash = grid.getImageHash();
        Intrinsics.checkNotNull(imageHash);
        byte[] imageBytes = readFileBytes(gridFile(context, imageHash, "gridstorage/images"));
        Intrinsics.checkNotNull(imageBytes);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        Intrinsics.checkNotNull(bitmap);
        grid.setImage(new HHGridImage(bitmap, imageBytes));
        return grid;
    }


    public void saveGridList(Context context) {
        String json = new GsonBuilder().create().toJson((HHGridList) this.store);
        String gridFile = gridFile(context, "gridlist.json", "gridstorage");
        Intrinsics.checkNotNull(json);
        byte[] bytes = json.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        writeFileBytes(gridFile, bytes);
    }


    public void saveGrid(HHGrid grid, Context context) {
        Intrinsics.checkNotNullParameter(grid, "grid");
        HHGridDescription description = grid.toDescription();
        // An already-listed grid is removed and re-added so it moves to the end of the list, and
        // its image and thumbnail are not rewritten; only a grid not yet listed writes them.
        if (((HHGridList) this.store).getGrids().contains(description)) {
            ((HHGridList) this.store).getGrids().remove(description);
        } else {
            HHGridImage image = grid.getImage();
            String gridFile = gridFile(context, image.getImageHash(), "gridstorage/images");
            byte[] bitmapData = image.getBitmapData();
            writeFileBytes(gridFile, bitmapData);
            String gridFile2 = gridFile(context, image.getImageHash(), "gridstorage/thumbnails");
            // Passes 200 scaled by screen density to the JPEG conversion, so a density of 2.0
            // gives 400.
            byte[] jpegBytes = image.toJpegBytes((int) (context.getResources().getDisplayMetrics().density * 200.0f));
            writeFileBytes(gridFile2, jpegBytes);
        }
        ((HHGridList) this.store).getGrids().add(description);
        String json = new GsonBuilder().create().toJson(grid);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(...)");
        boolean hasId = grid.getCrosswordId() > -1;
        String str2 = hasId ? "gridstorage/gridsid" : "gridstorage/gridshash";
        String str3 = hasId ? String.valueOf(grid.getCrosswordId()) : grid.getImageHash();
        Intrinsics.checkNotNull(str3);
        String gridFile3 = gridFile(context, str3, str2);
        byte[] bytes = json.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        writeFileBytes(gridFile3, bytes);
        saveGridList(context);
        saveGridList(context);
    }


    public void pruneExpiredGrids(Context context) {
        // Walks the list backwards because deleteGrid removes entries from it; going forward would
        // skip the entry after each removal. Only descriptions marked as drafts are deleted.
        for (int i = ((HHGridList) this.store).getGrids().size() - 1; i >= 0; i--) {
            HHGridDescription description =
                    (HHGridDescription) ((HHGridList) this.store).getGrids().get(i);
            if (description.isDraft()) {
                deleteGrid(description, context);
            }
        }
        saveGridList(context);
    }


    /**
     * Deletes the grid JSON, image and thumbnail files without checking whether each delete
     * succeeded, then rewrites the list file.
     */
    public void deleteGrid(HHGridDescription description, Context context) {
        ((HHGridList) this.store).getGrids().remove(description);
        boolean hasId = description.getCrosswordId() > -1;
        String str = hasId ? "gridstorage/gridsid" : "gridstorage/gridshash";
        String str2 = hasId ? String.valueOf(description.getCrosswordId()) : description.getImageHash();
        Intrinsics.checkNotNull(str2);
        String gridFile = gridFile(context, str2, str);
        String gridFile2 = gridFile(context, description.getImageHash(), "gridstorage/images");
        String gridFile3 = gridFile(context, description.getImageHash(), "gridstorage/thumbnails");
        new File(gridFile).delete();
        new File(gridFile2).delete();
        new File(gridFile3).delete();
        saveGridList(context);
    }

}
