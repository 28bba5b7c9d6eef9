package libs;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * The server side of Diffie-Hellman group exchange with SHA-256
 * (diffie-hellman-group-exchange-sha256, RFC 4419): it answers the client's group request with
 * a group ({@link DhGexPacketWriter} type 0), then the client's e with f, the host key and the
 * signature of the exchange hash ({@link DhGexPacketWriter} type 1), followed by NEWKEYS.
 */
public class DhGexServerKex extends KeyExchange {

    /** SSH_MSG_KEX_DH_GEX_REQUEST_OLD, SSH_MSG_KEX_DH_GEX_INIT and SSH_MSG_KEX_DH_GEX_REQUEST. */
    static final int MSG_REQUEST_OLD = 30;
    static final int MSG_INIT = 32;
    static final int MSG_REQUEST = 34;

    /** The 2048-bit MODP group's safe prime (RFC 3526, group 14), offered with generator 2. */
    static final BigInteger GROUP_PRIME = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A0879"
            + "8E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B"
            + "0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA4836"
            + "1C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804"
            + "F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6"
            + "955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);

    /** The transport the exchange runs on. */
    public SshServerTransport transport;

    /** The group sent to the client. */
    public BigInteger prime;
    public BigInteger generator;

    /** The client's public value e, this side's secret y and public value f. */
    public BigInteger e;
    public BigInteger y;
    public BigInteger f;

    /** The host key in SSH wire format, sent in the reply. */
    public byte[] hostKeyBlob;

    /** The group sizes the client asked for; the old request names only the preferred one. */
    public long minBits;
    public long preferredBits;
    public long maxBits;
    public boolean oldRequest;

    private final SecureRandom random = new SecureRandom();

    public DhGexServerKex() {
        super("SHA-256");
    }

    @Override
    public String getName() {
        return "diffie-hellman-group-exchange-sha256";
    }

    @Override
    public void setParameters(SshServerTransport session, String clientVersion, String serverVersion, byte[] clientKexInit, byte[] serverKexInit, HostKey privateKey, SshPublicKey publicKey, boolean firstKexPacketFollows, boolean kexGuessCorrect) throws ReadOnlyFsException {
        this.session = session;
        this.errorSink = session;
        this.transport = session;
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
        this.clientKexInit = clientKexInit;
        this.serverKexInit = serverKexInit;
        this.privateKey = privateKey;
        this.hostKey = privateKey;
        this.publicKey = publicKey;
        this.firstKexPacketFollows = firstKexPacketFollows;
        this.kexGuessCorrect = kexGuessCorrect;
        try {
            this.hostKeyBlob = publicKey.getEncoded();
        } catch (WrappedException2 ex) {
            throw new ReadOnlyFsException(0);
        }
        this.hostKeyBytes = this.hostKeyBlob;
    }

    /**
     * Handles the group request (sends the group) and SSH_MSG_KEX_DH_GEX_INIT (computes the
     * secret, signs the exchange hash and sends the reply and NEWKEYS); false for other messages.
     */
    @Override
    public boolean handleReply(byte[] packet) throws IOException, WrappedException2 {
        switch (packet[0]) {
            case MSG_REQUEST:
            case MSG_REQUEST_OLD:
                return handleRequest(packet);
            case MSG_INIT:
                return handleInit(packet);
            default:
                return false;
        }
    }

    private boolean handleRequest(byte[] packet) throws IOException {
        SshWireReader reader = new SshWireReader(packet, 1, packet.length - 1);
        try {
            this.oldRequest = packet[0] == MSG_REQUEST_OLD;
            if (this.oldRequest) {
                this.preferredBits = reader.readUInt32();
                this.minBits = this.preferredBits;
                this.maxBits = this.preferredBits;
            } else {
                this.minBits = reader.readUInt32();
                this.preferredBits = reader.readUInt32();
                this.maxBits = reader.readUInt32();
            }
        } finally {
            reader.close();
        }
        if (HubUtils.isLoggable(5)) {
            HubUtils.logInfo("Received SSH_MSG_KEX_DH_GEX_REQUEST min=%d n=%d max=%d",
                    this.minBits, this.preferredBits, this.maxBits);
        }
        // The one group offered is 2048 bits; an old request takes it whatever size it names.
        if (!this.oldRequest && (this.minBits > 2048 || this.maxBits < 2048)) {
            this.transport.disconnect(3, "No DH group of the requested size");
            return true;
        }
        this.prime = GROUP_PRIME;
        this.generator = BigInteger.valueOf(2);
        this.transport.post(new DhGexPacketWriter(this, (byte) 0), true);
        return true;
    }

    private boolean handleInit(byte[] packet) throws IOException, WrappedException2 {
        if (this.prime == null) {
            this.transport.disconnect(3, "SSH_MSG_KEX_DH_GEX_INIT before the group was sent");
            return true;
        }
        SshWireReader reader = new SshWireReader(packet, 1, packet.length - 1);
        try {
            this.e = reader.readBigInteger();
        } finally {
            reader.close();
        }
        // e must lie in [2, p-2] (RFC 4419, 3).
        if (this.e.compareTo(BigInteger.ONE) <= 0 || this.e.compareTo(this.prime.subtract(BigInteger.ONE)) >= 0) {
            this.transport.disconnect(3, "Invalid DH e value");
            return true;
        }
        do {
            this.y = new BigInteger(512, this.random);
        } while (this.y.compareTo(BigInteger.ONE) <= 0);
        this.f = this.generator.modPow(this.y, this.prime);
        this.sharedSecret = this.e.modPow(this.y, this.prime);

        // H = hash(V_C || V_S || I_C || I_S || K_S || min || n || max || p || g || e || f || K);
        // the old request hashes n alone.
        DigestWrapper digest = startExchangeHash(this.hostKeyBlob);
        if (this.oldRequest) {
            digest.updateInt((int) this.preferredBits);
        } else {
            digest.updateInt((int) this.minBits);
            digest.updateInt((int) this.preferredBits);
            digest.updateInt((int) this.maxBits);
        }
        digest.updateInteger(this.prime);
        digest.updateInteger(this.generator);
        digest.updateInteger(this.e);
        digest.updateInteger(this.f);
        digest.updateInteger(this.sharedSecret);
        this.exchangeHash = digest.messageDigest.digest();
        this.signature = this.hostKey.sign(this.exchangeHash);

        this.transport.post(new DhGexPacketWriter(this, (byte) 1), true);
        this.transport.post(new SessionTask(this.transport, (byte) 1), true);
        return true;
    }
}
