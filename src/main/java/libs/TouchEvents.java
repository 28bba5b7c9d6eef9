package libs;

/**
 * Touch event helpers under the name some callers use; the helpers themselves are those of
 * {@link TouchUtils}.
 */
public abstract class TouchEvents extends TouchUtils {
}
