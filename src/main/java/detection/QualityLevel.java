/*
 * After None, the levels are declared from worst to best, so ordinal order follows quality.
 */
package detection;

/**
 * Scan quality shown by the QualityBar. None hides the bar.
 */
public enum QualityLevel {
    None, Insufficient, Acceptable, Good
}
