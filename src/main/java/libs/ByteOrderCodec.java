package libs;

/**
 * A byte order that both decodes and encodes the numbers of a message; all the work is done by
 * {@link Endian}.
 */
public abstract class ByteOrderCodec extends Endian {
}
