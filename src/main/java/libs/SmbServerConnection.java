package libs;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One client connection of the SMB server: reads NetBIOS-framed SMB2 messages from the socket
 * and answers them over the folder of the account the client signs in as, until the client
 * hangs up. Speaks the dialects 2.0.2 and 2.1 without signing; a session signs in through NTLM,
 * and an account without a password is let in as a guest session.
 */
public final class SmbServerConnection implements Runnable {

    static final TaggedLogger LOG = new TaggedLogger(SmbServerConnection.class.getSimpleName());

    static final int STATUS_SUCCESS = 0;
    static final int STATUS_NO_MORE_FILES = 0x80000006;
    static final int STATUS_BUFFER_OVERFLOW = 0x80000005;
    static final int STATUS_INVALID_INFO_CLASS = 0xC0000003;
    static final int STATUS_INVALID_PARAMETER = 0xC000000D;
    static final int STATUS_NO_SUCH_FILE = 0xC000000F;
    static final int STATUS_END_OF_FILE = 0xC0000011;
    static final int STATUS_MORE_PROCESSING_REQUIRED = 0xC0000016;
    static final int STATUS_ACCESS_DENIED = 0xC0000022;
    static final int STATUS_OBJECT_NAME_NOT_FOUND = 0xC0000034;
    static final int STATUS_OBJECT_NAME_COLLISION = 0xC0000035;
    static final int STATUS_LOGON_FAILURE = 0xC000006D;
    static final int STATUS_FILE_IS_A_DIRECTORY = 0xC00000BA;
    static final int STATUS_NOT_SUPPORTED = 0xC00000BB;
    static final int STATUS_NETWORK_NAME_DELETED = 0xC00000C9;
    static final int STATUS_BAD_NETWORK_NAME = 0xC00000CC;
    static final int STATUS_NOT_A_DIRECTORY = 0xC0000103;
    static final int STATUS_FILE_CLOSED = 0xC0000128;
    static final int STATUS_USER_SESSION_DELETED = 0xC0000203;

    /** Milliseconds between 1601 and 1970, the offset of Windows file times. */
    static final long FILETIME_EPOCH = 11644473600000L;
    /** The largest read, write and transact the server takes. */
    static final int MAX_SIZE = 65536;
    /** The object id of NTLMSSP in SPNEGO: 1.3.6.1.4.1.311.2.2.10. */
    static final byte[] NTLMSSP_OID = {0x06, 0x0a, 0x2b, 0x06, 0x01, 0x04, 0x01, (byte) 0x82, 0x37, 0x02, 0x02, 0x0a};
    static final byte[] NTLMSSP_SIGNATURE = {'N', 'T', 'L', 'M', 'S', 'S', 'P', 0};

    /** An open file or folder of a tree. */
    static final class OpenFile {
        File file;
        final boolean deleteOnClose;
        RandomAccessFile data;
        /** The folder's entries still to list, null until the first QUERY_DIRECTORY. */
        List<File> listing;
        int next;

        OpenFile(File file, boolean deleteOnClose) {
            this.file = file;
            this.deleteOnClose = deleteOnClose;
        }
    }

    public final Socket socket;
    public final SmbConnectionSettings settings;
    /** The server's accounts ({@link HashKey}): user, password hash, folder, read-only flag. */
    public final ArrayList accounts;

    final SecureRandom random = new SecureRandom();
    final byte[] serverGuid = new byte[16];
    final long startTime = System.currentTimeMillis();
    final Map<Long, OpenFile> openFiles = new HashMap<>();
    int dialect;
    long sessionId;
    /** The account of the signed-in session, null before sign-in and after log-off. */
    HashKey account;
    boolean spnego;
    /** The challenge of the last NTLM CHALLENGE message sent. */
    byte[] serverChallenge;
    /** The ids of the connected trees; treeId is the last one given. */
    final Set<Integer> trees = new HashSet<>();
    int treeId;
    long nextFileId = 1;
    /** The file id of the last CREATE, used by related requests of a compound. */
    long lastFileId = -1;

    /**
     * @param socket   the accepted client connection
     * @param settings the server's SMB settings
     * @param accounts the server's accounts ({@link HashKey}), whose folders are served
     */
    public SmbServerConnection(Socket socket, SmbConnectionSettings settings, ArrayList accounts) {
        this.socket = socket;
        this.settings = settings;
        this.accounts = accounts;
        random.nextBytes(serverGuid);
    }

    /** Answers the client's messages until it hangs up, then closes what it left open. */
    @Override
    public void run() {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] message = readMessage(in);
                if (message == null) {
                    break;
                }
                byte[] reply = handleMessage(message);
                if (reply == null) {
                    break;
                }
                byte[] frame = new byte[reply.length + 4];
                frame[1] = (byte) (reply.length >> 16);
                frame[2] = (byte) (reply.length >> 8);
                frame[3] = (byte) reply.length;
                System.arraycopy(reply, 0, frame, 4, reply.length);
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            LOG.debug("Connection closed: " + e);
        } finally {
            closeAll();
        }
    }

    /** The next session message of the stream, skipping keep-alives; null at its end. */
    static byte[] readMessage(DataInputStream in) throws IOException {
        while (true) {
            int type = in.read();
            if (type < 0) {
                return null;
            }
            int length = (in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
            byte[] message = new byte[length];
            in.readFully(message);
            if (type == 0) {
                return message;
            }
        }
    }

    /** The reply to one message (with every request of a compound), null to hang up. */
    byte[] handleMessage(byte[] message) {
        if (message.length >= 4 && message[0] == (byte) 0xFF && message[1] == 'S' && message[2] == 'M' && message[3] == 'B') {
            return negotiateSmb1(message);
        }
        ByteBuffer request = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
        List<byte[]> replies = new ArrayList<>();
        int start = 0;
        lastFileId = -1;
        while (true) {
            if (message.length - start < 64 || request.getInt(start) != 0x424D53FE) {
                return null;
            }
            ByteBuffer header = ByteBuffer.wrap(Arrays.copyOfRange(message, start, message.length)).order(ByteOrder.LITTLE_ENDIAN);
            int nextCommand = header.getInt(20);
            if (nextCommand > 0) {
                header = ByteBuffer.wrap(Arrays.copyOfRange(message, start, start + nextCommand)).order(ByteOrder.LITTLE_ENDIAN);
            }
            replies.add(handleRequest(header));
            if (nextCommand <= 0) {
                break;
            }
            start += nextCommand;
        }
        // The replies of a compound are chained as the requests were, each on an 8-byte boundary.
        int total = 0;
        for (int i = 0; i < replies.size(); i++) {
            total += i < replies.size() - 1 ? align8(replies.get(i).length) : replies.get(i).length;
        }
        ByteBuffer out = ByteBuffer.allocate(total).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < replies.size(); i++) {
            byte[] reply = replies.get(i);
            int position = out.position();
            out.put(reply);
            if (i < replies.size() - 1) {
                out.putInt(position + 20, align8(reply.length));
                out.position(position + align8(reply.length));
            }
        }
        return out.array();
    }

    static int align8(int n) {
        return (n + 7) & ~7;
    }

    /**
     * The answer to an SMB1 NEGOTIATE: an SMB2 NEGOTIATE response, with the wildcard dialect
     * when the client offers "SMB 2.???", 2.0.2 when it offers "SMB 2.002"; null otherwise.
     */
    byte[] negotiateSmb1(byte[] message) {
        String dialects = new String(message, StandardCharsets.ISO_8859_1);
        int chosen;
        if (dialects.contains("SMB 2.???")) {
            chosen = 0x02FF;
        } else if (dialects.contains("SMB 2.002")) {
            chosen = 0x0202;
        } else {
            return null;
        }
        ByteBuffer header = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0, 0x424D53FE);
        return reply(header, STATUS_SUCCESS, negotiateBody(chosen));
    }

    /** The body of a NEGOTIATE response choosing dialect, with an empty security buffer. */
    byte[] negotiateBody(int chosen) {
        ByteBuffer body = body(65);
        body.putShort(2, (short) 1);          // signing enabled, not required
        body.putShort(4, (short) chosen);
        body.position(8);
        body.put(serverGuid);
        body.putInt(24, 0);                   // no capabilities
        body.putInt(28, MAX_SIZE);
        body.putInt(32, MAX_SIZE);
        body.putInt(36, MAX_SIZE);
        body.putLong(40, fileTime(System.currentTimeMillis()));
        body.putLong(48, fileTime(startTime));
        body.putShort(56, (short) 128);
        body.putShort(58, (short) 0);
        return body.array();
    }

    /** A body buffer of the given structure size (its odd last byte allotted). */
    static ByteBuffer body(int structureSize) {
        ByteBuffer body = ByteBuffer.allocate(structureSize).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort(0, (short) structureSize);
        return body;
    }

    /** The reply to one SMB2 request, header included. */
    byte[] handleRequest(ByteBuffer request) {
        int command = request.getShort(12) & 0xFFFF;
        boolean related = (request.getInt(16) & 4) != 0;
        try {
            if (command != 0 && command != 1 && command != 13) {
                if (account == null || (!related && request.getLong(40) != sessionId)) {
                    return reply(request, STATUS_USER_SESSION_DELETED, null);
                }
                if (command > 4 && !related && !trees.contains(request.getInt(36))) {
                    return reply(request, STATUS_NETWORK_NAME_DELETED, null);
                }
            }
            switch (command) {
                case 0:
                    return negotiate(request);
                case 1:
                    return sessionSetup(request);
                case 2:
                    closeAll();
                    account = null;
                    trees.clear();
                    return reply(request, STATUS_SUCCESS, body(4).array());
                case 3:
                    return treeConnect(request);
                case 4:
                    trees.remove(request.getInt(36));
                    return reply(request, STATUS_SUCCESS, body(4).array());
                case 5:
                    return create(request);
                case 6:
                    return close(request);
                case 7:
                    OpenFile flushed = openFile(request, 8);
                    if (flushed != null && flushed.data != null) {
                        flushed.data.getFD().sync();
                    }
                    return reply(request, flushed == null ? STATUS_FILE_CLOSED : STATUS_SUCCESS, body(4).array());
                case 8:
                    return read(request);
                case 9:
                    return write(request);
                case 13:
                    return reply(request, STATUS_SUCCESS, body(4).array());
                case 14:
                    return queryDirectory(request);
                case 16:
                    return queryInfo(request);
                case 17:
                    return setInfo(request);
                default:
                    return reply(request, STATUS_NOT_SUPPORTED, null);
            }
        } catch (IOException | RuntimeException e) {
            LOG.debug("Request " + command + " failed: " + e);
            return reply(request, STATUS_ACCESS_DENIED, null);
        }
    }

    /**
     * The response to request with status and body; an error body when body is null. It grants
     * the credits the client asks for, at least one.
     */
    byte[] reply(ByteBuffer request, int status, byte[] body) {
        if (body == null) {
            body = body(9).array();
        }
        ByteBuffer out = ByteBuffer.allocate(64 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0, 0x424D53FE);
        out.putShort(4, (short) 64);
        out.putInt(8, status);
        out.putShort(12, request.getShort(12));
        out.putShort(14, (short) Math.max(1, request.getShort(14) & 0xFFFF));
        out.putInt(16, 1 | (request.getInt(16) & 4));
        out.putLong(24, request.getLong(24));
        out.putInt(36, request.getShort(12) == 3 && status == STATUS_SUCCESS ? treeId : request.getInt(36));
        out.putLong(40, request.getShort(12) <= 1 ? sessionId : request.getLong(40));
        out.position(64);
        out.put(body);
        return out.array();
    }

    /** NEGOTIATE: picks 2.1 or 2.0.2 from the client's dialects. */
    byte[] negotiate(ByteBuffer request) {
        int count = request.getShort(66) & 0xFFFF;
        int chosen = 0;
        for (int i = 0; i < count; i++) {
            int offered = request.getShort(100 + 2 * i) & 0xFFFF;
            if ((offered == 0x0202 || offered == 0x0210) && offered > chosen) {
                chosen = offered;
            }
        }
        if (chosen == 0) {
            return reply(request, STATUS_NOT_SUPPORTED, null);
        }
        dialect = chosen;
        return reply(request, STATUS_SUCCESS, negotiateBody(chosen));
    }

    /**
     * SESSION_SETUP: the NTLM exchange, raw or wrapped in SPNEGO. The NEGOTIATE message gets a
     * challenge; the AUTHENTICATE message's user is let in when an account of that name has no
     * password or its password made the NTLMv2 response, or, for an empty, "guest" or
     * "anonymous" user, when any account has none.
     */
    byte[] sessionSetup(ByteBuffer request) {
        int offset = request.getShort(76) & 0xFFFF;
        int length = request.getShort(78) & 0xFFFF;
        byte[] token = new byte[Math.max(0, Math.min(length, request.capacity() - offset))];
        request.position(offset);
        request.get(token);
        int ntlm = indexOf(token, NTLMSSP_SIGNATURE);
        if (ntlm < 0 && token.length > 0 && token[0] == 0x60) {
            // A SPNEGO offer without an NTLM token: the client is asked for NTLMSSP.
            if (sessionId == 0) {
                sessionId = random.nextLong() & Long.MAX_VALUE | 1;
            }
            return reply(request, STATUS_MORE_PROCESSING_REQUIRED, sessionSetupBody(0, negTokenResp(1, null)));
        }
        if (ntlm < 0) {
            return reply(request, STATUS_LOGON_FAILURE, null);
        }
        spnego = ntlm > 0;
        ByteBuffer message = ByteBuffer.wrap(token, ntlm, token.length - ntlm).slice().order(ByteOrder.LITTLE_ENDIAN);
        int type = message.getInt(8);
        if (type == 1) {
            if (sessionId == 0) {
                sessionId = random.nextLong() & Long.MAX_VALUE | 1;
            }
            byte[] challenge = challengeMessage(message.getInt(12));
            return reply(request, STATUS_MORE_PROCESSING_REQUIRED, sessionSetupBody(0,
                    spnego ? negTokenResp(1, challenge) : challenge));
        }
        if (type != 3 || sessionId == 0) {
            return reply(request, STATUS_LOGON_FAILURE, null);
        }
        boolean unicode = (message.getInt(60) & 1) != 0;
        String user = ntlmString(message, 36, unicode);
        HashKey found = findAccount(user);
        if (found == null) {
            found = checkPassword(message, user, unicode);
        }
        if (found == null) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ignored) {
            }
            return reply(request, STATUS_LOGON_FAILURE, null);
        }
        account = found;
        return reply(request, STATUS_SUCCESS, sessionSetupBody(StringUtils2.isEmpty(found.alias) ? 1 : 0,
                spnego ? negTokenResp(0, null) : new byte[0]));
    }

    /**
     * The account of user whose password (kept as its NT hash, MD4 of UTF-16LE) made the
     * AUTHENTICATE message's NTLMv2 response to the challenge sent, or null.
     */
    HashKey checkPassword(ByteBuffer message, String user, boolean unicode) {
        int length = message.getShort(20) & 0xFFFF;
        if (length <= 16 || serverChallenge == null) {
            return null;
        }
        byte[] response = new byte[length];
        message.duplicate().position(message.getInt(24)).get(response);
        byte[] identity = (user.toUpperCase(Locale.ROOT) + ntlmString(message, 28, unicode)).getBytes(StandardCharsets.UTF_16LE);
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            HashKey candidate = (HashKey) it.next();
            if (!candidate.text.equalsIgnoreCase(user) || StringUtils2.isEmpty(candidate.alias)) {
                continue;
            }
            try {
                javax.crypto.Mac hmac = javax.crypto.Mac.getInstance("HmacMD5");
                hmac.init(new javax.crypto.spec.SecretKeySpec(ByteUtils2.hexToBytes(candidate.alias), "HmacMD5"));
                hmac.init(new javax.crypto.spec.SecretKeySpec(hmac.doFinal(identity), "HmacMD5"));
                hmac.update(serverChallenge);
                hmac.update(response, 16, length - 16);
                if (java.security.MessageDigest.isEqual(hmac.doFinal(), Arrays.copyOf(response, 16))) {
                    return candidate;
                }
            } catch (Exception e) {
                LOG.error("NTLM check failed", e);
            }
        }
        return null;
    }

    /** The account user may sign in as without a password, or null. */
    HashKey findAccount(String user) {
        for (Iterator it = accounts.iterator(); it.hasNext(); ) {
            HashKey candidate = (HashKey) it.next();
            if (candidate.text.equalsIgnoreCase(user) && StringUtils2.isEmpty(candidate.alias)) {
                return candidate;
            }
        }
        if (user.isEmpty() || "guest".equalsIgnoreCase(user) || "anonymous".equalsIgnoreCase(user)) {
            for (Iterator it = accounts.iterator(); it.hasNext(); ) {
                HashKey candidate = (HashKey) it.next();
                if (StringUtils2.isEmpty(candidate.alias)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    static byte[] sessionSetupBody(int flags, byte[] token) {
        ByteBuffer body = ByteBuffer.allocate(8 + Math.max(1, token.length)).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort(0, (short) 9);
        body.putShort(2, (short) flags);
        body.putShort(4, (short) 72);
        body.putShort(6, (short) token.length);
        body.position(8);
        body.put(token);
        return body.array();
    }

    static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The string of the NTLM security buffer at field, in UTF-16LE or OEM as the flags say. */
    static String ntlmString(ByteBuffer message, int field, boolean unicode) {
        int length = message.getShort(field) & 0xFFFF;
        int offset = message.getInt(field + 4);
        if (length == 0 || offset + length > message.capacity()) {
            return "";
        }
        byte[] bytes = new byte[length];
        message.position(offset);
        message.get(bytes);
        return new String(bytes, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
    }

    /** An NTLM CHALLENGE message answering the client's flags, naming this host. */
    byte[] challengeMessage(int clientFlags) {
        byte[] name = "SMBSERVER".getBytes(StandardCharsets.UTF_16LE);
        long now = fileTime(System.currentTimeMillis());
        ByteBuffer info = ByteBuffer.allocate(4 * (4 + name.length) + 12 + 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int id : new int[]{2, 1, 4, 3}) {
            info.putShort((short) id).putShort((short) name.length).put(name);
        }
        info.putShort((short) 7).putShort((short) 8).putLong(now);
        info.putInt(0);
        int flags = 0x00000001 | 0x00000004 | 0x00000200 | 0x00008000 | 0x00020000 | 0x00800000
                | (clientFlags & (0x00080000 | 0x20000000 | 0x80000000 | 0x40000000));
        ByteBuffer out = ByteBuffer.allocate(48 + name.length + info.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(NTLMSSP_SIGNATURE);
        out.putInt(2);
        out.putShort((short) name.length).putShort((short) name.length).putInt(48);
        out.putInt(flags);
        byte[] challenge = new byte[8];
        random.nextBytes(challenge);
        serverChallenge = challenge;
        out.put(challenge);
        out.putLong(0);
        out.putShort((short) info.capacity()).putShort((short) info.capacity()).putInt(48 + name.length);
        out.put(name);
        out.put(info.array());
        return out.array();
    }

    /**
     * A SPNEGO NegTokenResp with the given state; an incomplete one (1) names NTLMSSP. It
     * carries token if any.
     */
    static byte[] negTokenResp(int state, byte[] token) {
        byte[] fields = der(0xA0, new byte[]{0x0A, 0x01, (byte) state});
        if (state == 1) {
            fields = concat(fields, der(0xA1, NTLMSSP_OID));
        }
        if (token != null) {
            fields = concat(fields, der(0xA2, der(0x04, token)));
        }
        return der(0xA1, der(0x30, fields));
    }

    /** A DER element of the tag holding content. */
    static byte[] der(int tag, byte[] content) {
        int n = content.length;
        byte[] length = n < 0x80 ? new byte[]{(byte) n}
                : n < 0x100 ? new byte[]{(byte) 0x81, (byte) n}
                : new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
        return concat(new byte[]{(byte) tag}, length, content);
    }

    static byte[] concat(byte[]... parts) {
        int total = 0;
        for (byte[] part : parts) {
            total += part.length;
        }
        byte[] out = new byte[total];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    /** TREE_CONNECT: any share but IPC$ is the folder of the session's account. */
    byte[] treeConnect(ByteBuffer request) {
        String path = string(request, request.getShort(68) & 0xFFFF, request.getShort(70) & 0xFFFF);
        String share = path.substring(path.lastIndexOf('\\') + 1);
        if (share.equalsIgnoreCase("IPC$") || !root().isDirectory()) {
            return reply(request, STATUS_BAD_NETWORK_NAME, null);
        }
        treeId = random.nextInt(Integer.MAX_VALUE - 1) + 1;
        trees.add(treeId);
        ByteBuffer body = body(16);
        body.put(2, (byte) 1);                // disk share
        body.putInt(12, account.locked ? 0x001200A9 : 0x001F01FF);
        return reply(request, STATUS_SUCCESS, body.array());
    }

    /** The session account's folder. */
    File root() {
        return new File(StringUtils2.isEmpty(account.label) ? StorageRegistry.defaultPath() : account.label);
    }

    static String string(ByteBuffer request, int offset, int length) {
        if (length <= 0 || offset + length > request.capacity()) {
            return "";
        }
        byte[] bytes = new byte[length];
        request.position(offset);
        request.get(bytes);
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    /** The file of the share-relative path, never above the share's folder. */
    File resolve(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("[\\\\/]")) {
            if (name.isEmpty() || name.equals(".")) {
                continue;
            }
            if (name.equals("..")) {
                if (!names.isEmpty()) {
                    names.remove(names.size() - 1);
                }
            } else {
                names.add(name);
            }
        }
        File file = root();
        for (String name : names) {
            file = new File(file, name);
        }
        return file;
    }

    /** CREATE: opens, creates or overwrites a file or folder as the disposition says. */
    byte[] create(ByteBuffer request) throws IOException {
        int disposition = request.getInt(100);
        int options = request.getInt(104);
        File file = resolve(string(request, request.getShort(108) & 0xFFFF, request.getShort(110) & 0xFFFF));
        boolean exists = file.exists();
        boolean wantsFolder = (options & 1) != 0;
        int action;
        if (disposition == 1 || disposition == 4) {        // open, overwrite
            if (!exists) {
                return reply(request, file.getParentFile() != null && file.getParentFile().isDirectory()
                        ? STATUS_OBJECT_NAME_NOT_FOUND : 0xC000003A, null);
            }
            action = disposition == 1 ? 1 : 3;
        } else if (disposition == 2) {                     // create
            if (exists) {
                return reply(request, STATUS_OBJECT_NAME_COLLISION, null);
            }
            action = 2;
        } else if (disposition == 0 || disposition == 3 || disposition == 5) {
            action = !exists ? 2 : disposition == 3 ? 1 : disposition == 0 ? 0 : 3;
        } else {
            return reply(request, STATUS_INVALID_PARAMETER, null);
        }
        if (exists && wantsFolder && !file.isDirectory()) {
            return reply(request, STATUS_NOT_A_DIRECTORY, null);
        }
        if (exists && (options & 0x40) != 0 && file.isDirectory()) {
            return reply(request, STATUS_FILE_IS_A_DIRECTORY, null);
        }
        boolean deleteOnClose = (options & 0x1000) != 0;
        if (account.locked && (action != 1 || deleteOnClose)) {
            return reply(request, STATUS_ACCESS_DENIED, null);
        }
        if (action == 2) {
            if (!(wantsFolder ? file.mkdir() : file.createNewFile())) {
                return reply(request, STATUS_ACCESS_DENIED, null);
            }
        } else if (action != 1 && file.isFile()) {
            try (RandomAccessFile truncated = new RandomAccessFile(file, "rw")) {
                truncated.setLength(0);
            }
        }
        long id = nextFileId++;
        openFiles.put(id, new OpenFile(file, deleteOnClose));
        lastFileId = id;
        ByteBuffer body = body(89);
        body.putInt(4, action);
        putTimes(body, 8, file);
        body.putLong(40, allocationSize(file));
        body.putLong(48, file.isDirectory() ? 0 : file.length());
        body.putInt(56, attributes(file));
        body.putLong(64, id);
        body.putLong(72, id);
        return reply(request, STATUS_SUCCESS, body.array());
    }

    /** The open file whose id stands at offset of the body; the last created for -1. */
    OpenFile openFile(ByteBuffer request, int offset) {
        long id = request.getLong(64 + offset);
        if (id == -1) {
            id = lastFileId;
        }
        return openFiles.get(id);
    }

    /** CLOSE: closes the file, deleting it when it was opened to be, and gives its attributes. */
    byte[] close(ByteBuffer request) throws IOException {
        long id = request.getLong(72) == -1 ? lastFileId : request.getLong(72);
        OpenFile open = openFiles.remove(id);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        closeFile(open);
        ByteBuffer body = body(60);
        if ((request.getShort(66) & 1) != 0 && open.file.exists()) {
            body.putShort(2, (short) 1);
            putTimes(body, 8, open.file);
            body.putLong(40, allocationSize(open.file));
            body.putLong(48, open.file.isDirectory() ? 0 : open.file.length());
            body.putInt(56, attributes(open.file));
        }
        return reply(request, STATUS_SUCCESS, body.array());
    }

    static void closeFile(OpenFile open) throws IOException {
        if (open.data != null) {
            open.data.close();
            open.data = null;
        }
        if (open.deleteOnClose) {
            open.file.delete();
        }
    }

    /** Closes every open file of the connection. */
    void closeAll() {
        for (OpenFile open : openFiles.values()) {
            try {
                closeFile(open);
            } catch (IOException e) {
                LOG.debug("Close failed: " + e);
            }
        }
        openFiles.clear();
    }

    /** READ: up to the asked length from the asked offset; past the end is END_OF_FILE. */
    byte[] read(ByteBuffer request) throws IOException {
        OpenFile open = openFile(request, 16);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        if (open.file.isDirectory()) {
            return reply(request, STATUS_INVALID_PARAMETER, null);
        }
        int length = Math.min(request.getInt(68), MAX_SIZE);
        long offset = request.getLong(72);
        if (open.data == null) {
            open.data = new RandomAccessFile(open.file, account.locked || !open.file.canWrite() ? "r" : "rw");
        }
        byte[] data = new byte[(int) Math.max(0, Math.min(length, open.data.length() - offset))];
        if (data.length == 0 && length > 0) {
            return reply(request, STATUS_END_OF_FILE, null);
        }
        open.data.seek(offset);
        open.data.readFully(data);
        ByteBuffer body = ByteBuffer.allocate(16 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort(0, (short) 17);
        body.put(2, (byte) 80);
        body.putInt(4, data.length);
        body.position(16);
        body.put(data);
        return reply(request, STATUS_SUCCESS, body.array());
    }

    /** WRITE: the data at the asked offset; a read-only account may not. */
    byte[] write(ByteBuffer request) throws IOException {
        OpenFile open = openFile(request, 16);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        if (account.locked || open.file.isDirectory()) {
            return reply(request, STATUS_ACCESS_DENIED, null);
        }
        int dataOffset = request.getShort(66) & 0xFFFF;
        int length = request.getInt(68);
        long offset = request.getLong(72);
        if (dataOffset + length > request.capacity()) {
            return reply(request, STATUS_INVALID_PARAMETER, null);
        }
        if (open.data == null) {
            open.data = new RandomAccessFile(open.file, "rw");
        }
        open.data.seek(offset);
        open.data.write(request.array(), request.arrayOffset() + dataOffset, length);
        ByteBuffer body = body(17);
        body.putInt(4, length);
        return reply(request, STATUS_SUCCESS, body.array());
    }

    /**
     * QUERY_DIRECTORY: the folder's entries matching the pattern, "." and ".." first, in the
     * asked information class, as many as fit the output buffer (one when asked).
     */
    byte[] queryDirectory(ByteBuffer request) {
        int infoClass = request.get(66) & 0xFF;
        int flags = request.get(67) & 0xFF;
        OpenFile open = openFile(request, 8);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        if (!open.file.isDirectory()) {
            return reply(request, STATUS_INVALID_PARAMETER, null);
        }
        if (infoClass != 1 && infoClass != 2 && infoClass != 3 && infoClass != 12 && infoClass != 37 && infoClass != 38) {
            return reply(request, STATUS_INVALID_INFO_CLASS, null);
        }
        String pattern = string(request, request.getShort(88) & 0xFFFF, request.getShort(90) & 0xFFFF);
        int outputLength = request.getInt(92);
        boolean first = open.listing == null || (flags & 0x11) != 0;
        if (first) {
            open.listing = new ArrayList<>();
            open.listing.add(new File(open.file, "."));
            open.listing.add(new File(open.file, ".."));
            File[] children = open.file.listFiles();
            if (children != null) {
                open.listing.addAll(Arrays.asList(children));
            }
            String glob = pattern.isEmpty() ? "*" : pattern;
            open.listing.removeIf(f -> !matches(glob, f.getName()));
            open.next = 0;
        }
        ByteBuffer out = ByteBuffer.allocate(Math.max(0, Math.min(outputLength, MAX_SIZE))).order(ByteOrder.LITTLE_ENDIAN);
        int previous = -1;
        while (open.next < open.listing.size()) {
            byte[] entry = directoryEntry(infoClass, open.listing.get(open.next));
            int at = align8(out.position());
            if (at + entry.length > out.capacity()) {
                break;
            }
            if (previous >= 0) {
                out.putInt(previous, at - previous);
            }
            out.position(at);
            out.put(entry);
            previous = at;
            open.next++;
            if ((flags & 2) != 0) {
                break;
            }
        }
        if (previous < 0) {
            return reply(request, first ? STATUS_NO_SUCH_FILE : STATUS_NO_MORE_FILES, null);
        }
        return reply(request, STATUS_SUCCESS, outputBody(Arrays.copyOf(out.array(), out.position())));
    }

    /** Whether name matches the wildcard pattern (* and ?), ignoring case. */
    static boolean matches(String pattern, String name) {
        if (pattern.equals("*")) {
            return true;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL)
                .matcher(name).matches();
    }

    /** One entry of a directory listing in the information class. */
    byte[] directoryEntry(int infoClass, File file) {
        byte[] name = file.getName().getBytes(StandardCharsets.UTF_16LE);
        if (infoClass == 12) {
            ByteBuffer entry = ByteBuffer.allocate(12 + name.length).order(ByteOrder.LITTLE_ENDIAN);
            entry.putInt(8, name.length);
            entry.position(12);
            entry.put(name);
            return entry.array();
        }
        int fixed = infoClass == 1 ? 64 : infoClass == 2 ? 68 : infoClass == 3 ? 94 : infoClass == 37 ? 104 : 80;
        ByteBuffer entry = ByteBuffer.allocate(fixed + name.length).order(ByteOrder.LITTLE_ENDIAN);
        putTimes(entry, 8, file);
        entry.putLong(40, file.isDirectory() ? 0 : file.length());
        entry.putLong(48, allocationSize(file));
        entry.putInt(56, attributes(file));
        entry.putInt(60, name.length);
        if (infoClass == 37) {
            entry.putLong(96, fileIndex(file));
        } else if (infoClass == 38) {
            entry.putLong(72, fileIndex(file));
        }
        entry.position(fixed);
        entry.put(name);
        return entry.array();
    }

    static byte[] outputBody(byte[] data) {
        ByteBuffer body = ByteBuffer.allocate(8 + Math.max(1, data.length)).order(ByteOrder.LITTLE_ENDIAN);
        body.putShort(0, (short) 9);
        body.putShort(2, (short) 72);
        body.putInt(4, data.length);
        body.position(8);
        body.put(data);
        return body.array();
    }

    /** QUERY_INFO: file and file-system information of the open file. */
    byte[] queryInfo(ByteBuffer request) {
        int infoType = request.get(66) & 0xFF;
        int infoClass = request.get(67) & 0xFF;
        int outputLength = request.getInt(68);
        OpenFile open = openFile(request, 24);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        byte[] data = infoType == 1 ? fileInfo(infoClass, open.file)
                : infoType == 2 ? fileSystemInfo(infoClass, open.file) : null;
        if (data == null) {
            return reply(request, infoType == 1 || infoType == 2 ? STATUS_INVALID_INFO_CLASS : STATUS_NOT_SUPPORTED, null);
        }
        if (data.length > outputLength) {
            return reply(request, STATUS_BUFFER_OVERFLOW, outputBody(Arrays.copyOf(data, Math.max(0, outputLength))));
        }
        return reply(request, STATUS_SUCCESS, outputBody(data));
    }

    /**
     * SET_INFO: renames the open file (FileRenameInformation) to its share-relative new name,
     * which must not exist; a read-only account may not.
     */
    byte[] setInfo(ByteBuffer request) {
        OpenFile open = openFile(request, 16);
        if (open == null) {
            return reply(request, STATUS_FILE_CLOSED, null);
        }
        if (request.get(66) != 1 || request.get(67) != 10) {
            return reply(request, STATUS_NOT_SUPPORTED, null);
        }
        if (account.locked) {
            return reply(request, STATUS_ACCESS_DENIED, null);
        }
        int info = request.getShort(72) & 0xFFFF;
        File target = resolve(string(request, info + 20, request.getInt(info + 16)));
        if (target.exists()) {
            return reply(request, STATUS_OBJECT_NAME_COLLISION, null);
        }
        if (!open.file.renameTo(target)) {
            return reply(request, STATUS_ACCESS_DENIED, null);
        }
        open.file = target;
        return reply(request, STATUS_SUCCESS, body(2).array());
    }

    /** The file information of the class, or null for a class not served. */
    byte[] fileInfo(int infoClass, File file) {
        ByteBuffer info;
        switch (infoClass) {
            case 4:                                   // basic
                info = buffer(40);
                putTimes(info, 0, file);
                info.putInt(32, attributes(file));
                return info.array();
            case 5:                                   // standard
                info = buffer(24);
                putStandard(info, 0, file);
                return info.array();
            case 6:                                   // internal
                info = buffer(8);
                info.putLong(0, fileIndex(file));
                return info.array();
            case 7:                                   // EA
                return new byte[4];
            case 18: {                                // all
                byte[] name = ("\\" + file.getName()).getBytes(StandardCharsets.UTF_16LE);
                info = buffer(100 + name.length);
                putTimes(info, 0, file);
                info.putInt(32, attributes(file));
                putStandard(info, 40, file);
                info.putLong(64, fileIndex(file));
                info.putInt(76, account.locked ? 0x001200A9 : 0x001F01FF);
                info.putInt(96, name.length);
                info.position(100);
                info.put(name);
                return info.array();
            }
            case 34:                                  // network open
                info = buffer(56);
                putTimes(info, 0, file);
                info.putLong(32, allocationSize(file));
                info.putLong(40, file.isDirectory() ? 0 : file.length());
                info.putInt(48, attributes(file));
                return info.array();
            case 35:                                  // attribute tag
                info = buffer(8);
                info.putInt(0, attributes(file));
                return info.array();
            default:
                return null;
        }
    }

    /** The file-system information of the class for the share's volume, or null. */
    byte[] fileSystemInfo(int infoClass, File file) {
        ByteBuffer info;
        long units = file.getTotalSpace() / 4096;
        long free = file.getUsableSpace() / 4096;
        switch (infoClass) {
            case 1: {                                 // volume
                byte[] label = root().getName().getBytes(StandardCharsets.UTF_16LE);
                info = buffer(18 + label.length);
                info.putLong(0, fileTime(startTime));
                info.putInt(8, Arrays.hashCode(serverGuid));
                info.putInt(12, label.length);
                info.position(18);
                info.put(label);
                return info.array();
            }
            case 3:                                   // size
                info = buffer(24);
                info.putLong(0, units).putLong(8, free).putInt(16, 8).putInt(20, 512);
                return info.array();
            case 4:                                   // device: a disk
                info = buffer(8);
                info.putInt(0, 7);
                return info.array();
            case 5: {                                 // attributes: case-preserving names
                byte[] name = "NTFS".getBytes(StandardCharsets.UTF_16LE);
                info = buffer(12 + name.length);
                info.putInt(0, 0x3 | (account.locked ? 0x00080000 : 0));
                info.putInt(4, 255);
                info.putInt(8, name.length);
                info.position(12);
                info.put(name);
                return info.array();
            }
            case 7:                                   // full size
                info = buffer(32);
                info.putLong(0, units).putLong(8, free).putLong(16, free).putInt(24, 8).putInt(28, 512);
                return info.array();
            default:
                return null;
        }
    }

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Creation, access, write and change time at offset: all the file's modification time. */
    static void putTimes(ByteBuffer out, int offset, File file) {
        long time = fileTime(file.lastModified());
        for (int i = 0; i < 4; i++) {
            out.putLong(offset + 8 * i, time);
        }
    }

    static void putStandard(ByteBuffer out, int offset, File file) {
        out.putLong(offset, allocationSize(file));
        out.putLong(offset + 8, file.isDirectory() ? 0 : file.length());
        out.putInt(offset + 16, 1);
        out.put(offset + 21, (byte) (file.isDirectory() ? 1 : 0));
    }

    /** Windows file time (100 ns since 1601) of the Java time. */
    static long fileTime(long millis) {
        return (millis + FILETIME_EPOCH) * 10000L;
    }

    static long allocationSize(File file) {
        return file.isDirectory() ? 0 : (file.length() + 4095) / 4096 * 4096;
    }

    /** A number standing for the file: the hash of its path. */
    static long fileIndex(File file) {
        return file.getAbsolutePath().hashCode() & 0xFFFFFFFFL;
    }

    /** The file's attributes: directory or archive, read-only, hidden for dot names. */
    static int attributes(File file) {
        int attributes = file.isDirectory() ? 0x10 : 0x20;
        if (!file.canWrite()) {
            attributes |= 0x01;
        }
        String name = file.getName();
        if (name.startsWith(".") && !name.equals(".") && !name.equals("..")) {
            attributes |= 0x02;
        }
        return attributes;
    }
}
