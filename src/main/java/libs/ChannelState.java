package libs;

/**
 * A non-blocking channel served by a selector thread: it reads and writes when its key is ready
 * and says whether it has output waiting.
 */
public interface ChannelState {

    /** A name for the log. */
    String getName();

    /** Reads what is available; true when the channel is finished and its key can go. */
    boolean doRead();

    /** Writes what is waiting; true when the channel is finished and its key can go. */
    boolean doWrite();

    /** Whether output is waiting, so write readiness matters. */
    boolean wantsWrite();

    /** The selector thread the channel is registered with. */
    SelectorWorker getHandler();
}
