package libs;

import java.io.IOException;

/**
 * The key material of an OpenPGP RSA public key: the modulus n and the public exponent e, each a
 * multi-precision integer, in that order.
 */
public final class RsaRecord extends ByteUtils3 implements PgpKeyMaterial {
    /** The modulus n. */
    public FieldValue first;
    /** The public exponent e. */
    public FieldValue second;

    public RsaRecord() {
        super(0);
    }

    /** Writes n and then e, as they are read. */
    @Override
    public void handleMessage(BufferOutputStream out) throws IOException {
        this.first.writeTo(out);
        this.second.writeTo(out);
    }
}
