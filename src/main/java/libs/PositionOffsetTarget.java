package libs;

/**
 * A view that can be scrolled to a fraction of its content height.
 */
public interface PositionOffsetTarget {

    /** Scrolls to the fraction, 0 for the top and 1 for the bottom. */
    void setPositionOffset(float offset);
}
