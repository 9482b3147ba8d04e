/*
 * Two static string helpers for grid text.
 */
package text;

import java.util.Locale;

/**
 * Text shaping for grid data.
 */
public final class TextNormalizer {

    /** Recognised cell text in the one form that is compared: trimmed, upper case. */
    public static String normalize(String text) {
        // Locale.ROOT keeps upper-casing the same on every device; under a Turkish locale, 'i'
        // would become a dotted capital and no longer match.
        return text.trim().toUpperCase(Locale.ROOT);
    }

    /** Pads text on the left with '0' up to length; longer text is returned as it is. */
    public static String zeroPad(int length, String text) {
        StringBuilder padded = new StringBuilder(length);
        // Example: length 4 and "7" gives three zeros and then 7, which is "0007".
        for (int i = text.length(); i < length; i++) {
            padded.append('0');
        }
        return padded.append(text).toString();
    }
}
