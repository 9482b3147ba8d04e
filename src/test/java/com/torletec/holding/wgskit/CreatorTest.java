/*
 * Drives the creator from start to end: a picture of drawn letters is imported as a grid, each
 * cell is read, the group sorter rejects the mixed group, every cell gets a letter page confirmed
 * with the keyboard's Done action, and the new grid appears in the home list. A second test calls
 * the text recognizer directly and checks the symbols it returns, their boxes and confidences, and
 * that a picture with no letters gives none. drawLetters renders the pictures with OpenCV on the
 * fixed CELL and MARGIN layout that the grid data passed to HHGrid also uses.
 */
package com.torletec.holding.wgskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.editor.LetterPagesView;
import app.sorter.GroupSorterView;
import app.tasks.TaskRunnable;

import classification.GridPictureImport;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.torletec.holding.wgskit.wordsearch.HHWordSearchCreatorFragment;
import com.torletec.holding.wgskit.wss.WSSHomeFragment;
import com.torletec.holding.wgskit.wss.WSSMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The creator with letters read by Tesseract: a new grid from import to the home list. */
@RunWith(RobolectricTestRunner.class)
public class CreatorTest {
    /**
     * Cell size and border in pixels; 3 columns give a picture 3 × 40 + 2 × 20 = 160 px wide.
     */
    private static final int CELL = 40;
    private static final int MARGIN = 20;

    @Test
    public void importedGridIsReadSortedLetteredAndListed() throws Exception {
        // Touch mode is set before launch, so the focus checks below see what a touch device
        // would.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        WSSMainActivity activity = AppStart.launchPastOnboarding().get();
        WSSHomeFragment home = (WSSHomeFragment) AppStart.currentFragment(activity);
        String letters = "CATDOGSUN";
        HHGrid grid = new HHGrid(HHGridTest.gridData(3, 3, MARGIN, MARGIN, CELL), drawLetters(letters, 3));
        // Runs the import task synchronously on the test thread; the navigation it posts happens
        // in the idle below.
        new TaskRunnable(new GridPictureImport(home), 26, grid).run();
        AppStart.idle();
        HHWordSearchCreatorFragment creator = (HHWordSearchCreatorFragment) AppStart.currentFragment(activity);

        // Reading runs off the main thread, so the test polls until the sorter replaces the
        // placeholder.
        AppStart.idleUntil(() -> creator.getPlaceholderView() instanceof GroupSorterView);
        StringBuilder read = new StringBuilder();
        for (HHGridEntry entry : creator.grid.getEntries()) {
            read.append(entry.getTextInImage());
        }
        // Entries come in row order, so the concatenated reads must equal the drawn string.
        assertEquals(letters, read.toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(1).isVisible());

        // The cells differ, so the sorter's one group is rejected; each cell then gets its page.
        GroupSorterView sorter = (GroupSorterView) creator.getPlaceholderView();
        // Laid out below a bar and beside another view, the sorter and its pair view keep their
        // children inside their own bounds.
        sorter.layout(0, 100, 600, 900);
        // The sorter gets 0..600 by 100..900, 800 px tall; children are placed in its own
        // coordinates, so the label's top is 0, not 100, and the active view ends at 800, not 900.
        assertEquals(0, sorter.countLabel.getTop());
        assertEquals(800, sorter.activeView.getBottom());
        // Laid out at left 100 and 600 px wide, the pair view puts its evicted view's right edge
        // at 600, not 700.
        sorter.activeView.layout(100, 0, 700, 300);
        assertEquals(600, sorter.activeView.evictedView.getRight());
        // Rows and buttons exist only after a layout pass, so the reject button is laid out before
        // it is clicked.
        AppStart.layOut(activity);
        sorter.activeView.activeView.rejectButton.performClick();
        AppStart.idle();
        LetterPagesView pages = (LetterPagesView) creator.getPlaceholderView();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        // One pass per page; Done moves on, and the loop ends once navigation has left the
        // creator.
        do {
            AppStart.layOut(activity);
            // A second of looper time lets delayed focus and keyboard requests run before they are
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            EditText field = pages.currentPage.getLetterEditor();
            assertTrue(field.isFocused());
            assertTrue(shadowOf(keyboard).isSoftInputVisible());
            field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            AppStart.idle();
        } while (AppStart.currentFragment(activity) == creator);

        AppStart.layOut(activity);
        // A layout pass is needed before the list binds its row; one row means the new grid is
        // listed once.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.crossword_list)).getChildCount());
    }

    @Test
    public void recognizerGivesBoxedLettersAndNothingForAnEmptyPicture() throws Exception {
        // Four letters in 4 columns make one row of cells.
        List<Text.Symbol> symbols = recognize(drawLetters("WORD", 4));
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < symbols.size(); i++) {
            Text.Symbol symbol = symbols.get(i);
            read.append(symbol.getText());
            // The cell for letter i: i = 1 gives (60, 20) to (100, 60).
            Rect cell = new Rect(MARGIN + i * CELL, MARGIN, MARGIN + (i + 1) * CELL, MARGIN + CELL);
            assertTrue(symbol.getBoundingBox() + " in " + cell, cell.contains(symbol.getBoundingBox()));
            // Corner index 2 is the bottom-right corner, so its x must equal the box's right edge.
            assertEquals(symbol.getBoundingBox().right, symbol.getCornerPoints()[2].x);
            assertTrue(symbol.getConfidence() > 0 && symbol.getConfidence() <= 1);
        }
        assertEquals("WORD", read.toString());

        assertTrue(recognize(HHGridTest.picture(200, 80)).isEmpty());
    }

    private static List<Text.Symbol> recognize(Bitmap bitmap) throws InterruptedException {
        List<Text> results = new ArrayList<>();
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS).process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(results::add);
        AppStart.idleUntil(() -> !results.isEmpty());
        List<Text.Symbol> symbols = new ArrayList<>();
        // Flattens blocks, lines and elements in order, so symbols keep their reading order.
        for (Text.TextBlock block : results.get(0).getTextBlocks()) {
            for (Text.Line line : block.getLines()) {
                for (Text.Element element : line.getElements()) {
                    symbols.addAll(element.getSymbols());
                }
            }
        }
        return symbols;
    }


    /** Letters drawn in black on white, centred in cells of CELL pixels from (MARGIN, MARGIN). */
    private static Bitmap drawLetters(String letters, int columns) {
        // Integer division: 9 letters in 3 columns give 3 rows.
        int rows = letters.length() / columns;
        // An opaque white 4-channel Mat; 3 × 3 cells give 160 × 160 pixels.
        Mat mat = new Mat(rows * CELL + 2 * MARGIN, columns * CELL + 2 * MARGIN, CvType.CV_8UC4, new Scalar(255, 255, 255, 255));
        for (int i = 0; i < letters.length(); i++) {
            String letter = letters.substring(i, i + 1);
            Size size = Imgproc.getTextSize(letter, Imgproc.FONT_HERSHEY_SIMPLEX, 1, 2, new int[1]);
            // putText places the baseline's left end, so half the text width is taken off x and
            // half its height added to y to centre the glyph; letter 4 in 3 columns lands at (80,
            // 80).
            Point origin = new Point(MARGIN + (i % columns + 0.5) * CELL - size.width / 2, MARGIN + (i / columns + 0.5) * CELL + size.height / 2);
            Imgproc.putText(mat, letter, origin, Imgproc.FONT_HERSHEY_SIMPLEX, 1, new Scalar(0, 0, 0, 255), 2);
        }
        // An ARGB_8888 bitmap of the Mat's size matches the 4-channel Mat that matToBitmap copies
        // in.
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }
}
