package libs;

/**
 * Told when the image slider is tapped.
 */
public interface SliderCallback {

    /** The slide on screen was tapped. */
    void onTap();
}
