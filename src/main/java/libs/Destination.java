package libs;

/**
 * A folder that a copy writes into.
 */
public class Destination extends DestinationBase {

    public Destination(String key) {
        super(key);
    }
}
