/*
 * Receives left and right swipes that SwipeDetector recognizes from flings.
 */
package app.progress;

public interface SwipeListener {
    void onSwipeLeft();

    void onSwipeRight();
}
