package libs;

/** Sizes of the app's rows and bars, in pixels of this screen. */
public final class UiMetrics {

    /** The height of one list row or bar: 48 dp. */
    public static final int rowHeight = Math.round(48 * AppContext.context.getResources().getDisplayMetrics().density);

    private UiMetrics() {
    }
}
