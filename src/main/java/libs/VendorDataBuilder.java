/*
 * Serializes a comment tag: the vendor string's byte length, its bytes in the default charset, a
 * field count, then the raw content of every non-vendor field. On IOException it logs and returns
 * null.
 */
package libs;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;

public final class VendorDataBuilder extends Closer {
    public ByteBuffer toByteBuffer(TextWriter dataBox, int Info2FieldKey) {
        try {
            ByteBuffer2 soName = new ByteBuffer2();
            TagReader reader = (CommentTag) dataBox;
            java.lang.String vendor = reader.getFirst(CommentFieldKey.VENDOR.key);
            Charset charset = Charsets.DEFAULT;
            soName.write(ByteDecoder.toBytes(ByteUtils3.getBytes(vendor, charset).length));
            soName.write(ByteUtils3.getBytes(vendor, charset));
            // The count leaves out the vendor field, which was already written on its own above.
            soName.write(ByteDecoder.toBytes(dataBox.getFieldCount() - 1));
            Iterator streamIterator = dataBox.getFields();
            while (streamIterator.hasNext()) {
                AudioTagField field = (AudioTagField) streamIterator.next();
                if (!field.getId().equals(CommentFieldKey.VENDOR.key)) {
                    soName.write(field.getRawContent());
                }
            }
            // The buffer wraps the collected bytes at position 0, ready to read from the start.
            ByteBuffer wrap = ByteBuffer.wrap(soName.toByteArray());
            ((Buffer) wrap).rewind();
            return wrap;
        } catch (IOException e) {
            Errors.log(e);
            return null;
        }
    }
}
