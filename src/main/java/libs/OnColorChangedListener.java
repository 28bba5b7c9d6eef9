package libs;

/**
 * Told when the user changes the colour on a colour wheel.
 */
public interface OnColorChangedListener {
    /** The wheel now shows color (ARGB). */
    void onColorChanged(int color);
}
