/*
 * Reads a key packet header from a ValueReader. It parses the public key part into fileId and an
 * optional S2kSpecifier into td, reads past either a block of 8 or 16 bytes or a length-prefixed
 * run, and then drains the rest of the input.
 */
package libs;

import java.io.IOException;

public class EncryptedHeaderReader extends AbstractSftpMessage {
    public final PgpPublicKeyPacket fileId;
    public S2kSpecifier td;

    public EncryptedHeaderReader(ValueReader input) throws IOException {
        // A MarkupWriter subclass reads the public part as a PgpPublicSubkeyPacket; every other
        // instance reads a PgpPublicKeyPacket.
        if (this instanceof MarkupWriter) {
            this.fileId = new PgpPublicSubkeyPacket(input);
        } else {
            this.fileId = new PgpPublicKeyPacket(input);
        }

        int b2 = input.read();
        int b1;
        // A 255 or 254 marker means one more byte and an S2kSpecifier follow.
        if (b2 == 255 || b2 == 254) {
            b1 = input.read();
            this.td = new S2kSpecifier(input);
        } else {
            b1 = b2;
        }

        // Example: with no specifier and b2 of 3, b1 is also 3, so 8 bytes are read; a b1 of 7 or
        // more reads 16. A specifier of type 101 with gnuMode 1 reads neither.
        if (this.td == null || this.td.type != 101 || this.td.gnuMode != 2) {
            byte[] em;
            if (this.td == null || this.td.type != 101 || this.td.gnuMode != 1) {
                if (b2 != 0) {
                    int length;
                    if (b1 < 7) length = 8;
                    else length = 16;

                    em = new byte[length];
                    input.readFully(em, 0, em.length);
                }
            }
        } else {
            // Type 101 with gnuMode 2 instead reads one count byte, then that many bytes.
            int bitCount = input.read();
            byte[] em = new byte[bitCount];
            input.readFully(em, 0, em.length);
        }

        ByteCodec2.readAll(input);
    }
}
