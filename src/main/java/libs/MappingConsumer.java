package libs;

/** Stores the target of one style map line in the slot or list its document matcher names. */
public interface MappingConsumer {
    void accept(SlotTable table, ValueTransform target);
}
