package libs;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A session signed in on an SMB2 connection (MS-SMB2 3.2.5.3), through which its tree
 * connections send: it signs their requests when the server requires signing, and connects the
 * shares ({@link #connectShare}). Its id is the SessionId the server gave it.
 */
public final class TreeHandle extends SmbChannel implements Closeable {

    /** SessionFlags of the SESSION_SETUP response: signed in as guest, or anonymously. */
    public static final int SESSION_FLAG_IS_GUEST = 0x0001;
    public static final int SESSION_FLAG_IS_NULL = 0x0002;
    /** SessionFlags: the server requires the session's messages to be encrypted. */
    public static final int SESSION_FLAG_ENCRYPT_DATA = 0x0004;

    /**
     * The NTLM flags the client asks for: Unicode, the target's name, signing, NTLM, always
     * sign, extended session security, 128- and 56-bit keys.
     */
    public static final int NTLM_FLAGS = 0x00000001 | 0x00000004 | 0x00000010 | 0x00000200 | 0x00008000
            | 0x00080000 | 0x20000000 | 0x80000000;
    /** NTLMSSP_NEGOTIATE_ANONYMOUS. */
    public static final int NTLM_FLAG_ANONYMOUS = 0x00000800;

    /** A state of the session that can be on or off. */
    public static final class Flag {
        private volatile boolean value;

        public boolean isSet() {
            return this.value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }

    /** What the session set up: whether it encrypts and whether it signs. */
    public static final class Context {
        /** Whether the server asked that the session's messages be encrypted (this client does not encrypt). */
        public final Flag encryptionEnabled = new Flag();
        /** Whether the session's requests are signed. */
        public final Flag signingEnabled = new Flag();
    }

    public final SessionHandle connection;
    public final Context context = new Context();
    /** The key requests are signed with, or null when the session cannot sign (guest, anonymous). */
    public final byte[] signingKey;
    /** Whether every request is signed: the server requires it. */
    public final boolean signingRequired;
    /** The SessionFlags the server answered with. */
    public final int sessionFlags;
    public final java.lang.String user;
    /** Who signed in: {@link SessionHandle#lookup} keeps it, so the same user can sign in on another host. */
    public AuthInfo auth;

    private TreeHandle(SessionHandle connection, long sessionId, byte[] signingKey, boolean signingRequired, int sessionFlags, java.lang.String user) {
        super(sessionId);
        this.connection = connection;
        this.signingKey = signingKey;
        this.signingRequired = signingKey != null && signingRequired;
        this.sessionFlags = sessionFlags;
        this.user = user;
        this.context.signingEnabled.set(this.signingRequired);
        this.context.encryptionEnabled.set((sessionFlags & SESSION_FLAG_ENCRYPT_DATA) != 0);
    }

    /**
     * Whether {@code message} goes out signed: every request when the server requires signing,
     * and on SMB 3.1.1 the TREE_CONNECT of a session that can sign (MS-SMB2 3.2.4.1.1).
     */
    public boolean signs(EncodedMessage message) {
        if (this.signingKey == null) {
            return false;
        }
        return this.signingRequired || (this.connection.connectionInfo.negotiated.dialect == FileIdentifier.SMB_3_1_1
                && ((MessageFields) message.request).command == Smb2Command.SMB2_TREE_CONNECT);
    }

    /**
     * Signs in on {@code connection} as {@code auth} with NTLM: the negotiate message, then the
     * answer to the server's challenge. The session key the answer gives keys the signing when
     * the server requires it. {@code authenticate} false signs in anonymously.
     */
    public static TreeHandle signIn(SessionHandle connection, AuthInfo auth, boolean authenticate) throws IOException {
        SessionHandle.ConnectionInfo info = connection.connectionInfo;
        FileIdentifier dialect = info.negotiated.dialect;
        long timeout = connection.connector.config.transactTimeout;
        byte[] preauth = info.preauthHash;
        java.lang.String domain = auth.domain == null ? "" : auth.domain;
        java.lang.String user = auth.username == null ? "" : auth.username;

        byte[] type1 = new NtlmType1Message("", authenticate ? NTLM_FLAGS : NTLM_FLAGS | NTLM_FLAG_ANONYMOUS, "").toByteArray();
        SessionSetup first = new SessionSetup(dialect, 0L, type1, info.isSigningRequired());
        byte[][] sent = new byte[1][];
        NestedMessage answer = connection.await(connection.send(first, null, sent), timeout);
        MessageFields header = answer.header;
        if (header.status != SmbStatus.STATUS_MORE_PROCESSING_REQUIRED.value) {
            throw new NativeErrorException(header, "Authentication failed for " + auth);
        }
        long sessionId = header.sessionId;
        if (preauth != null) {
            preauth = SessionHandle.sha512(SessionHandle.sha512(preauth, sent[0]), SessionHandle.messageBytes(answer));
        }
        NtlmType2Message challenge = new NtlmType2Message(readSecurityBuffer(answer));
        // Like the HTTP authenticator, the answer takes the challenge's flags without the target
        // type bits.
        int flags = challenge.flags & ~(0x00020000 | 0x00010000);
        byte[] type3;
        byte[] sessionKey = null;
        if (authenticate) {
            java.lang.String password = new java.lang.String(auth.password);
            NtlmType3Message response = new NtlmType3Message(challenge, password, domain, user, "", flags);
            type3 = response.toByteArray();
            sessionKey = sessionBaseKey(challenge, response, password, user, domain);
        } else {
            type3 = anonymousAuthenticate(flags | NTLM_FLAG_ANONYMOUS);
        }

        SessionSetup second = new SessionSetup(dialect, sessionId, type3, info.isSigningRequired());
        answer = connection.await(connection.send(second, null, sent), timeout);
        header = answer.header;
        if (header.status != 0L) {
            throw new NativeErrorException(header, "Authentication failed for " + auth);
        }
        if (preauth != null) {
            preauth = SessionHandle.sha512(preauth, sent[0]);
        }
        OutputBuffer in = answer.buffer;
        in.readUInt16();
        int sessionFlags = in.readUInt16();
        byte[] signingKey = null;
        boolean guestOrNull = (sessionFlags & (SESSION_FLAG_IS_GUEST | SESSION_FLAG_IS_NULL)) != 0;
        if (sessionKey != null && !guestOrNull) {
            signingKey = signingKey(dialect, sessionKey, preauth);
        }
        return new TreeHandle(connection, sessionId, signingKey, info.isSigningRequired(), sessionFlags, user);
    }

    /**
     * The SessionBaseKey of the NTLM answer (MS-NLMP 3.3): HMAC-MD5 of the NTProofStr under the
     * NTLMv2 hash; for NTLM with extended session security, HMAC-MD5 of both challenges under
     * MD4 of the NT hash; otherwise MD4 of the NT hash. No key is exchanged, so it is also the
     * exported session key.
     */
    public static byte[] sessionBaseKey(NtlmType2Message challenge, NtlmType3Message response, java.lang.String password, java.lang.String user, java.lang.String domain) {
        try {
            if (challenge.targetInfo != null) {
                byte[] proof = new byte[16];
                System.arraycopy(response.ntResponse, 0, proof, 0, 16);
                return NtlmType3Message.hmacMd5(NtlmType3Message.ntlmV2Hash(password, user, domain), proof);
            }
            byte[] userKey = new Md4Digest().digest(NtlmType3Message.ntHash(password));
            if ((challenge.flags & NtlmType3Message.FLAG_EXTENDED_SESSION_SECURITY) != 0) {
                byte[] clientChallenge = new byte[8];
                System.arraycopy(response.lmResponse, 0, clientChallenge, 0, 8);
                return NtlmType3Message.hmacMd5(userKey, challenge.challenge, clientChallenge);
            }
            return userKey;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The anonymous NTLM answer (MS-NLMP 3.2.5.1.2): empty names, an LM response of one zero
     * byte and an empty NT response.
     */
    public static byte[] anonymousAuthenticate(int flags) {
        byte[] lm = new byte[1];
        NtlmWriter w = new NtlmWriter(64 + lm.length, 3);
        w.putBuffer(lm, 64);
        w.putBuffer(new byte[0], 64 + lm.length);
        w.putBuffer(new byte[0], 64);
        w.putBuffer(new byte[0], 64);
        w.putBuffer(new byte[0], 64);
        w.putBuffer(new byte[0], 64 + lm.length);
        w.putInt(flags);
        w.putBytes(lm);
        return w.bytes;
    }

    /**
     * The key requests are signed with (MS-SMB2 3.2.5.3.1): the session key itself for SMB 2,
     * else one derived from it by the SP800-108 counter KDF with HMAC-SHA256.
     */
    public static byte[] signingKey(FileIdentifier dialect, byte[] sessionKey, byte[] preauthHash) {
        if (!dialect.requiresEncoding()) {
            return sessionKey;
        }
        if (dialect == FileIdentifier.SMB_3_1_1) {
            return deriveKey(sessionKey, "SMBSigningKey\0".getBytes(StandardCharsets.US_ASCII), preauthHash);
        }
        return deriveKey(sessionKey, "SMB2AESCMAC\0".getBytes(StandardCharsets.US_ASCII), "SmbSign\0".getBytes(StandardCharsets.US_ASCII));
    }

    /** KDF in counter mode (SP800-108) with HMAC-SHA256, one round, 128 bits out. */
    public static byte[] deriveKey(byte[] key, byte[] label, byte[] context) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(new byte[]{0, 0, 0, 1});
            mac.update(label);
            mac.update((byte) 0);
            mac.update(context);
            mac.update(new byte[]{0, 0, 0, (byte) 128});
            byte[] derived = new byte[16];
            System.arraycopy(mac.doFinal(), 0, derived, 0, 16);
            return derived;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The signature of a message (MS-SMB2 3.1.4.1) whose signature field is zero: HMAC-SHA256
     * for SMB 2, AES-128-CMAC for SMB 3, 16 bytes.
     */
    public byte[] sign(byte[] message) {
        byte[] signature = new byte[16];
        if (this.connection.connectionInfo.negotiated.dialect.requiresEncoding()) {
            CMac cmac = new CMac(AESEngine.newInstance());
            cmac.init(new KeyParameter(this.signingKey));
            cmac.update(message, 0, message.length);
            cmac.doFinal(signature, 0);
            return signature;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(this.signingKey, "HmacSHA256"));
            System.arraycopy(mac.doFinal(message), 0, signature, 0, 16);
            return signature;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The security buffer of a SESSION_SETUP response. */
    private static byte[] readSecurityBuffer(NestedMessage answer) {
        OutputBuffer in = answer.buffer;
        in.readUInt16();
        in.readUInt16();
        int offset = in.readUInt16();
        int length = in.readUInt16();
        in.position = answer.header.bodyStart + offset;
        return in.readBytes(length);
    }

    @Override
    public EventFuture send(EncodedMessage message) throws IOFailureException {
        return this.connection.sendRequest(message, this);
    }

    /**
     * Connects the share {@code shareName} of the server (MS-SMB2 3.2.4.2.4): a disk share gives
     * a {@link FileSession}, the IPC$ share of named pipes a {@link PipeShare}.
     */
    public SmbTreeConnection connectShare(java.lang.String shareName) {
        SessionHandle connection = this.connection;
        NegotiatedProtocol negotiated = connection.connectionInfo.negotiated;
        SmbConnectionSettings config = connection.connector.config;
        OpenRequest sharePath = new OpenRequest(connection.host, shareName, null);
        final java.lang.String path = sharePath.toPathString();
        EncodedMessage request = new EncodedMessage(9, negotiated.dialect, Smb2Command.SMB2_TREE_CONNECT, this.id, 0L) {
            @Override
            public void encodeBody(OutputBuffer buffer) {
                byte[] name = path.getBytes(StandardCharsets.UTF_16LE);
                buffer.putUInt16(9);
                buffer.putReserved2();
                // The path follows the 64-byte header and this 8-byte body.
                buffer.putUInt16(72);
                buffer.putUInt16(name.length);
                buffer.putBytes(name.length, name);
            }
        };
        NestedMessage answer;
        try {
            CompletableFuture<NestedMessage> future = connection.send(request, this, null);
            answer = connection.await(future, config.transactTimeout);
        } catch (IOException e) {
            throw new LibraryException(e);
        }
        MessageFields header = answer.header;
        if (header.status != 0L) {
            throw new NativeErrorException(header, "Could not connect to " + path);
        }
        OutputBuffer in = answer.buffer;
        in.readUInt16();
        int shareType = in.readByte();
        int settingsSize = config.transactBufferSize;
        ClientConfig settings = new ClientConfig(settingsSize, config.readTimeout, settingsSize, config.writeTimeout,
                settingsSize, config.transactTimeout);
        SessionContext tree = new SessionContext(this, negotiated, settings, header.asyncExtra, connection.connector.events, shareName);
        // ShareType: 1 disk, 2 named pipes, 3 printer.
        if (shareType == 1) {
            return new FileSession(sharePath, tree);
        }
        if (shareType == 2) {
            return new PipeShare(sharePath, tree);
        }
        new FileSession(sharePath, tree).close();
        throw new LibraryException("Printer shares are not supported: " + path);
    }

    /**
     * The session for the host of {@code path}: this one on the same host, else a new sign-in as
     * the same user on a connection to that host (where a DFS referral points).
     */
    public TreeHandle forKey(OpenRequest path) {
        SessionHandle connection = this.connection;
        if (connection.host.equalsIgnoreCase(path.host)) {
            return this;
        }
        try {
            return connection.connector.connect(connection.port, path.host).lookup(this.auth);
        } catch (IOException e) {
            throw new LibraryException(e);
        }
    }

    /**
     * Same as {@link #connectShare}.
     */
    public SmbTreeConnection queryInfo(java.lang.String shareName) {
        return connectShare(shareName);
    }

    /**
     * Logs the session off (MS-SMB2 3.2.4.22).
     */
    @Override
    public void close() {
        SessionHandle connection = this.connection;
        synchronized (connection.sessions) {
            if (!connection.sessions.remove(this)) {
                return;
            }
        }
        try {
            NegotiateContext logoff = new NegotiateContext(4, connection.connectionInfo.negotiated.dialect, Smb2Command.SMB2_LOGOFF, this.id, 0L);
            connection.await(connection.send(logoff, this, null), connection.connector.config.transactTimeout);
        } catch (IOException e) {
            AppLog.errorTagged("SmbConnector", "Logoff failed: " + e);
        }
    }

    /**
     * SMB2 SESSION_SETUP request (MS-SMB2 2.2.5) carrying one NTLM message.
     */
    public static final class SessionSetup extends EncodedMessage {
        public final byte[] token;
        public final boolean signingRequired;

        public SessionSetup(FileIdentifier dialect, long sessionId, byte[] token, boolean signingRequired) {
            super(25, dialect, Smb2Command.SMB2_SESSION_SETUP, sessionId, 0L);
            this.token = token;
            this.signingRequired = signingRequired;
        }

        @Override
        public void encodeBody(OutputBuffer buffer) {
            buffer.putUInt16(25);
            buffer.putByte((byte) 0);
            // SecurityMode: signing enabled, or required when the server requires it.
            buffer.putByte((byte) (this.signingRequired ? 2 : 1));
            // Capabilities: DFS.
            buffer.putUInt32(1L);
            buffer.putUInt32(0L);
            // The token follows the 64-byte header and this 24-byte body.
            buffer.putUInt16(88);
            buffer.putUInt16(this.token.length);
            buffer.putLong(0L);
            buffer.putBytes(this.token.length, this.token);
        }
    }
}
