package libs;

/** Folds one item into the value a reduction updates in place. */
public interface PairConsumer {
    void accept(Object result, Object item);
}
