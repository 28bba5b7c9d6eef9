package libs;

import java.util.List;

/**
 * The local header of a ZIP entry (signature 0x04034B50): the fields that precede the entry's
 * data, and where the data starts.
 */
public final class LocalHeader {
    public int signature;
    public int versionNeeded;
    /** The general purpose flags, little-endian. */
    public byte[] flags;
    public boolean encrypted;
    /** 0 none, 1 ZipCrypto with data descriptor, 99 AES. */
    public int encryptionMethod = -1;
    public int compressionMethod;
    public int lastModTime;
    /** The CRC-32, unsigned. */
    public long crc;
    public long compressedSize;
    public long uncompressedSize;
    public int extraLength;
    public byte[] nameBytes;
    /** The extra field's records ({@link ExtraRecord}), or null. */
    public List extraRecords;
    public AesExtraRecord aesRecord;
    /** Where the entry's data starts in the file. */
    public long dataOffset;
}
