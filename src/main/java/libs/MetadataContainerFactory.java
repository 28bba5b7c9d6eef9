/*
 * Parses one ASF metadata chunk into a MetadataContainer: the GUID selects the MetadataObjectType,
 * then a chunk size, an entry count and that many entries are read. Each entry's header layout
 * depends on whether the type is EXTENDED_CONTENT, and its datatype code selects how the value is
 * decoded onto a TaskKey. Name and data lengths are bounded by the chunk size, and any failure is
 * rethrown unwrapped.
 */
package libs;

import java.io.InputStream;
import java.math.BigInteger;

public class MetadataContainerFactory implements TagValue {

    /**
     * These are exactly the three GUIDs read() can resolve; getGuids hands out a copy of the
     * array, so callers cannot change this shared one.
     */
    public static final AsfGuid[] SUPPORTED_GUIDS = {
            MetadataObjectType.EXTENDED_CONTENT.guid,
            MetadataObjectType.METADATA_OBJECT.guid,
            MetadataObjectType.METADATA_LIBRARY_OBJECT.guid
    };

    @Override
    public AsfGuid[] getGuids() {
        return SUPPORTED_GUIDS.clone();
    }

    @Override
    public AbstractEntry read(AsfGuid guid, InputStream handler, long sizeLeft) {
        try {
            // The chunk size is read before anything else and later caps every name and data
            // length.
            BigInteger size = ReadHelper.readBigInteger(handler);
            MetadataObjectType type = null;
            for (MetadataObjectType temp : MetadataObjectType.values()) {
                if (temp.guid.equals(guid)) {
                    type = temp;
                    break;
                }
            }

            if (type != null) {
                MetadataContainer result = new MetadataContainer(type, sizeLeft, size);
                // EXTENDED_CONTENT entries store name length, name, datatype and an int data
                // length. The other types first carry a language index and a stream number, read
                // the data length as a long and put the name last, so the reads below must follow
                // this flag.
                boolean supportsLongStrings = result.type == MetadataObjectType.EXTENDED_CONTENT;
                int entryCount = ReadHelper.readInt(handler);
                for (int i = 0; i < entryCount; i++) {
                    int streamNumber = 0;
                    int languageListIndex = 0;
                    if (!supportsLongStrings) {
                        languageListIndex = ReadHelper.readInt(handler);
                        streamNumber = ReadHelper.readInt(handler);
                    }
                    // A length that is negative, beyond int range or above the chunk size throws
                    // IllegalArgumentException before any bytes are read for it.
                    int nameLength = checkLength(ReadHelper.readInt(handler), size);
                    String name = null;
                    if (supportsLongStrings) {
                        name = ReadHelper.readString(handler, nameLength);
                    }

                    int datatype = ReadHelper.readInt(handler);
                    long dataLength;
                    if (supportsLongStrings) {
                        dataLength = ReadHelper.readInt(handler);
                    } else {
                        dataLength = ReadHelper.readLong(handler);
                    }
                    // The length is only validated here; dataLength stays a long and is cast to
                    // int where it is used, which this check keeps in range.
                    checkLength(dataLength, size);
                    if (!supportsLongStrings) {
                        name = ReadHelper.readString(handler, nameLength);
                    }

                    TaskKey data = new TaskKey(result.type, name, datatype, streamNumber, languageListIndex);
                    switch (datatype) {
                        case 0:
                            // Only strings, binary, boolean and unknown types use dataLength;
                            // cases 3 to 6 read fixed-form values and ignore it.
                            String content = ReadHelper.readString(handler, (int) dataLength);
                            data.setStringValue(content);
                            break;
                        case 1:

                            byte[] binary = new byte[(int) dataLength];
                            StreamUtils.readFully(handler, binary);
                            // Binary values are checked against the container type's rules for
                            // this name, stream and language before they are stored; a returned
                            // exception is thrown and aborts the whole chunk.
                            IllegalArgumentException binaryError = data.containerType.checkConstraints(
                                    data.name, binary, data.valueType, data.streamNumber, data.languageIndex);
                            if (binaryError != null) {
                                throw binaryError;
                            }
                            data.content = binary.clone();
                            data.valueType = 1;
                            break;
                        case 2:
                            byte[] boolValue = new byte[(int) dataLength];
                            StreamUtils.readFully(handler, boolValue);
                            // Only the last byte decides: {0,0,1} gives true, {1,0} gives false,
                            // and a zero length leaves false; the result is stored as a single
                            // byte.
                            boolean bVal = false;
                            //loop through all bytes
                            for (int j = 0; j < dataLength; j++) {
                                if (j == dataLength - 1) {
                                    bVal = (boolValue[j] == 1);
                                }
                            }
                            data.content = new byte[]{(byte) (bVal ? 1 : 0)};
                            data.valueType = 2;
                            break;
                        case 3:
                            long val = ReadHelper.readLong(handler);
                            data.setLongValue(val);
                            break;
                        case 4:
                            long longValue = ReadHelper.readUnsignedLong(handler);
                            // A negative result from readUnsignedLong counts as out of range and
                            // is reported through ErrorHelper with TaskKey.MAX_VALUE, after which
                            // null is returned.
                            if (longValue >= 0) {
                                data.content = ReadHelper.encodeBytes(8, longValue);
                                data.valueType = 4;
                            } else {
                                ErrorHelper.throwIllegalArgumentWithDetail("value out of range (0-", TaskKey.MAX_VALUE, ")");
                                return null;
                            }
                            break;
                        case 5:
                            int intValue = ReadHelper.readInt(handler);
                            // The value must fit 0 to 65535 and is encoded in 2 bytes. For
                            // example, 300 passes, while 70000 is logged and makes read return
                            // null for the whole chunk.
                            if (intValue >= 0 && intValue <= 65535) {
                                data.content = ReadHelper.encodeBytes(2, intValue);
                                data.valueType = 5;
                            } else {
                                ErrorLog.log("value out of range (0-65535)");
                                return null;
                            }
                            break;
                        case 6:
                            AsfGuid guidValue = ReadHelper.readGuid(handler);
                            byte[] guidBytes = guidValue.getBytes();
                            IllegalArgumentException guidError = data.containerType.checkConstraints(
                                    data.name, guidBytes, 6, data.streamNumber, data.languageIndex);
                            if (guidError != null) {
                                throw guidError;
                            }
                            data.content = guidValue.getBytes();
                            data.valueType = 6;
                            break;
                        default:
                            // Unknown datatype codes keep the raw bytes as a string prefixed with
                            // "Invalid datatype: ", decoded with the platform default charset.
                            byte[] binaryData = new byte[(int) dataLength];
                            handler.read(binaryData);
                            data.setStringValue("Invalid datatype: " + new String(binaryData));
                            break;
                    }
                    result.addEntry(data);
                }
                return result;
            } else {
                FailureHelper.fail("Unknown metadata container specified by GUID (", guid, ")");
                return null;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the outer throw never runs; every Throwable, including
            // an IOException from the stream, leaves read unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    // Ensures a length read from the stream fits within the enclosing chunk.
    private static int checkLength(long length, BigInteger chunkSize) {
        // With chunkSize 1000, a length of 1000 passes and 1001 throws; a negative length or one
        // above Integer.MAX_VALUE throws too.
        if (length < 0 || length > Integer.MAX_VALUE
                || BigInteger.valueOf(length).compareTo(chunkSize) > 0) {
            throw new IllegalArgumentException("Invalid length: " + length);
        }
        return (int) length;
    }

    // Rethrows checked exceptions from the reader without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // it is.
        throw (T) thrown;
    }
}
