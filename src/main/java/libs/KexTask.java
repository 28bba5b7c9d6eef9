package libs;

import java.nio.ByteBuffer;

/**
 * The server's closing message of a key exchange. Mode 2 is SSH_MSG_KEX_ECDH_REPLY (RFC 5656,
 * 4): the host key, this side's ephemeral public key and the signature of the exchange hash.
 * Any other mode is SSH_MSG_KEXRSA_DONE (RFC 4432, 4): the signature alone. The signature goes
 * out as an SSH signature blob: the host key's type (the first string of its SSH form), then the
 * signature the host key made.
 */
public final class KexTask implements SshMessage {

    public final byte mode;
    public final KeyExchange kex;

    public KexTask(KeyExchange kex, byte mode) {
        this.mode = mode;
        this.kex = kex;
    }

    @Override
    public final void write(ByteBuffer buffer) {
        switch (this.mode) {
            case 2: {
                EcdhKex ecdh = (EcdhKex) this.kex;
                buffer.put((byte) 31);
                buffer.putInt(ecdh.hostKeyBytes.length);
                buffer.put(ecdh.hostKeyBytes);
                buffer.putInt(ecdh.ecPublicKeyBytes.length);
                buffer.put(ecdh.ecPublicKeyBytes);
                putSignature(buffer, ecdh.hostKeyBytes, ecdh.signature);
                return;
            }
            default: {
                buffer.put((byte) 32);
                putSignature(buffer, this.kex.encodedKey, this.kex.sessionId);
                return;
            }
        }
    }

    /**
     * Writes the signature blob as an SSH string: the key type named at the start of hostKey,
     * then signature, each as an SSH string.
     */
    private static void putSignature(ByteBuffer buffer, byte[] hostKey, byte[] signature) {
        int typeLength = ByteBuffer.wrap(hostKey).getInt();
        buffer.putInt(4 + typeLength + 4 + signature.length);
        buffer.putInt(typeLength);
        buffer.put(hostKey, 4, typeLength);
        buffer.putInt(signature.length);
        buffer.put(signature);
    }

    @Override
    public final void onSent(Long seqno) {
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo(this.mode == 2 ? "Sent SSH_MSG_KEX_ECDH_REPLY" : "Sent SSH_MSG_KEXRSA_DONE");
        }
    }
}
