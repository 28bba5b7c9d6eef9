package libs;

import java.io.IOException;
import java.math.BigInteger;

/**
 * The server side of one SSH key exchange method (RFC 4253, 7-8). The transport hands it the
 * identification strings, both KEXINIT payloads and the host key with setParameters, feeds it the
 * client's key exchange messages through handleReply and, once the reply and NEWKEYS are out,
 * takes the shared secret and exchange hash from it to derive the session keys.
 * Implementations name each step after what it does and override one name of each pair; each
 * name hands on to the other.
 */
public abstract class KeyExchange {

    /** The JCE name of the exchange hash, as "SHA-256". */
    public final String hashAlgorithm;

    /** Other name of hashAlgorithm. */
    public final String algorithmId;

    /** The transport the exchange runs on. */
    public SshServerTransport session;

    /** Other name of session. */
    public SshServerTransport errorSink;

    public String clientVersion;
    public String serverVersion;
    public byte[] clientKexInit;
    public byte[] serverKexInit;

    /** The host key that signs the exchange hash, and its public half. */
    public HostKey privateKey;
    public HostKey hostKey;
    public SshPublicKey publicKey;

    /** The public host key in SSH wire format. */
    public byte[] hostKeyBytes;
    public byte[] encodedKey;

    /** Whether the client sent a guessed first packet, and whether its guess was right. */
    public boolean firstKexPacketFollows;
    public boolean kexGuessCorrect;
    public boolean checkHost;
    public boolean verifyHost;

    /** The shared secret K and the exchange hash H, once the exchange is done. */
    public BigInteger sharedSecret;
    public byte[] exchangeHash;

    /** The host key's signature of the exchange hash. */
    public byte[] signature;
    public byte[] sessionId;

    /** Set once this side's NEWKEYS has been sent. */
    public boolean newKeysSent;

    public KeyExchange(String hashAlgorithm) {
        this.hashAlgorithm = hashAlgorithm;
        this.algorithmId = hashAlgorithm;
    }

    /** The name of the JCE provider doing the exchange. */
    public String getProviderName() { return getName(); }

    /** Other name of getProviderName. */
    public String getName() { return getProviderName(); }

    /**
     * Starts an exchange on session with the two identification strings, the two KEXINIT
     * payloads and the host key.
     */
    public void setParameters(SshServerTransport session, String clientVersion, String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey privateKey, SshPublicKey publicKey, boolean firstKexPacketFollows, boolean kexGuessCorrect) throws ReadOnlyFsException {
        init(session, clientVersion, serverVersion, clientKexInit, serverKexInit, privateKey, publicKey, firstKexPacketFollows, kexGuessCorrect);
    }

    /** Other name of setParameters; a failure to read the host key is thrown unchecked. */
    public void init(SshServerTransport session, String clientVersion, String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey privateKey, SshPublicKey publicKey, boolean firstKexPacketFollows, boolean kexGuessCorrect) {
        try {
            setParameters(session, clientVersion, serverVersion, clientKexInit, serverKexInit, privateKey, publicKey, firstKexPacketFollows, kexGuessCorrect);
        } catch (ReadOnlyFsException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Handles one key exchange message from the client; false when it is not one of this
     * method's messages.
     */
    public boolean handleReply(byte[] packet) throws IOException, WrappedException2 {
        return processKexReply(packet);
    }

    /** Other name of handleReply. */
    public boolean processKexReply(byte[] packet) throws IOException, WrappedException2 {
        return handleReply(packet);
    }

    /**
     * A digest of the exchange hash H with its first fields hashed: V_C, V_S, I_C, I_S and the
     * host key K_S (RFC 4253, 8); each method hashes its own fields after them.
     */
    protected final DigestWrapper startExchangeHash(byte[] hostKeyBlob) {
        DigestWrapper digest = (DigestWrapper) ((DigestFactory) TagHelper.getInstance().cipherParams).create(this.hashAlgorithm);
        digest.updateString(this.clientVersion);
        digest.updateString(this.serverVersion);
        digest.updateInt(this.clientKexInit.length);
        digest.updateBytes(this.clientKexInit);
        digest.updateInt(this.serverKexInit.length);
        digest.updateBytes(this.serverKexInit);
        digest.updateInt(hostKeyBlob.length);
        digest.updateBytes(hostKeyBlob);
        return digest;
    }

    /** Prepares this side's keys for a new exchange. */
    public void start() throws IOException {
        reset();
    }

    /** Other name of start; a failure is thrown unchecked. */
    public void reset() {
        try {
            start();
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
