package libs;

/**
 * The three ASF objects that hold metadata entries, with what each allows of an entry.
 */
public enum MetadataObjectType {
    /** The extended content description: WORD lengths, stream 0 and language 0 only. */
    EXTENDED_CONTENT(AsfGuid.EXTENDED_CONTENT, 0xFFFFL, false, 0, false),
    /** The metadata object: DWORD lengths, streams 0-127, language 0 only. */
    METADATA_OBJECT(AsfGuid.METADATA_OBJECT, 0xFFFFFFFFL, false, 127, false),
    /** The metadata library: DWORD lengths, GUID values, streams 0-127 and any language. */
    METADATA_LIBRARY_OBJECT(AsfGuid.METADATA_LIBRARY_OBJECT, 0xFFFFFFFFL, true, 127, true);

    public final AsfGuid guid;
    public final long maxDataLength;
    public final boolean guidAllowed;
    public final int maxStreamNumber;
    public final boolean languageAllowed;

    MetadataObjectType(AsfGuid guid, long maxDataLength, boolean guidAllowed, int maxStreamNumber, boolean languageAllowed) {
        this.guid = guid;
        this.maxDataLength = maxDataLength;
        this.guidAllowed = guidAllowed;
        this.maxStreamNumber = maxStreamNumber;
        this.languageAllowed = languageAllowed;
    }

    /**
     * Checks an entry against what this object allows. Returns the error to throw, or null when
     * the entry fits. Value type 6 is a GUID.
     */
    public IllegalArgumentException checkConstraints(String name, byte[] data, int valueType, int streamNumber, int languageIndex) {
        if (name == null || data == null) {
            return new IllegalArgumentException("Name and data must not be null");
        }
        // The name is stored as UTF-16 with a terminator, and its byte length is a WORD.
        if ((name.length() + 1) * 2L > 0xFFFFL) {
            return new IllegalArgumentException("Name too long for " + this + ": " + name.length() + " characters");
        }
        if (data.length > maxDataLength) {
            return new IllegalArgumentException("Data too long for " + this + ": " + data.length + " bytes, at most " + maxDataLength);
        }
        if (valueType == 6) {
            if (!guidAllowed) {
                return new IllegalArgumentException("GUID values are not allowed in " + this);
            }
            if (data.length != 16) {
                return new IllegalArgumentException("A GUID value has 16 bytes, not " + data.length);
            }
        }
        if (streamNumber < 0 || streamNumber > maxStreamNumber) {
            return new IllegalArgumentException("Stream number " + streamNumber + " out of range (0-" + maxStreamNumber + ") for " + this);
        }
        if (languageIndex != 0 && !languageAllowed) {
            return new IllegalArgumentException("Language index " + languageIndex + " not allowed in " + this);
        }
        return null;
    }
}
