/*
 * Checks that a grid saved through the GridManager from AppContainer survives a simulated restart.
 * Clearing GridManager.instance is how the test models a restart, so setUp clears it before each
 * test. After the restart the grid is expected to be listed with its title and found-word count,
 * and to load back with its size, letters, marked words and image. A delete is expected to remove
 * its grid, image and thumbnail files and its entry in the stored list.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torletec.holding.wgskit.wordsearch.HHWordSearchWordDescriptor;

import core.AppContainer;

import gridmanager.GridManager;

import java.io.File;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridStorageTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this, a manager left by an earlier test in the same JVM could answer from memory
        // instead of from storage.
        GridManager.instance = null;
    }

    @Test
    public void savedGridIsFoundAfterRestartAndDeletedWithItsFiles() {
        // 3 columns by 4 rows of 10-unit cells starting at (5, 5). The cells reach 35 across and
        // 45 down, so they fit inside the 40 x 50 picture.
        HHGrid grid = new HHGrid(HHGridTest.gridData(3, 4, 5, 5, 10), HHGridTest.picture(40, 50));
        grid.setTitle("Animals");
        grid.getEntry(1, 1).setCharacter("Q");
        grid.getMarkedWords().add(new HHWordSearchWordDescriptor(0, 0, 2, 0));
        AppContainer.getGridManager(context).saveGrid(grid, context);

        // After this the listing can only come from what saveGrid wrote, not from the manager that
        // saved it.
        GridManager.instance = null;
        GridManager storage = AppContainer.getGridManager(context);
        HHGridList list = (HHGridList) storage.store;
        assertEquals(1, list.getGrids().size());
        HHGridDescription description = list.getGrids().get(0);
        assertEquals("Animals", description.getTitle());
        assertEquals(1, description.getNumWordsFound());

        // This passes only if HHGridDescription's equals and hashCode match a description rebuilt
        // from the grid with the one read back from storage.
        assertTrue(new HashSet<>(list.getGrids()).contains(grid.toDescription()));
        HHGrid loaded = storage.loadGrid(description, context);
        assertEquals("Animals", loaded.getTitle());
        assertEquals(3, loaded.getColumns());
        assertEquals(4, loaded.getRows());
        assertEquals(12, loaded.getEntries().size());
        assertEquals("Q", loaded.getEntry(1, 1).getCharacter());
        // 12 entries is 3 columns times 4 rows. Set containment checks every original entry,
        // including the changed "Q" cell, without depending on list order.
        assertTrue(new HashSet<>(loaded.getEntries()).containsAll(grid.getEntries()));
        assertEquals(new HHWordSearchWordDescriptor(0, 0, 2, 0), loaded.getMarkedWords().get(0));
        assertEquals(grid.getImageHash(), loaded.getImage().getImageHash());
        assertNotNull(loaded.getImage().getBitmap());

        // All three stored files are named from the image hash, one in each gridstorage folder.
        String hash = grid.getImageHash();
        File gridFile = new File(GridManager.gridFile(context, hash, "gridstorage/gridshash"));
        File image = new File(GridManager.gridFile(context, hash, "gridstorage/images"));
        File thumbnail = new File(GridManager.gridFile(context, hash, "gridstorage/thumbnails"));
        assertTrue(gridFile.exists() && image.exists() && thumbnail.exists());

        storage.deleteGrid(description, context);
        assertFalse(gridFile.exists() || image.exists() || thumbnail.exists());
        GridManager.instance = null;
        assertTrue(((HHGridList) AppContainer.getGridManager(context).store).getGrids().isEmpty());
        // A description left over from before the delete is expected to load as null rather than
        // throw.
        assertNull(storage.loadGrid(description, context));
    }
}
