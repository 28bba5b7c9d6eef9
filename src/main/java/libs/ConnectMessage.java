package libs;

/**
 * Opens the virtual connection to a receiver; origin describes the sender.
 */
public final class ConnectMessage extends CastMessage {
    public Object origin;
}
