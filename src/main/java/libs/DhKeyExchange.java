package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;

/**
 * RSA key exchange with SHA-256 for the exchange hash (rsa2048-sha256, RFC 4432), the larger
 * sibling of {@link RsaKeyExchange}: this side creates a transient 2048-bit key, sends it with
 * the host key ({@link SshPacket} type 2), and decrypts the secret the peer returns.
 */
public class DhKeyExchange extends KeyExchange {
    /** The OAEP transformation RFC 4432 names for this method. */
    static final String OAEP_SHA256 = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    public Cipher cipher;
    public RsaKeyPair keyPair;
    public byte[] encryptedSecret;

    public DhKeyExchange() {
        super("SHA-256");
    }

    @Override
    public final String getName() {
        return "rsa2048-sha256";
    }

    @Override
    public final void init(SshServerTransport sink, String clientVersion, String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey hostKey, SshPublicKey publicKey, boolean checkHost, boolean verifyHost) {
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
        this.clientKexInit = clientKexInit;
        this.serverKexInit = serverKexInit;
        this.hostKey = hostKey;
        this.publicKey = publicKey;
        this.checkHost = checkHost;
        this.verifyHost = verifyHost;
        this.errorSink = sink;
        // Without the key pair or cipher no public-key message is posted and the exchange stops.
        try {
            this.keyPair = TagHelper.getInstance().newRsaKey(2048);
            this.cipher = Cipher.getInstance(OAEP_SHA256);
        } catch (Exception e) {
            ErrorLog.warn("JCE does not support rsa2048-sha256 key exchange");
            sink.reportError(3, "JCE does not support rsa2048-sha256 key exchange");
            return;
        }
        sink.post(new SshPacket(this, publicKey, (byte) 2), true);
    }

    /** Handles SSH_MSG_KEXRSA_SECRET (31): decrypts the secret, hashes and signs the exchange. */
    @Override
    public final boolean processKexReply(byte[] data) throws IOException, WrappedException2 {
        if (data[0] != 31) {
            return false;
        }
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo("Processing SSH_MSG_KEXRSA_SECRET");
        }
        SshWireReader codec = new SshWireReader(data, 0, data.length);
        codec.skip(1L);
        this.encryptedSecret = codec.readBytes();
        try {
            this.cipher.init(Cipher.DECRYPT_MODE, this.keyPair.privateKey.getKey());
            byte[] plain = this.cipher.doFinal(this.encryptedSecret);
            try (SshWireReader codec2 = new SshWireReader(plain)) {
                this.sharedSecret = new BigInteger(codec2.readBytes());
            }
        } catch (Throwable th) {
            this.errorSink.reportError(3, "Could not decrypt secret");
            throw new WrappedException2(th.getMessage(), th);
        }
        this.encodedKey = this.publicKey.getEncoded();
        // The same fields in the same order as RsaKeyExchange, hashed with SHA-256.
        DigestWrapper digest = startExchangeHash(this.encodedKey);
        byte[] rsaKey = this.keyPair.publicKey.getEncoded();
        digest.updateInt(rsaKey.length);
        MessageDigest messageDigest = digest.messageDigest;
        messageDigest.update(rsaKey, 0, rsaKey.length);
        digest.updateInt(this.encryptedSecret.length);
        digest.updateBytes(this.encryptedSecret);
        digest.updateInteger(this.sharedSecret);
        this.exchangeHash = messageDigest.digest();
        this.sessionId = this.hostKey.sign(this.publicKey.getKeyType(), this.exchangeHash);
        this.errorSink.post(new KexTask(this, (byte) 5), true);
        this.errorSink.post(new SshPacketSender(this.errorSink, (byte) 1), true);
        return true;
    }

    /** Prepares a new key pair and cipher for another exchange. */
    @Override
    public final void reset() {
        try {
            this.keyPair = TagHelper.getInstance().newRsaKey(2048);
            this.cipher = Cipher.getInstance(OAEP_SHA256);
        } catch (Throwable th) {
            throw new IllegalStateException(th.getMessage(), th);
        }
    }
}
