package libs;

/**
 * The image viewer's slide listener (kind 18): the slider updates the target viewer's title and
 * count when another slide is shown.
 */
public final class SlideListener implements OnSlideListener {
    public final Object target;
    public final byte kind;

    public SlideListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }
}
