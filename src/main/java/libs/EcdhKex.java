/*
 * Server side of an elliptic-curve Diffie-Hellman key exchange over an SSH transport.
 * setParameters stores the session, version strings, both KEXINIT payloads and the host keys.
 * start and handleReply each build a key pair and ECDH agreement on the named curve. handleReply
 * reads the client's point from message 30 and derives the shared secret. It then hashes the
 * transcript, signs the hash with the host private key and queues two tasks on the session.
 * setParameters must run before handleReply, because the hash reads every field it stores.
 */
package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;

import javax.crypto.KeyAgreement;

public abstract class EcdhKex extends KeyExchange {
    public byte[] clientKexInit;
    public byte[] serverKexInit;
    /**
     * Our own encoded public point, set in handleReply and hashed after the client's point.
     */
    public byte[] ecPublicKeyBytes;
    /**
     * The client's encoded point, read from the init packet.
     */
    public byte[] peerPublicKeyBytes;
    public KeyPairGenerator keyPairGenerator;
    public java.lang.String clientVersion;
    public java.lang.String serverVersion;
    public final java.lang.String curveName;
    public KeyAgreement keyAgreement;
    public KeyPair keyPair;

    public EcdhKex(java.lang.String curveName, java.lang.String provider) {
        super(provider);
        this.curveName = curveName;
    }

    @Override
    public final java.lang.String getProviderName() {
        // Valid only after initKeyPair has assigned the generator.
        return this.keyPairGenerator.getProvider().getName();
    }

    @Override
    public final void setParameters(SshServerTransport session, java.lang.String clientVersion, java.lang.String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey privateKey, SshPublicKey publicKey, boolean firstKexPacketFollows, boolean kexGuessCorrect) throws ReadOnlyFsException {
        try {
            this.session = session;
            this.clientVersion = clientVersion;
            this.serverVersion = serverVersion;
            this.clientKexInit = clientKexInit;
            this.serverKexInit = serverKexInit;
            // If getEncoded throws, the result is ReadOnlyFsException(0), and the fields assigned
            // before this line keep their new values.
            this.hostKeyBytes = publicKey.getEncoded();
            this.privateKey = privateKey;
            this.publicKey = publicKey;
            this.firstKexPacketFollows = firstKexPacketFollows;
            this.kexGuessCorrect = kexGuessCorrect;
        } catch (WrappedException2 ex) {
            throw new ReadOnlyFsException(0);
        }
    }

    @Override
    public final boolean handleReply(byte[] packet) throws IOException, WrappedException2 {
        // Only message number 30 is taken; any other packet is refused with false.
        if (packet[0] != 30) {
            return false;
        }

        // A wrong guessed packet from the client is consumed without a reply. Clearing the flag
        // makes the next message 30 go through the full exchange.
        if (this.firstKexPacketFollows && !this.kexGuessCorrect) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("Client attempted to guess the kex in use but we determined it was wrong so we\'re waiting for another SSH_MSG_KEX_ECDH_INIT");
            }

            this.firstKexPacketFollows = false;
            return true;
        }

        // Reading starts after the message-number byte.
        SshWireReader reader = new SshWireReader(packet, 1, packet.length - 1);
        try {
            // Runs again even when start already ran, so a fresh key pair and agreement replace
            // the earlier ones.
            this.initKeyPair();
            this.peerPublicKeyBytes = reader.readBinaryString();
            ECPublicKey ownKey = (ECPublicKey) this.keyPair.getPublic();
            this.ecPublicKeyBytes = CancelChecks.encodePoint(ownKey.getW(), ownKey.getParams().getCurve());
            KeyAgreement agreement = this.keyAgreement;
            agreement.doPhase(CancelChecks.decodePublicKey(this.curveName, this.peerPublicKeyBytes), true);
            byte[] secretBytes = this.keyAgreement.generateSecret();
            // keep the shared secret positive
            if ((secretBytes[0] & 128) == 128) {
                // Example: secret bytes {0x80, 0x01} become {0x00, 0x80, 0x01}, read as 32769.
                // Without the extra zero byte, BigInteger would read the top bit as a sign and
                // give -32767.
                byte[] padded = new byte[secretBytes.length + 1];
                java.lang.System.arraycopy(secretBytes, 0, padded, 1, secretBytes.length);
                secretBytes = padded;
            }

            this.sharedSecret = new BigInteger(secretBytes);
        } catch (Exception e) {
            // Any failure while parsing or agreeing, including a bad peer point, leaves through
            // WrappedException2.
            throw new WrappedException2(null, e);
        } finally {
            reader.close();
        }

        // The hash covers, in this order: client version, server version, client KEXINIT, server
        // KEXINIT, host key, client point, server point and shared secret. Each byte array is
        // preceded by its length. The peer computes the same hash, so any change in order breaks
        // signature checking.
        DigestWrapper digest = (DigestWrapper) ((DigestFactory) TagHelper.getInstance().cipherParams).create(this.hashAlgorithm);
        digest.updateString(this.clientVersion);
        digest.updateString(this.serverVersion);
        digest.updateInt(this.clientKexInit.length);
        digest.updateBytes(this.clientKexInit);
        digest.updateInt(this.serverKexInit.length);
        digest.updateBytes(this.serverKexInit);
        digest.updateInt(this.hostKeyBytes.length);
        digest.updateBytes(this.hostKeyBytes);
        digest.updateInt(this.peerPublicKeyBytes.length);
        digest.updateBytes(this.peerPublicKeyBytes);
        digest.updateInt(this.ecPublicKeyBytes.length);
        digest.updateBytes(this.ecPublicKeyBytes);
        digest.updateInteger(this.sharedSecret);

        this.exchangeHash = digest.messageDigest.digest();
        // The signature is made over the exchange hash with the host private key given to
        // setParameters.
        this.signature = this.privateKey.sign(this.exchangeHash);
        // KexTask kind 2 is queued before SessionTask kind 1; both calls pass true.
        this.session.runTask(new KexTask(this, (byte) 2), true);
        SshServerTransport session = this.session;
        session.runTask(new SessionTask(session, (byte) 1), true);
        return true;
    }

    @Override
    public final void start() throws IOException {
        try {
            this.initKeyPair();
        }
        catch (InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException ex) {
            // The three checked errors are rethrown through ViewUtils.wrapException with their
            // message and cause.
            throw ViewUtils.wrapException(ex.getMessage(), ex);
        }
    }

    public final void initKeyPair() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        ((DigestFactory) TagHelper.getInstance().cipherParams).create(this.hashAlgorithm);

        // Each lookup runs twice; when ProviderLookup finds no provider, the platform default is
        // used, and the same applies to ECDH below.
        if (ProviderLookup.findProvider(ProviderLookup.ecAlgorithm) == null) {
            this.keyPairGenerator = KeyPairGenerator.getInstance(ProviderLookup.ecAlgorithm);
        }
        else {
            this.keyPairGenerator = KeyPairGenerator.getInstance(ProviderLookup.ecAlgorithm, ProviderLookup.findProvider(ProviderLookup.ecAlgorithm));
        }

        if (ProviderLookup.findProvider("ECDH") == null) {
            this.keyAgreement = KeyAgreement.getInstance("ECDH");
        }
        else {
            this.keyAgreement = KeyAgreement.getInstance("ECDH", ProviderLookup.findProvider("ECDH"));
        }

        ECGenParameterSpec spec = new ECGenParameterSpec(this.curveName);
        this.keyPairGenerator.initialize(spec);
        this.keyPair = this.keyPairGenerator.generateKeyPair();
        // The agreement holds our private key here; handleReply adds the peer key with doPhase.
        this.keyAgreement.init(this.keyPair.getPrivate());
    }
}
