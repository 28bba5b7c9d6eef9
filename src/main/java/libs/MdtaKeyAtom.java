/*
 * A box whose body is just the key string, written as its raw bytes in the platform default
 * charset with no length or terminator, so getSize is that byte count.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MdtaKeyAtom extends BaseBox {
    public java.lang.String key;

    public MdtaKeyAtom( java.lang.String keyName ) {
        this(AtomContext.create(0L,"mdta"));
        this.key = keyName;
    }

    public MdtaKeyAtom(AtomContext c) {
        super(c);
    }

    @Override
    public final void write( ByteBuffer out ) {
        out.put(key.getBytes());
    }

    @Override
    public final int getSize() {
        return key.getBytes().length;
    }

    @Override
    public final void read( ByteBuffer data ) {
        // Reads every remaining byte of data as the key and moves data to its limit.
        ByteBuffer childInput = data.duplicate();
        ((Buffer) data).position(data.limit());

        byte[] buff = ByteUtils2.remainingBytes(childInput);
        key = new java.lang.String(buff );
    }
}
