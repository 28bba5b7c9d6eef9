package libs;

import java.nio.charset.StandardCharsets;

/**
 * An MFT record of an NTFS volume ("FILE" record), with its update sequence already applied:
 * the header's flags (in use 1, directory 2) and its resident attributes.
 */
public class FileRecord extends ElementBuffer {
    public final FileSystemContext volume;
    public final long referenceNumber;
    /** Same as {@link #volume}. */
    public final FileSystemContext mft;
    /** Same as {@link #referenceNumber}. */
    public final long fileRootRef;
    /** The record's attribute list: where attributes that do not fit in it are stored. */
    public final AttributeList attributes;

    public FileRecord(FileSystemContext volume, long referenceNumber, byte[] data) {
        super(data);
        this.volume = volume;
        this.referenceNumber = referenceNumber;
        this.mft = volume;
        this.fileRootRef = referenceNumber;
        this.attributes = new AttributeList(this);
    }

    public int getUInt16(int offset) {
        return readShort(offset);
    }

    public long getUInt32(int offset) {
        return readInt(offset) & 0xffffffffL;
    }

    public long getUInt64(int offset) {
        return readLong(offset);
    }

    /** The first attribute of the given type, or null. */
    public AttributeBuffer findAttribute(int type) {
        return findAttribute(type, false);
    }

    /** The first attribute of the given type (the first without a name when unnamed), or null. */
    public AttributeBuffer findAttribute(int type, boolean unnamed) {
        int offset = readStart(0x14);
        while (offset + 8 <= data.length) {
            int attributeType = readInt(offset);
            int length = readInt(offset + 4);
            if (attributeType == -1 || length <= 0) {
                return null;
            }
            if (attributeType == type && (!unnamed || readByte(offset + 9) == 0)) {
                return new AttributeBuffer(this, offset);
            }
            offset += length;
        }
        return null;
    }

    /** The standard information attribute (times and file attribute flags). */
    public AttributeBuffer getInfo() {
        return findAttribute(0x10);
    }

    /**
     * The file's long name: the file name attribute in the Win32 or POSIX namespace rather than
     * the DOS 8.3 one when the record has both.
     */
    public String getFileName() {
        String name = null;
        int offset = readStart(0x14);
        while (offset + 8 <= data.length) {
            int attributeType = readInt(offset);
            int length = readInt(offset + 4);
            if (attributeType == -1 || length <= 0) {
                break;
            }
            if (attributeType == 0x30) {
                int value = offset + readShort(offset + 0x14);
                int nameLength = readByte(value + 0x40);
                int namespace = readByte(value + 0x41);
                String found = new String(data, value + 0x42, nameLength * 2, StandardCharsets.UTF_16LE);
                if (namespace != 2 || name == null) {
                    name = found;
                }
                if (namespace != 2) {
                    return name;
                }
            }
            offset += length;
        }
        return name;
    }
}
