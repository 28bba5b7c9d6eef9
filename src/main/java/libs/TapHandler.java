package libs;

/**
 * Told when a view is tapped once (and no double tap followed).
 */
public interface TapHandler {

    void onSingleTap();
}
