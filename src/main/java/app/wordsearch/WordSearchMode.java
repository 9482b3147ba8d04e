/*
 * Two constants, Solve and then ReviewCharacters, with ordinals in that order.
 */
package app.wordsearch;

public enum WordSearchMode {
    Solve,
    ReviewCharacters
}
