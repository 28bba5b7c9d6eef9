package libs;

/**
 * Told by the image slider when another slide is shown; the slider reads the viewer it updates
 * from the listener's target.
 */
public interface OnSlideListener {
}
