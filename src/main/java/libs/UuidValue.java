/*
 * Holds a 16-byte identifier built from a 32-bit value, with equality, hashing and hex text based
 * on those bytes.
 */
package libs;

public final class UuidValue {
    public final byte[] bytes;

    public UuidValue(long value) {
        String longToHex = ByteUtils2.longToHex(value);
        if (longToHex == null) {
            Preconditions.reportError("uuidValue is null");
            throw null;
        }
        int length = longToHex.length();
        if (length < 1 || length > 8) {
            Errors.fail();
            throw null;
        }
        // The hex of the value is left-padded with zeros to 8 digits, then a fixed 24-digit suffix
        // makes 32 digits, or 16 bytes. For 0x1234, "1234" has length 4, so "0000" is prepended.
        String str = "00000000".substring(length) + longToHex + "00001000800000805F9B34FB";
        this.bytes = ByteUtils2.hexToBytes(str);
        // The range check runs after the bytes are built, but a negative or over-range value still
        // stops construction with an exception.
        if (value < 0 || value > 4294967295L) {
            ErrorLog.logError("uuidValue is not in the range [0, 2^32 -1]");
            throw null;
        }
    }

    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof UuidValue)) {
            return false;
        }
        // Compares all 16 bytes in order; any mismatch returns false.
        for (int i = 0; i < 16; i++) {
            if (this.bytes[i] != ((UuidValue) obj).bytes[i]) {
                return false;
            }
        }
        return true;
    }

    public final int hashCode() {
        byte[] bArr = this.bytes;
        // Packs bytes 12 to 15 big-endian into one int, each masked to its own 8-bit lane.
        return (bArr[15] & 255) | (bArr[14] << 8 & 65280) | (bArr[13] << 16 & 16711680) | (bArr[12] << 24 & -16777216);
    }

    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        while (true) {
            byte[] bArr = this.bytes;
            if (i >= bArr.length) {
                return stringBuffer.toString();
            }
            // Each byte becomes two lowercase hex digits, with no separators, giving 32
            // characters.
            stringBuffer.append(Integer.toHexString((bArr[i] >> 4) & 15));
            stringBuffer.append(Integer.toHexString(bArr[i] & 15));
            i++;
        }
    }
}
