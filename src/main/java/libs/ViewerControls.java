package libs;

/**
 * The bars and buttons a viewer shows over its content, which a tap on the content hides or shows.
 */
public interface ViewerControls {

    /** Hides the controls when shown and shows them when hidden, animated when asked. */
    void toggle(boolean animate);
}
