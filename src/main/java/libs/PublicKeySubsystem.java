package libs;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * The Secure Shell public key subsystem (RFC 4819, version 2) run on a session channel: the
 * client lists, adds and removes the keys it may sign in with. The server keeps one authorized
 * key per account (its authorized_keys line), so list gives at most one key and add takes the
 * place only while it is empty; a read-only account may change nothing.
 */
public final class PublicKeySubsystem extends CallbackTarget {

    // Status codes.
    static final int SSH_PUBLICKEY_SUCCESS = 0;
    static final int SSH_PUBLICKEY_ACCESS_DENIED = 1;
    static final int SSH_PUBLICKEY_STORAGE_EXCEEDED = 2;
    static final int SSH_PUBLICKEY_KEY_NOT_FOUND = 4;
    static final int SSH_PUBLICKEY_KEY_ALREADY_PRESENT = 6;
    static final int SSH_PUBLICKEY_GENERAL_FAILURE = 7;
    static final int SSH_PUBLICKEY_REQUEST_NOT_SUPPORTED = 8;
    static final int SSH_PUBLICKEY_ATTRIBUTE_NOT_SUPPORTED = 9;

    /** The protocol version served. */
    static final int VERSION = 2;

    /** The subsystem's name, for messages. */
    public final String name;

    /** The server whose accounts hold the keys. */
    public ServerContext server;

    /** The user whose keys are served. */
    public String userName;

    public PublicKeySubsystem(String name) {
        this.name = name;
    }

    /** Starts on session for the session user's account on host, sending the server's version. */
    @Override
    public void start(SshSessionChannel session, ServerContext host) throws IOException {
        super.start(session, host);
        this.server = host;
        this.userName = session.userName;
        ByteWriter version = new ByteWriter();
        version.writeString("version");
        version.writeInt(VERSION);
        sendPacket(version.toByteArray());
    }

    @Override
    public void processMessage(byte[] message) throws IOException {
        SshWireReader reader = new SshWireReader(message);
        String request = reader.readString(SshWireReader.CHARSET);
        HashKey account = server.findAccount(userName);
        if (request.equals("version")) {
            // The client's version; the server's went out at the start.
            reader.readInt();
        } else if (account == null) {
            sendStatus(SSH_PUBLICKEY_ACCESS_DENIED, "Unknown user");
        } else if (request.equals("list")) {
            String[] key = parseKey(account.publicKey);
            if (key != null) {
                ByteWriter reply = new ByteWriter();
                reply.writeString("publickey");
                reply.writeString(key[0]);
                reply.writeByteArray(Base64.getDecoder().decode(key[1]));
                reply.writeInt(0);
                sendPacket(reply.toByteArray());
            }
            sendStatus(SSH_PUBLICKEY_SUCCESS, "Success");
        } else if (request.equals("listattributes")) {
            // No attributes are supported, so none are listed.
            sendStatus(SSH_PUBLICKEY_SUCCESS, "Success");
        } else if (request.equals("add")) {
            String algorithm = reader.readString(SshWireReader.CHARSET);
            byte[] blob = reader.readBytes();
            boolean overwrite = reader.read() != 0;
            int attributes = reader.readInt();
            for (int i = 0; i < attributes; i++) {
                String attribute = reader.readString(SshWireReader.CHARSET);
                reader.readBytes();
                if (reader.read() != 0) {
                    sendStatus(SSH_PUBLICKEY_ATTRIBUTE_NOT_SUPPORTED, "Attribute not supported: " + attribute);
                    return;
                }
            }
            add(account, algorithm, blob, overwrite);
        } else if (request.equals("remove")) {
            String algorithm = reader.readString(SshWireReader.CHARSET);
            byte[] blob = reader.readBytes();
            if (account.locked) {
                sendStatus(SSH_PUBLICKEY_ACCESS_DENIED, "Read-only account");
            } else if (!matches(account.publicKey, algorithm, blob)) {
                sendStatus(SSH_PUBLICKEY_KEY_NOT_FOUND, "Key not found");
            } else {
                replaceKey(account, "");
            }
        } else {
            sendStatus(SSH_PUBLICKEY_REQUEST_NOT_SUPPORTED, "Request not supported: " + request);
        }
    }

    private void add(HashKey account, String algorithm, byte[] blob, boolean overwrite) {
        if (account.locked) {
            sendStatus(SSH_PUBLICKEY_ACCESS_DENIED, "Read-only account");
        } else if (matches(account.publicKey, algorithm, blob)) {
            if (overwrite) {
                sendStatus(SSH_PUBLICKEY_SUCCESS, "Success");
            } else {
                sendStatus(SSH_PUBLICKEY_KEY_ALREADY_PRESENT, "Key already present");
            }
        } else if (parseKey(account.publicKey) != null) {
            sendStatus(SSH_PUBLICKEY_STORAGE_EXCEEDED, "The account holds another key");
        } else {
            replaceKey(account, algorithm + " " + Base64.getEncoder().encodeToString(blob));
        }
    }

    /** Puts a copy of account holding line in the server's accounts, and reports how it went. */
    private void replaceKey(HashKey account, String line) {
        List accounts = server.accounts;
        try {
            synchronized (accounts) {
                int index = accounts.indexOf(account);
                accounts.set(index, new HashKey(account.text, account.alias, account.enabled, account.label, account.locked, account.hidden, line));
            }
            sendStatus(SSH_PUBLICKEY_SUCCESS, "Success");
        } catch (RuntimeException e) {
            HubUtils.log(2, "Failed to store public key", e);
            sendStatus(SSH_PUBLICKEY_GENERAL_FAILURE, "Could not store the key");
        }
    }

    /** The algorithm and base64 blob of an authorized_keys line, or null when it holds none. */
    private static String[] parseKey(String line) {
        if (StringUtils2.isEmpty(line)) {
            return null;
        }
        String[] parts = line.trim().split("\\s+");
        return parts.length < 2 ? null : new String[]{parts[0], parts[1]};
    }

    private static boolean matches(String line, String algorithm, byte[] blob) {
        String[] key = parseKey(line);
        try {
            return key != null && key[0].equals(algorithm) && Arrays.equals(Base64.getDecoder().decode(key[1]), blob);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Sends a status message. */
    private void sendStatus(int code, String description) {
        try {
            ByteWriter reply = new ByteWriter();
            reply.writeString("status");
            reply.writeInt(code);
            reply.writeString(description);
            reply.writeString("");
            sendPacket(reply.toByteArray());
        } catch (IOException e) {
            HubUtils.log(2, "Failed to send " + name + " status", e);
        }
    }

    /** Nothing is held open between requests. */
    @Override
    public void cleanup() {
        this.server = null;
    }

    @Override
    public void close() {
        cleanup();
        channel.tryClose();
    }
}
