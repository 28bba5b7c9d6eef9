/*
 * Parses and re-encodes a PGP public key packet body. The constructor reads, in order, a version
 * byte, four big-endian bytes into keyId, a two-byte validity value when the version is 3 or
 * lower, an algorithm byte and key material whose type depends on the algorithm. getEncoded writes
 * the same header fields back in the same order and has the key material write its own bytes after
 * them. Unknown algorithms and bad KDF parameters end construction with an exception.
 */
package libs;

import java.io.IOException;

public class PgpPublicKeyPacket extends AbstractSftpMessage {

    public final int version;

    public final long keyId;

    public final int algorithm;

    public final PgpKeyMaterial keyMaterial;

    /**
     * Not final because it is assigned only for version 3 or lower; later versions leave it 0.
     */
    public int validDays;

    public PgpPublicKeyPacket(ValueReader in) {
        this.version = in.read();
        // The first byte is widened to long before shifting, so bytes 0x12 0x34 0x56 0x78 give
        // 0x12345678 and a first byte of 0x80 or more stays positive.
        this.keyId = ((long) in.read()) << 24 | in.read() << 16 | in.read() << 8 | in.read();
        if (this.version <= 3) {
            this.validDays = (in.read() << 8) | in.read();
        }
        // The cast through byte makes values of 128 and above negative, so they reach the default
        // case.
        this.algorithm = (int) ((byte) in.read());
        switch (this.algorithm) {
            // Algorithms 1 to 3 carry two integers, held in an RsaRecord.
            case 1:
            case 2:
            case 3:
                RsaRecord rsa = new RsaRecord();
                rsa.first = new MultiPrecisionInteger(in);
                rsa.second = new MultiPrecisionInteger(in);
                this.keyMaterial = rsa;
                return;
            // Algorithms 16 and 20 carry three integers.
            case 16:
            case 20:
                TripleRecord triple = new TripleRecord();
                triple.first = new MultiPrecisionInteger(in);
                triple.second = new MultiPrecisionInteger(in);
                triple.third = new MultiPrecisionInteger(in);
                this.keyMaterial = triple;
                return;
            // Algorithm 17 carries four integers.
            case 17:
                CompositeEncodable composite = new CompositeEncodable();
                composite.firstItem = new MultiPrecisionInteger(in);
                composite.secondItem = new MultiPrecisionInteger(in);
                composite.thirdItem = new MultiPrecisionInteger(in);
                composite.fourthItem = new MultiPrecisionInteger(in);
                this.keyMaterial = composite;
                return;
            // Algorithm 18 reads a KdfPublicKey, then a length byte that must be 3, then reserved,
            // hash and symmetric bytes; hash ids 8 to 10 and symmetric ids 7 to 9 are accepted and
            // anything else throws.
            case 18:
                KdfPublicKey kdf = new KdfPublicKey(in);
                int read2 = in.read();
                byte[] bArr = new byte[read2];
                boolean z = true;
                if (read2 != 3) {
                    z = false;
                }
                if (z) {
                    in.readFully(bArr, 0, read2);
                    kdf.reserved = bArr[0];
                    kdf.hashAlgorithm = bArr[1];
                    kdf.symmetricAlgorithm = bArr[2];
                    byte b = kdf.hashAlgorithm;
                    switch (b) {
                        case 8:
                        case 9:
                        case 10:
                            byte b2 = kdf.symmetricAlgorithm;
                            switch (b2) {
                                case 7:
                                case 8:
                                case 9:
                                    this.keyMaterial = kdf;
                                    return;
                                default:
                                    // If Errors.illegalArgument returns, throw null still ends
                                    // this branch with an exception.
                                    Errors.illegalArgument("Symmetric key algorithm must be AES-128 or stronger.");
                                    throw null;
                            }
                        default:
                            Errors.illegalArgument("Hash algorithm must be SHA-256 or stronger.");
                            throw null;
                    }
                } else {
                    Errors.illegalArgument("kdf parameters size of 3 expected.");
                    throw null;
                }
            // Algorithm 19 passes the reader to EncodedNumberReader to build the key material.
            case 19:
                this.keyMaterial = new EncodedNumberReader(in);
                return;
            // Every other algorithm ends in an exception, so keyMaterial is set whenever the
            // constructor returns.
            default:
                ErrorLog.illegalState("unknown PGP public key algorithm encountered");
                throw null;
        }
    }

    /** Same as {@link #getEncoded}. */
    public final byte[] encodeBody() throws IOException { return getEncoded(); }

    public final byte[] getEncoded() throws IOException {
        // Fields go out in the order the constructor reads them, so the header bytes match what
        // was parsed.
        ByteBuffer2 bytes = new ByteBuffer2();
        BufferOutputStream out = new BufferOutputStream(bytes, (byte) 1);
        out.write(this.version);
        // Only the low four bytes of keyId are written, high byte first.
        out.write((byte) ((int) (this.keyId >> 24)));
        out.write((byte) ((int) (this.keyId >> 16)));
        out.write((byte) ((int) (this.keyId >> 8)));
        out.write((byte) ((int) this.keyId));
        if (this.version <= 3) {
            out.write((byte) (this.validDays >> 8));
            out.write((byte) this.validDays);
        }
        // The algorithm byte comes next, then the key material writes itself through the
        // ByteUtils3 cast; a material type that is not a ByteUtils3 fails with ClassCastException.
        out.write(this.algorithm);
        ((ByteUtils3) this.keyMaterial).handleMessage(out);
        out.close();
        return bytes.toByteArray();
    }
}
