package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds a signature scheme's block in an APK's signing block: the block that sits right before
 * the central directory, ends with the magic "APK Sig Block 42", and holds (length, id, value)
 * pairs (APK Signature Scheme v2, "APK Signing Block").
 */
public final class SigningBlocks {
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    private SigningBlocks() {
    }

    /**
     * The value of the pair with the id.
     *
     * @throws BlockNotFound when the APK has no signing block or the block has no such pair
     */
    public static SigningBlock find(ApkData apk, ZipSections sections, int blockId) throws IOException, BlockNotFound {
        long cdOffset = sections.centralDirOffset;
        if (cdOffset < 32) {
            throw new BlockNotFound("APK too small for APK Signing Block. ZIP Central Directory offset: " + cdOffset);
        }
        ByteBuffer footer = apk.getByteBuffer(cdOffset - 24, 24).order(ByteOrder.LITTLE_ENDIAN);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new BlockNotFound("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new BlockNotFound("APK Signing Block size out of range: " + sizeInFooter);
        }
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = cdOffset - totalSize;
        if (blockOffset < 0) {
            throw new BlockNotFound("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = apk.getByteBuffer(blockOffset, totalSize).order(ByteOrder.LITTLE_ENDIAN);
        if (block.getLong(0) != sizeInFooter) {
            throw new BlockNotFound("APK Signing Block sizes in header and footer do not match");
        }
        // The pairs lie between the leading size field and the footer (size and magic).
        int pos = 8;
        int end = totalSize - 24;
        while (pos + 8 <= end) {
            long length = block.getLong(pos);
            pos += 8;
            if (length < 4 || length > end - pos) {
                throw new BlockNotFound("APK Signing Block entry length out of range: " + length);
            }
            int id = block.getInt(pos);
            if (id == blockId) {
                ByteBuffer value = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                value.position(pos + 4);
                value.limit(pos + (int) length);
                return new SigningBlock(value.slice().order(ByteOrder.LITTLE_ENDIAN), blockOffset, cdOffset,
                        sections.endRecordOffset);
            }
            pos += (int) length;
        }
        throw new BlockNotFound("No block with ID " + blockId + " in APK Signing Block.");
    }
}
