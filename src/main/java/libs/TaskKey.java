package libs;

import java.nio.charset.StandardCharsets;

/**
 * One metadata entry of an ASF metadata object: its name, value type, stream number and language
 * index, and its value as stored (little-endian numbers, UTF-16LE text).
 */
public final class TaskKey {

    /** The largest QWORD value an entry takes. */
    public static final long MAX_VALUE = Long.MAX_VALUE;

    public final MetadataObjectType containerType;
    public final String name;
    public int valueType;
    public final int streamNumber;
    public final int languageIndex;
    public byte[] content = new byte[0];

    public TaskKey(MetadataObjectType containerType, String name, int valueType, int streamNumber, int languageIndex) {
        this.containerType = containerType;
        this.name = name;
        this.valueType = valueType;
        this.streamNumber = streamNumber;
        this.languageIndex = languageIndex;
        IllegalArgumentException error = containerType.checkConstraints(name, content, valueType, streamNumber, languageIndex);
        if (error != null) {
            throw error;
        }
    }

    /**
     * Stores text (type 0) as UTF-16LE, after checking it against the container's limits.
     */
    public void setStringValue(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_16LE);
        IllegalArgumentException error = containerType.checkConstraints(name, bytes, 0, streamNumber, languageIndex);
        if (error != null) {
            throw error;
        }
        content = bytes;
        valueType = 0;
    }

    /**
     * Stores a DWORD (type 3), 0 to 2^32 - 1, as 4 bytes.
     */
    public void setLongValue(long value) {
        if (value < 0 || value > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("value out of range (0-" + 0xFFFFFFFFL + ")");
        }
        content = ReadHelper.encodeBytes(4, value);
        valueType = 3;
    }

    /**
     * The value as text: type 0 decoded, the number types as decimal, others as hex bytes.
     */
    public String getString() {
        switch (valueType) {
            case 0:
                return new String(content, StandardCharsets.UTF_16LE);
            case 2:
                return String.valueOf(content.length > 0 && content[0] != 0);
            case 3:
            case 4:
            case 5:
                long number = 0;
                for (int i = content.length - 1; i >= 0; i--) {
                    number = number << 8 | (content[i] & 0xFF);
                }
                return String.valueOf(number);
            case 6:
                return new AsfGuid(content).toString();
            default:
                StringBuilder sb = new StringBuilder();
                for (byte b : content) {
                    sb.append(String.format("%02X", b & 0xFF));
                }
                return sb.toString();
        }
    }

    @Override
    public String toString() {
        return name + " : " + getString();
    }
}
