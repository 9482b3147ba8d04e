package app.carousel;

/** Holds a start and an end value. */
public final class OffsetRange {

    /**
     * Nothing enforces start <= end; callers set both fields directly.
     */
    public float start;

    public float end;
}
