package libs;

/**
 * Decides which colours a palette may keep.
 */
public interface PaletteFilter {
    /** Whether the colour with these hue, saturation and lightness values may be used. */
    boolean isAllowed(float[] hsl);
}
