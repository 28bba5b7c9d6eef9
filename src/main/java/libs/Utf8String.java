/*
 * Wraps raw UTF-8 bytes as a primitive tag that writes itself with tag 12 and decodes to a Java
 * String by hand. getString makes two passes: the first sizes a char array by counting UTF-16
 * units from lead bytes, and the second fills it. isSameAs and hashCode both depend only on the
 * byte contents.
 */
package libs;

public final class Utf8String extends Style implements Tag {
    public final byte[] bytes;

    public Utf8String(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public boolean isSameAs(Style other) {
        if (!(other instanceof Utf8String)) {
            return false;
        }
        return java.util.Arrays.equals(this.bytes, ((Utf8String) other).bytes);
    }

    @Override
    public int encodedLength() {
        // The length is one tag byte, the length prefix, then the content; for example, 5 bytes
        // give 7 if varintLength returns 1 for 5.
        return StreamSizes.varintLength(this.bytes.length) + 1 + this.bytes.length;
    }

    @Override
    public void writeTo(Media out) {
        out.write(12, this.bytes);
    }

    @Override
    public String getString() {
        String eol = StringUtils.lineSeparator;
        // First pass: count UTF-16 units (4-byte sequences need a surrogate pair)
        int charCount = 0;
        int byteIdx = 0;
        while (byteIdx < this.bytes.length) {
            charCount++;
            byte b = this.bytes[byteIdx];
            // Lead bytes are tested from the widest pattern down, because a four-byte lead also
            // matches the three- and two-byte masks.
            if ((b & 240) == 240) {
                charCount++;
                byteIdx += 4;
            } else if ((b & 224) == 224) {
                byteIdx += 3;
            } else if ((b & 192) == 192) {
                byteIdx += 2;
            } else {
                byteIdx++;
            }
        }
        char[] chars = new char[charCount];
        int byteIdx2 = 0;
        int charIdx = 0;
        // A lead byte near the end whose continuation bytes are missing makes the index reads
        // below run past the array and throw.
        while (byteIdx2 < this.bytes.length) {
            char result;
            byte b2 = this.bytes[byteIdx2];
            if ((b2 & 240) == 240) {
                // A four-byte sequence becomes a surrogate pair: after subtracting 0x10000, the
                // high unit takes the upper ten bits and the low unit the lower ten. For example,
                // U+1F600 gives D83D followed by DE00.
                int cp = (((((b2 & 7) << 18) | ((this.bytes[byteIdx2 + 1] & 63) << 12)) | ((this.bytes[byteIdx2 + 2] & 63) << 6)) | (this.bytes[byteIdx2 + 3] & 63)) - 65536;
                int i = (cp & 1023) | 56320;
                result = (char) i;
                chars[charIdx] = (char) ((cp >> 10) | 55296);
                byteIdx2 += 4;
                charIdx++;
            } else if ((b2 & 224) == 224) {
                // The three-byte form takes four bits from the lead and six from each
                // continuation; for example, E2 82 AC gives U+20AC.
                result = (char) ((((((b2 & 15) << 12) | ((this.bytes[byteIdx2 + 1] & 63) << 6)) | (this.bytes[byteIdx2 + 2] & 63))));
                byteIdx2 += 3;
            } else if ((b2 & 0xd0) == 208) {
                int i = this.bytes[byteIdx2 + 1];
                result = (char) ((((b2 & 31) << 6) | (i & 63)));
                byteIdx2 += 2;
            } else if ((b2 & 0xc0) == 192) {
                int i = this.bytes[byteIdx2 + 1];
                result = (char) ((((b2 & 31) << 6) | (i & 63)));
                byteIdx2 += 2;
            } else {
                // A single byte maps straight to the char of the same value, so a stray
                // continuation byte becomes one char, matching the count from the first pass.
                result = (char) (b2 & 255);
                byteIdx2++;
            }
            chars[(charIdx++)] = result;
        }
        return new String(chars);
    }

    @Override
    public String toString() {
        return getString();
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(this.bytes);
    }
}
