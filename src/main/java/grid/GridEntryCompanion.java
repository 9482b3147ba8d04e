package grid;

/**
 * Companion of HHGridEntry; it has no members.
 */
public final class GridEntryCompanion {
}
