/*
 * Writes and reads a "mett" box: first the base fields, then the MIME format and content encoding
 * strings, then trailing base data through writeToBase and readFromBase. read takes the fields in
 * the same order write puts them, so a change to one must be matched in the other.
 */
package libs;

import java.nio.ByteBuffer;

public class TextMetaDataBox extends ProviderWrapper {

    public TextMetaDataBox(AtomContext a) {
        super(a);
    }

    public TextMetaDataBox(String mime, String encoding) {
        // A new box gets a context with size 0 and type "mett".
        super(AtomContext.create(0L, "mett"));
        this.mimeFormat = mime;
        this.contentEncoding = encoding;
    }

    public String mimeFormat;
    public String contentEncoding;

    @Override
    public final void write(ByteBuffer byteBuffer) {
        super.write(byteBuffer);
        ByteUtils2.writeString(mimeFormat, byteBuffer);
        ByteUtils2.writeString(contentEncoding, byteBuffer);
        writeToBase(byteBuffer);
    }

    @Override
    public final void read(ByteBuffer content) {
        // When the bytes from readBytes start with "application", super.read is skipped and
        // the reference index (version) becomes 1.
        if (new String(ByteUtils2.readBytes(content)).startsWith("application")) {
            this.version = 1;
        } else {
            super.read(content);
        }
        // The two strings come after the check above, in the same order write emits them.
        this.mimeFormat = ByteUtils2.readString(content);
        this.contentEncoding = ByteUtils2.readString(content);
        readFromBase(content);
    }
}
