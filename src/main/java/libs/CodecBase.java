package libs;

/**
 * What a {@link Provider2} supplies; the callers so far only pass it on.
 */
public interface CodecBase {
}
