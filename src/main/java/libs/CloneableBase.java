package libs;

public abstract class CloneableBase implements Decoder, Cloneable {
    /**
     * Every instance starts in DefaultState.DEFAULT.
     */
    public DefaultState state = DefaultState.DEFAULT;
}
