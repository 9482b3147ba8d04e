/*
 * Turns a duration into a rounded count of one unit, followed by the singular or plural name that
 * fits the count.
 */
package app.util;

/**
 * A duration as a count of one unit, e.g. "3 days" or "1 day".
 */
public final class DurationFormatter {
    private DurationFormatter() {
    }

    /**
     * @param seconds the duration
     * @param unit the unit's length in seconds
     * @param plural the unit's name for any count but one
     * @param singular the unit's name for a count of one
     */
    public static String format(double seconds, double unit, String plural, String singular) {
        // Rounds to the nearest count: 129600 seconds over a unit of 86400 is 1.5, which rounds to
        // 2, so the plural is used.
        long count = Math.round(seconds / unit);
        return count + " " + (count == 1 ? singular : plural);
    }
}
