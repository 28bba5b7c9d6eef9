package libs;

/**
 * Sizes of DER tag and length fields; the helpers live in {@link VarIntCodec}.
 */
public abstract class StreamSizes extends VarIntCodec {
}
