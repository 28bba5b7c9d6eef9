package libs;

/**
 * Told when a bound service connects and disconnects.
 */
public interface ServiceListener {

    /** The service is connected. */
    void onConnected();

    /** The service is gone. */
    void onDisconnected();
}
