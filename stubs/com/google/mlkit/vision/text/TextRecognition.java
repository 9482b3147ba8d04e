// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.TextRecognition). The
// recognizer hands each picture on to Tesseract (Debian's `tesseract` program, English model) off
// the main thread: one block of text, capital letters only, read from its hOCR output, where each
// ocr_carea gives a TextBlock, each ocr_line a Line, each ocrx_word an Element and each
// ocrx_cinfo a Symbol with its box and confidence.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRecognition {
    private static final Pattern HOCR = Pattern.compile("class='(ocr_carea|ocr_line|ocr_header|ocr_caption|ocr_textfloat|ocrx_word)'"
            + "|x_bboxes (\\d+) (\\d+) (\\d+) (\\d+); x_conf ([\\d.]+)'>([^<]*)<");

    private TextRecognition() {
    }

    /**
     * The options are ignored; ML Kit chooses its script model by them.
     */
    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                // Each call starts a new thread and passes only the bitmap, so the rotation is
                // ignored, while ML Kit uses it to turn the image upright.
                return Tasks.call(command -> new Thread(command).start(), () -> recognize(image.getBitmapInternal()));
            }

            @Override
            public void close() {
            }
        };
    }

    private static Text recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("recognize", ".png");
        try {
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process tesseract = new ProcessBuilder("tesseract", png.getPath(), "stdout", "--psm", "6",
                    "-c", "tessedit_char_whitelist=ABCDEFGHIJKLMNOPQRSTUVWXYZ", "-c", "hocr_char_boxes=1", "hocr")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String hocr = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract exited with " + tesseract.exitValue());
            }
            List<Text.TextBlock> blocks = new ArrayList<>();
            List<Text.Line> lines = new ArrayList<>();
            List<Text.Element> elements = new ArrayList<>();
            List<Text.Symbol> symbols = new ArrayList<>();
            Matcher m = HOCR.matcher(hocr);
            while (m.find()) {
                if ("ocr_carea".equals(m.group(1))) {
                    blocks.add(new Text.TextBlock(lines = new ArrayList<>()));
                } else if ("ocrx_word".equals(m.group(1))) {
                    elements.add(new Text.Element(symbols = new ArrayList<>()));
                } else if (m.group(1) != null) {
                    lines.add(new Text.Line(elements = new ArrayList<>()));
                } else {
                    Rect box = new Rect(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                            Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)));
                    // The corners are the box's own, so always axis-aligned, whereas ML Kit may
                    // give a tilted quadrilateral.
                    Point[] corners = {new Point(box.left, box.top), new Point(box.right, box.top),
                            new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
                    symbols.add(new Text.Symbol(m.group(7), box, corners, Float.parseFloat(m.group(6)) / 100));
                }
            }
            return new Text(blocks);
        } finally {
            png.delete();
        }
    }
}
