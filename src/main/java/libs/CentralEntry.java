package libs;

import java.nio.charset.Charset;
import java.util.List;

/**
 * One entry of a ZIP central directory (signature 0x02014B50) as read, with the values that its
 * Zip64 and AES extra records replace already applied.
 */
public final class CentralEntry {
    public int signature;
    public int versionMadeBy;
    public int versionNeeded;
    /** Whether the name and comment are UTF-8 (flag bit 11). */
    public boolean utf8;
    public boolean encrypted;
    /** 0 none, 1 ZipCrypto, 99 AES; -1 unknown. */
    public int encryptionMethod = -1;
    /** The general purpose flags, little-endian. */
    public byte[] generalFlags;
    public int compressionMethod;
    public int lastModTime;
    public int crc;
    public byte[] crcBytes;
    public long compressedSize;
    public long uncompressedSize;
    public int extraLength;
    public int diskStart;
    public byte[] externalAttrs;
    /** Where the entry's local header lies in the file. */
    public long headerOffset;
    /** The extra field's records ({@link ExtraRecord}), or null. */
    public List extraRecords;
    public Zip64Info zip64Info;
    public AesExtraRecord aesRecord;
    public boolean isDirectory;
    /** The name as stored, and the charset it is read in (null when not known yet). */
    public byte[] nameBytes;
    public Charset charset;
    /** The comment's bytes, or null. */
    public byte[] comment;

    /** The entry's name, in its charset (UTF-8 when none is known). */
    public String getName() {
        if (nameBytes == null) {
            return "";
        }
        return new String(nameBytes, charset != null ? charset : java.nio.charset.StandardCharsets.UTF_8);
    }
}
