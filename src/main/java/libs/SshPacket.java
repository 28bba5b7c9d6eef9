/*
 * encode writes a packet's message number and body into the caller's buffer, choosing the layout
 * by type. afterSend logs which message went out and, for a service accept, starts the transport's
 * thread. A type-5 message must have every field appended with putBytes and putUInt32 before
 * encode runs, since encode copies the accumulated bytes once.
 */
package libs;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * One outgoing SSH message whose layout depends on type. 0 is a channel open, 1 and 2 send host
 * key plus transient key, 3 is an ignore with random padding, 4 is a service accept, and 5 is a
 * message built field by field after its message number. payload and context hold different
 * objects for each type.
 */
public final class SshPacket implements SshMessage {
    /**
     * Fixed at construction, so a packet keeps one layout for both encode and afterSend.
     */
    public final byte type;
    public java.lang.Object payload;
    public java.lang.Object context;

    public SshPacket() {
        // Type 0 leaves payload and context null. context must be set to a Channel before encode
        // or afterSend, and payload may hold extra bytes or stay null.
        this.type = 0;
    }

    public SshPacket(final KeyExchange keyExchange, final SshPublicKey publicKey, final byte messageType) {
        this.type = messageType;
        this.payload = keyExchange;
        this.context = publicKey;
    }

    public SshPacket(final SshServerTransport sshSession3) {
        this.type = 3;
        // For the ignore message, payload is a scratch buffer of the cipher block size, refilled
        // with random bytes on every encode.
        this.context = new SecureRandom();
        this.payload = new byte[sshSession3.config.blockSize];
    }

    public SshPacket(final SshServerTransport context, final byte[] payload) {
        this.type = 4;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Type 5: a message of the given number whose fields are appended with putBytes and
     * putUInt32.
     */
    public SshPacket(final MessageType message) {
        this.type = 5;
        this.context = message;
        this.payload = new ByteArrayOutputStream();
    }

    /** Type 5: appends length bytes of data from offset as an SSH string (uint32 length first). */
    public final void putBytes(final int offset, final int length, final byte[] data) {
        // Example: putBytes(0, 3, data) writes 00 00 00 03 and then data[0..2].
        putUInt32(length);
        ((ByteArrayOutputStream) this.payload).write(data, offset, length);
    }

    /** Type 5: appends value as a uint32, most significant byte first. */
    public final void putUInt32(final long value) {
        final ByteArrayOutputStream out = (ByteArrayOutputStream) this.payload;
        // ByteArrayOutputStream.write keeps only the low 8 bits of each shift, so 300 becomes 00
        // 00 01 2C and bits above 32 are dropped.
        out.write((int) (value >>> 24));
        out.write((int) (value >>> 16));
        out.write((int) (value >>> 8));
        out.write((int) value);
    }

    @Override
    public final void encode(final ByteBuffer byteBuffer) {
        switch (this.type) {
            case 5: {
                byteBuffer.put(((MessageType) this.context).code);
                byteBuffer.put(((ByteArrayOutputStream) this.payload).toByteArray());
                return;
            }
            case 3: {
                byteBuffer.put((byte)2);
                // The padding length is random in 0 to blockSize inclusive, for example 0 to 16
                // with a 16-byte block. The field is sent as a length-prefixed string of that many
                // random bytes.
                final int n = (int)(Math.random() * (((byte[])this.payload).length + 1));
                ((SecureRandom)this.context).nextBytes((byte[])this.payload);
                byteBuffer.putInt(n);
                byteBuffer.put((byte[])this.payload, 0, n);
                return;
            }
            case 0: {
                // A channel open carries the channel type as a length-prefixed string, then the
                // local channel number and the two window fields.
                byteBuffer.put((byte)90);
                final Channel channel = (Channel)this.context;
                byteBuffer.putInt(channel.channelType.length());
                byteBuffer.put(channel.channelType.getBytes());
                byteBuffer.putInt(channel.localChannel);
                final TimeSpan localWindow = channel.localWindow;
                byteBuffer.putInt(localWindow.getMillis());
                byteBuffer.putInt(localWindow.seconds);
                if (this.payload != null) {
                    byteBuffer.put((byte[])this.payload);
                }
                return;
            }
            case 1: {
                final RsaKeyExchange rsaKeyExchange = (RsaKeyExchange)this.payload;
                try {
                    // The host key goes first and the transient public key second, each prefixed
                    // by its length. If getEncoded throws, the error goes to the key exchange's
                    // error sink and any bytes already put stay in the buffer.
                    byteBuffer.put((byte)30);
                    final byte[] encoded = ((SshPublicKey)this.context).getEncoded();
                    byteBuffer.putInt(encoded.length);
                    byteBuffer.put(encoded);
                    final byte[] encoded2 = rsaKeyExchange.keyPair.publicKey.getEncoded();
                    byteBuffer.putInt(encoded2.length);
                    byteBuffer.put(encoded2);
                }
                catch (WrappedException2 wrappedException2) {
                    rsaKeyExchange.errorSink.reportError(3, "Could not send transient key");
                }
                return;
            }
            case 2: {
                final DhKeyExchange dhKeyExchange = (DhKeyExchange)this.payload;
                try {
                    byteBuffer.put((byte)30);
                    final byte[] encoded3 = ((SshPublicKey)this.context).getEncoded();
                    byteBuffer.putInt(encoded3.length);
                    byteBuffer.put(encoded3);
                    final byte[] encoded4 = dhKeyExchange.keyPair.publicKey.getEncoded();
                    byteBuffer.putInt(encoded4.length);
                    byteBuffer.put(encoded4);
                }
                catch (WrappedException2 wrappedException3) {
                    dhKeyExchange.errorSink.reportError(3, "Could not send transient key");
                }
                return;
            }
            default: {
                // Type 4 and any other type land here: message 6 with the service name as a
                // length-prefixed string.
                byteBuffer.put((byte)6);
                byteBuffer.putInt(((byte[])this.payload).length);
                byteBuffer.put((byte[])this.payload);
                return;
            }
        }
    }

    @Override
    public final void afterSend(final Long n) {
        switch (this.type) {
            case 5: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_" + ((MessageType) this.context).name());
                }
                return;
            }
            case 3: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_IGNORE");
                }
                return;
            }
            case 0: {
                final Channel channel = (Channel)this.context;
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_CHANNEL_OPEN channel=" + channel.localChannel + " channelType=" + channel.channelType);
                }
                return;
            }
            case 1: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_KEXRSA_PUBKEY");
                }
                return;
            }
            case 2: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_KEXRSA_PUBKEY");
                }
                return;
            }
            default: {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Sent SSH_MSG_SERVICE_ACCEPT");
                }
                ((SshServerTransport)this.context).thread.start();
                return;
            }
        }
    }
}
