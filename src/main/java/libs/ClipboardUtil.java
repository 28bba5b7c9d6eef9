package libs;

/**
 * The clipboard under the name some callers use; the work is done by {@link ViewUtils}.
 */
public abstract class ClipboardUtil extends ViewUtils {
}
