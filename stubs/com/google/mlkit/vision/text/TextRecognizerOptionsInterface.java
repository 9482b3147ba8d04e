// Stand-in for ML Kit's recognizer options type (com.google.mlkit.vision.text).
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
}
