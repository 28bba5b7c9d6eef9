/*
 * Writes the server side of SSH Diffie-Hellman group exchange into a buffer, reading every value
 * from the shared DhGexServerKex. Type 0 sends the group (prime and generator), and any other type
 * sends the reply carrying the host key, f and the signature. onSent logs what was sent once the
 * message is out.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;

public final class DhGexPacketWriter implements SshMessage {
    public final byte type;
    public final DhGexServerKex kex;

    @Override
    public final void write(ByteBuffer b) {
        switch (type) {
            case 0: // GEX_GROUP
                b.put((byte) 31); // byte SSH_MSG_KEX_DH_GEX_GROUP
                // Each integer goes out as a 4-byte length followed by BigInteger.toByteArray's
                // big-endian two's-complement bytes, the SSH mpint form; a leading zero byte
                // appears when the top bit is set.
                byte[] pBytes = kex.prime.toByteArray();
                b.putInt(pBytes.length);
                b.put(pBytes);
                byte[] gBytes = kex.generator.toByteArray();
                b.putInt(gBytes.length);
                b.put(gBytes);
                break;

            default: // GEX_REPLY
                ByteWriter w = new ByteWriter();
                try {
                    b.put((byte) 33); // byte SSH_MSG_KEX_DH_GEX_REPLY
                    b.putInt(kex.hostKeyBlob.length);
                    b.put(kex.hostKeyBlob);
                    BigInteger f = kex.f;
                    byte[] bytes = f.toByteArray();
                    b.putInt(bytes.length);
                    b.put(bytes);

                    // The signature blob is built separately in a ByteWriter so its total length
                    // can be written ahead of it.
                    w.writeString(kex.hostKey.getAlgorithm());
                    w.writeByteArray(kex.signature);

                    byte[] signatureBlob = w.toByteArray();
                    b.putInt(signatureBlob.length);
                    b.put(signatureBlob);
                } catch (IOException e) {
                    // A write failure ends the session; bytes already put into b stay there.
                    kex.transport.disconnect(3, "Could not read host key");
                } finally {
                    try {
                        w.close();
                    } catch (IOException ignored) {
                    }
                }
        }

    }

    @Override
    public final void onSent(Long seq) {
        if (!HubUtils.isLoggable(5))
            return;
        switch (type) {
            case 0: // GEX_GROUP
                HubUtils.logInfo("Sent SSH_MSG_KEY_DH_GEX_GROUP p=%s, g=%s", kex.prime.toString(16), kex.generator.toString(16));
                break;
            default: // GEX_REPLY
                HubUtils.logInfo("Sent SSH_MSG_KEY_DH_GEX_REPLY f=%s", kex.f.toString(16));
                break;
        }
    }

    public DhGexPacketWriter(DhGexServerKex kex, byte type) {
        this.type = type;
        this.kex = kex;
    }
}
