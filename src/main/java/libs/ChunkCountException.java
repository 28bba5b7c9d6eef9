/*
 * Header object that stores a chunk count and adds a line reporting it to the text built by
 * describe.
 */
package libs;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.HashSet;

public final class ChunkCountException extends AbstractKeyRegistry {
    public static final Charset charset = Charsets.DEFAULT;
    public static final byte[] zeros = {0, 0};
    /**
     * Set once by the constructor and printed by formatMessage.
     */
    public final long chunkCount;

    static {
        new HashSet<>().add(AsfGuid.HEADER_EXTENSION_GUID);
    }

    public ChunkCountException(long j, BigInteger bigInteger, long j2) {
        // The header GUID is always passed up; j and bigInteger go to the parent unchanged.
        super(AsfGuid.HEADER_GUID, j, bigInteger);
        this.chunkCount = j2;
    }

    @Override
    public final String formatMessage(String str) {
        // Starts from str and the Contains label, then adds the count, the word chunks and a line
        // separator before handing str and the text to describe.
        StringBuilder newBuilderTwo = CommonUtils.newBuilderTwo(str, "  | : Contains: \"");
        newBuilderTwo.append(this.chunkCount);
        newBuilderTwo.append("\" chunks");
        newBuilderTwo.append(TextConstants.LINE_SEPARATOR);
        return describe(str, newBuilderTwo.toString());
    }
}
