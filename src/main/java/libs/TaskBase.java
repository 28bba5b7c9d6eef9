package libs;

/**
 * A field of an ASF tag, held as the metadata entry ({@link TaskKey}) it is stored as.
 */
public abstract class TaskBase {
    /** The entry that holds the field's name, type and value. */
    public final TaskKey entry;

    protected TaskBase(TaskKey entry) {
        this.entry = entry;
    }
}
