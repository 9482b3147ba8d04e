/*
 * Drives the home screen of WSSMainActivity under Robolectric. Grids are written with
 * AppStart.storeGrid before launch. The tests then read the RecyclerView rows, delete a row
 * through its confirmation dialog, press the camera button on either side of an eleven-grid limit,
 * and open help from the toolbar. setUp calls AppStart.newProcess and AppStart.skipOnboarding
 * before every test, so each launch opens on the home screen. AppStart.idle follows each click so
 * that posted work and dialogs have run before the assertions read them.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torletec.holding.wgskit.wss.WSSMainActivity;

import core.AppContainer;

import gridmanager.GridManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppStart.newProcess();
        AppStart.skipOnboarding(context);
    }

    @Test
    public void finishedGridIsListedWithItsWordCountAndDraftIsNot() {
        // The last argument separates the two grids. Only the grid stored with true is expected to
        // appear in the list.
        AppStart.storeGrid(context, 0, "Animals", 2, true);
        AppStart.storeGrid(context, 1, "Unfinished", 0, false);
        WSSMainActivity activity = AppStart.launch().get();

        RecyclerView list = shownList(activity);
        // A single row shows that the grid stored with false is left out.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Animals", text(row, R.id.wordSearchItemTitle));
        // The count passed to storeGrid (2) is expected to be shown as the subtitle text "2 words
        // found".
        assertEquals("2 words found", text(row, R.id.wordSearchItemSubtitle));
    }

    @Test
    public void deletingARowRemovesTheGridAndItsFiles() {
        HHGrid grid = AppStart.storeGrid(context, 0, "Animals", 1, true);
        WSSMainActivity activity = AppStart.launch().get();

        // The row's action button opens a confirmation dialog. The positive button of that dialog
        // confirms the delete.
        shownList(activity).getChildAt(0).findViewById(R.id.wordSearchActionButton).performClick();
        AppStart.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();

        // The list is re-laid out and expected to have no rows, and none of the grid's three files
        // may remain.
        assertEquals(0, shownList(activity).getChildCount());
        String hash = grid.getImageHash();
        for (String folder : new String[] {"gridstorage/gridshash", "gridstorage/images", "gridstorage/thumbnails"}) {
            assertFalse(folder, new File(GridManager.gridFile(context, hash, folder)).exists());
        }
        // Rebuilding the manager shows the removal reached the stored list, not just the adapter.
        GridManager.instance = null;
        assertTrue(((HHGridList) AppContainer.getGridManager(context).store).getGrids().isEmpty());
    }

    @Test
    public void cameraButtonOpensTheCameraWithElevenGridsAndRefusesWithTwelve() {
        // Stores grids 0 to 10, eleven in all. Eleven is still expected to be allowed.
        for (int i = 0; i < 11; i++) {
            AppStart.storeGrid(context, i, "Grid " + i, 0, true);
        }
        ActivityController<WSSMainActivity> controller = AppStart.launch();
        controller.get().findViewById(R.id.wss_camera_button).performClick();
        AppStart.idle();
        // No dialog appears, and navigation moves to the camera fragment.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.id.camera_fragment, controller.get().navController.getCurrentDestination().getId());
        // The first activity is torn down so that the next launch reads the store again, now
        // holding twelve grids.
        controller.pause().stop().destroy();

        AppStart.storeGrid(context, 11, "Grid 11", 0, true);
        WSSMainActivity activity = AppStart.launch().get();
        activity.findViewById(R.id.wss_camera_button).performClick();
        AppStart.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.wss_error_alert_too_many_crosswords),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // After the refusal, navigation must still be on the home fragment.
        assertEquals(R.id.home_fragment, activity.navController.getCurrentDestination().getId());
    }

    @Test
    public void helpMenuItemShowsTheHelpDocumentInADialog() throws Exception {
        WSSMainActivity activity = AppStart.launch().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Item id 1 is the help entry; its title is checked against the wss_help string before it
        // is triggered.
        MenuItem help = toolbar.getMenu().findItem(1);
        assertEquals(activity.getString(R.string.wss_help), help.getTitle().toString());

        toolbar.getMenu().performIdentifierAction(1, 0);
        AppStart.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = AppStart.find(dialog.getWindow().getDecorView(), WebView.class);
        String document = activity.getString(R.string.wss_help_document);
        // The dialog's WebView is expected to load the help document from the app's asset folder,
        // under the name given by the wss_help_document string.
        assertEquals("file:///android_asset/" + document, shadowOf(webView).getLastLoadedUrl());
        // The document is in the apk's assets (open throws if it is not).
        activity.getAssets().open(document).close();
    }

    /**
     * RecyclerView creates its row views during layout, so the activity is laid out first to make
     * getChildCount reflect the current data.
     */
    private static RecyclerView shownList(WSSMainActivity activity) {
        AppStart.layOut(activity);
        return activity.findViewById(R.id.crossword_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
