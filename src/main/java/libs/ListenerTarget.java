package libs;

/**
 * Receives the scroll events a ListenerProxy of kind 0 forwards.
 */
public interface ListenerTarget {
    void onEvent();
}
