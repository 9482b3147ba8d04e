package text;

/**
 * Text shaping for grid data.
 */
public final class TextNormalizer {

    /** Pads text on the left with '0' up to length; longer text is returned as it is. */
    public static String normalizeLength(int length, String text) {
        StringBuilder padded = new StringBuilder(length);
        for (int i = text.length(); i < length; i++) {
            padded.append('0');
        }
        return padded.append(text).toString();
    }
}
