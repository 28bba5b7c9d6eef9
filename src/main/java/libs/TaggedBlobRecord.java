/*
 * Turns a record into bytes and back: a tag byte, an optional encoded header, then text. toBytes
 * lays these out in one array. fromBytes locates the header by searching for a terminator after
 * the tag. equals and hashCode extend the base record's with prefix and text, treating null values
 * as equal only to null.
 */
package libs;

import java.io.UnsupportedEncodingException;

public final class TaggedBlobRecord extends BaseRecord {
    public String text;
    public TagHeader prefix;

    public TaggedBlobRecord(boolean z) {
        super(z);
    }

    @Override
    public final byte[] toBytes() {
        int i = 2;
        // With a header, the size is its encoding plus one tag byte. Without one, it is two zero
        // bytes. Text adds its char count, so a 5-byte header with "abc" gives 9, and no header
        // with "abc" gives 5.
        int length = this.prefix != null ? this.prefix.encode(true, true).length + 1 : 2;
        if (this.text != null) {
            length += this.text.length();
        }
        byte[] bArr = new byte[length];
        if (this.prefix != null) {
            bArr[0] = this.prefix.tag;
        } else {
            bArr[0] = 0;
        }
        byte[] encode = this.prefix != null ? this.prefix.encode(true, true) : null;
        if (encode != null) {
            // The header encoding is copied in from index 1, and the text then starts just past
            // it.
            ByteCodec.copyBytes(encode.length, 1, encode, bArr);
            i = encode.length + 1;
        } else {
            bArr[1] = 0;
        }
        if (this.text != null && this.text.length() > 0) {
            try {
                // If the encoding is not supported, the text bytes stay zero.
                ByteCodec.writeString(bArr, this.text, this.text.length(), i);
            } catch (UnsupportedEncodingException e) {
            }
        }
        return bArr;
    }

    @Override
    public final void fromBytes(byte[] bArr) {
        // The search starts at index 1 and uses the tag byte. A non-negative result means a header
        // is present.
        int findTerminator = ByteCodec.findTerminator(1, bArr[0], bArr);
        int i = 1;
        if (findTerminator >= 0) {
            // The header is built from the tag and the bytes after it up to the terminator, and
            // the text starts after the header's re-encoded length.
            this.prefix = new TagHeader(bArr[0], ByteCodec.slice(1, findTerminator - 1, bArr));
            i = findTerminator + this.prefix.toBytes().length;
        } else {
            // With no terminator, the header holds only the tag and the text starts at index 1.
            this.prefix = new TagHeader(bArr[0]);
        }
        try {
            this.text = ByteCodec.readString(i, bArr.length - i, bArr);
        } catch (UnsupportedEncodingException e) {
            // If the encoding is not supported, the text becomes empty.
            this.text = "";
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The base record's fields are compared first, then the exact class.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TaggedBlobRecord taggedBlobRecord = (TaggedBlobRecord) obj;
        if (this.prefix == null) {
            if (taggedBlobRecord.prefix != null) {
                return false;
            }
        } else if (!this.prefix.equals(taggedBlobRecord.prefix)) {
            return false;
        }
        if (this.text == null) {
            if (taggedBlobRecord.text != null) {
                return false;
            }
        } else if (!this.text.equals(taggedBlobRecord.text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = super.hashCode();
        // Folds the base hash, then the prefix hash, then the text hash, each step times 31, using
        // 0 for null values.
        return (((this.prefix == null ? 0 : this.prefix.hashCode()) + (hashCode * 31)) * 31) + (this.text != null ? this.text.hashCode() : 0);
    }
}
