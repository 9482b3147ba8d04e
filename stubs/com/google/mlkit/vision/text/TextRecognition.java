// Stand-in for ML Kit text recognition (com.google.mlkit.vision.text.TextRecognition). The
// recognizer it gives finds no text yet: every image yields an empty result (a later step hands
// recognition on to Tesseract).
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;

public class TextRecognition {
    private TextRecognition() {
    }

    public static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return Tasks.forResult(new Text(Collections.emptyList()));
            }

            @Override
            public void close() {
            }
        };
    }
}
