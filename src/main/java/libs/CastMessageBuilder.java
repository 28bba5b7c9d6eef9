package libs;

/**
 * Builds a Cast channel message; the message takes from it the fields it did not know.
 */
public final class CastMessageBuilder {
    /**
     * Fields read but not known, written back unchanged.
     */
    public DefaultState unknownFields = DefaultState.EMPTY;
}
