package libs;

import java.nio.ByteBuffer;

/**
 * A signature scheme block found in an APK's signing block: its contents, and where the signing
 * block, the central directory and the end record lie.
 */
public final class SigningBlock {
    public final ByteBuffer contents;
    public final long signingBlockOffset;
    public final long centralDirOffset;
    public final long endRecordOffset;

    public SigningBlock(ByteBuffer contents, long signingBlockOffset, long centralDirOffset, long endRecordOffset) {
        this.contents = contents;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.endRecordOffset = endRecordOffset;
    }
}
