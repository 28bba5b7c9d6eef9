/*
 * Runs the RSA side of an SSH key exchange: init creates a 1024-bit RSA key pair and an OAEP
 * cipher, then posts a message carrying the public key. processKexReply takes the encrypted secret
 * from the reply, decrypts it into the shared secret, builds the exchange hash with SHA-1 and
 * signs it with the host key before posting the follow-up tasks. reset creates a new key pair and
 * cipher for another exchange.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;

public class RsaKeyExchange extends KeyExchange {
    /**
     * Created in init and reset; processKexReply uses them, so one of those must have succeeded
     * before a reply is processed.
     */
    public Cipher cipher;
    public RsaKeyPair keyPair;
    /**
     * Kept because it is also fed into the exchange hash.
     */
    public byte[] encryptedSecret;

    public RsaKeyExchange() {
        super("SHA-1");
    }

    @Override // libs.KeyExchange
    public final java.lang.String getName() {
        return "";
    }

    @Override // libs.KeyExchange
    public final void init(SshServerTransport sink, java.lang.String clientVersion, java.lang.String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey hostKey, SshPublicKey publicKey, boolean checkHost, boolean verifyHost) {
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
        this.clientKexInit = clientKexInit;
        this.serverKexInit = serverKexInit;
        this.hostKey = hostKey;
        this.publicKey = publicKey;
        this.checkHost = checkHost;
        this.verifyHost = verifyHost;
        this.errorSink = sink;
        // If the key pair or cipher cannot be created, a warning is logged, the error is reported
        // to the session and no public-key message is posted, so the exchange does not go on.
        try {
            this.keyPair = TagHelper.getInstance().newRsaKey(1024);
            this.cipher = Cipher.getInstance(ProviderLookup.rsaOaepAlgorithm);
        } catch (Exception e) {
            ErrorLog.warn("JCE does not support rsa1024-sha1 key exchange");
            sink.reportError(3, "JCE does not support rsa1024-sha1 key exchange");
            return;
        }
        sink.post(new SshPacket(this, publicKey, (byte) 1), true);
    }

    @Override // libs.KeyExchange
    public final boolean processKexReply(byte[] data) throws IOException, WrappedException2 {
        // Only message byte 31, which the log names SSH_MSG_KEXRSA_SECRET, is handled; any other
        // returns false without reading further.
        if (data[0] != 31) {
            return false;
        }
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo("Processing SSH_MSG_KEXRSA_SECRET");
        }
        SshWireReader codec = new SshWireReader(data, 0, data.length);
        // Skips the message byte so the reader starts at the secret.
        codec.skip(1L);
        this.encryptedSecret = codec.readBytes();
        try {
            // Cipher mode 2 is DECRYPT_MODE, using the private half of the key pair from init.
            this.cipher.init(2, this.keyPair.privateKey.getKey());
            byte[] doFinal = this.cipher.doFinal(this.encryptedSecret);
            // The decrypted block is itself encoded, so the secret is read out of it before
            // becoming a BigInteger.
            try (SshWireReader codec2 = new SshWireReader(doFinal)) {
                byte[] blob = codec2.readBytes();
                this.sharedSecret = new BigInteger(blob);
            }
        } catch (Throwable th) {
            this.errorSink.reportError(3, "Could not decrypt secret");
            throw new WrappedException2(th.getMessage(), th);
        }
        this.encodedKey = this.publicKey.getEncoded();
        // The hash input order is fixed: both version strings, both KEXINIT payloads, the encoded
        // publicKey, the RSA public key, the encrypted secret and the shared secret; each byte
        // array is preceded by its length, and any change in order changes the hash.
        DigestWrapper digest = (DigestWrapper) ((DigestFactory) TagHelper.getInstance().cipherParams).create(this.algorithmId);
        digest.updateString(this.clientVersion);
        digest.updateString(this.serverVersion);
        digest.updateInt(this.clientKexInit.length);
        digest.updateBytes(this.clientKexInit);
        digest.updateInt(this.serverKexInit.length);
        digest.updateBytes(this.serverKexInit);
        digest.updateInt(this.encodedKey.length);
        digest.updateBytes(this.encodedKey);
        byte[] rsaKey = this.keyPair.publicKey.getEncoded();
        digest.updateInt(rsaKey.length);
        MessageDigest messageDigest = digest.messageDigest;
        // The RSA key bytes go straight into the underlying MessageDigest after their length.
        messageDigest.update(rsaKey, 0, rsaKey.length);
        digest.updateInt(this.encryptedSecret.length);
        digest.updateBytes(this.encryptedSecret);
        digest.updateInteger(this.sharedSecret);
        this.exchangeHash = messageDigest.digest();
        // The host key's signature over the exchange hash is stored in sessionId.
        this.sessionId = this.hostKey.sign(this.publicKey.getKeyType(), this.exchangeHash);
        // Posts a KexTask of kind 5 and then a packet sender, in that order.
        this.errorSink.post(new KexTask(this, (byte) 5), true);
        SshServerTransport sink = this.errorSink;
        sink.getClass();
        sink.post(new SshPacketSender(sink, (byte) 1), true);
        return true;
    }

    @Override // libs.KeyExchange
    public final void reset() {
        try {
            ((DigestFactory) TagHelper.getInstance().cipherParams).create(this.algorithmId);
            this.keyPair = TagHelper.getInstance().newRsaKey(1024);
            this.cipher = Cipher.getInstance(ProviderLookup.rsaOaepAlgorithm);
        } catch (Throwable th) {
            throw new IllegalStateException(th.getMessage(), th);
        }
    }
}
