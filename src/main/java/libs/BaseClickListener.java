package libs;

/**
 * A list or dialog click listener under the name some subclasses use; it is a
 * {@link BufferHelper}.
 */
public abstract class BaseClickListener extends BufferHelper {
}
