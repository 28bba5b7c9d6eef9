package libs;

import com.android.apksig.internal.asn1.Asn1OpaqueObject;

import java.nio.ByteBuffer;

/**
 * An ASN.1 value kept as its encoded bytes (an ANY field), written out again unchanged.
 */
public class BufferWrapper extends Asn1OpaqueObject {
    /** The encoded value; its position and limit mark the bytes. */
    public final ByteBuffer buffer;

    public BufferWrapper(ByteBuffer buffer) {
        super(buffer);
        this.buffer = buffer.slice();
    }

    public BufferWrapper(byte[] encoded) {
        this(ByteBuffer.wrap(encoded));
    }
}
