package libs;

import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * An immutable run of bytes as the Cast channel's messages carry them: a field's bytes, or the
 * fields a message did not know, kept to be written back unchanged. A Chunk3 holds its bytes in
 * one array; a BlockSource joins two runs without copying them.
 */
public abstract class DefaultState {
    /**
     * The empty run, shared by every field and message that holds no bytes.
     */
    public static final Chunk3 EMPTY = new Chunk3(new byte[0]);
    /**
     * The state a builder starts in: no unknown fields yet.
     */
    public static final Chunk3 DEFAULT = EMPTY;

    /**
     * The number of bytes held.
     */
    public abstract int size();

    /**
     * Copies all bytes into target, starting at offset.
     */
    public abstract void copyTo(byte[] target, int offset);

    /**
     * The bytes in a new array.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[size()];
        copyTo(bytes, 0);
        return bytes;
    }

    /**
     * The bytes decoded as UTF-8.
     */
    public java.lang.String toStringUtf8() throws UnsupportedEncodingException {
        return new java.lang.String(toByteArray(), "UTF-8");
    }

    /**
     * True when the bytes are well-formed UTF-8, so that decoding and encoding again gives the
     * same bytes.
     */
    public boolean isValidUtf8() {
        try {
            StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(toByteArray()));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /**
     * The depth of the tree of joined runs this run is: 0 for a run held in one piece.
     */
    public int treeDepth() {
        return 0;
    }

    /**
     * Whether the run is balanced enough to be kept whole when joined runs are rebalanced; a run
     * held in one piece always is.
     */
    public boolean isBalanced() {
        return true;
    }

    /**
     * This run followed by other; an empty side gives the other side itself.
     */
    public DefaultState concat(DefaultState other) {
        if (other.size() == 0) {
            return this;
        }
        if (size() == 0) {
            return other;
        }
        return new BlockSource(this, other);
    }
}
