package libs;

/**
 * The ASF readers of {@link ReadHelper}, under the name the container reader uses.
 */
public final class StreamUtil extends ReadHelper {

    private StreamUtil() {
    }
}
