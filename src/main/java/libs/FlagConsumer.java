package libs;

/**
 * Receives a FlagSet to add its own bits to.
 */
public interface FlagConsumer {
    void accept(FlagSet flags);
}
