package libs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The NTLM challenge message (type 2) a server answers a type 1 message with: the flags it
 * agreed to, its 8-byte challenge, its target name and, when sent, its target information.
 */
public final class NtlmType2Message {

    /** "NTLMSSP" and a zero byte, which every NTLM message starts with. */
    public static final byte[] SIGNATURE = {'N', 'T', 'L', 'M', 'S', 'S', 'P', 0};

    /** NTLMSSP_NEGOTIATE_UNICODE: strings are UTF-16LE rather than OEM. */
    public static final int FLAG_UNICODE = 0x00000001;

    public final int flags;
    public final byte[] challenge;

    /** The target name as the server sent it, or null. */
    public final String target;

    /** The target information block (AV pairs), or null when the server sent none. */
    public final byte[] targetInfo;

    /**
     * Reads the message.
     *
     * @throws IOException when the bytes are not a type 2 message
     */
    public NtlmType2Message(byte[] message) throws IOException {
        if (message.length < 32) {
            throw new IOException("NTLM type 2 message too short: " + message.length + " bytes");
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (message[i] != SIGNATURE[i]) {
                throw new IOException("Not an NTLM message");
            }
        }
        if (readInt(message, 8) != 2) {
            throw new IOException("Not an NTLM type 2 message: type " + readInt(message, 8));
        }
        this.flags = readInt(message, 20);
        this.challenge = new byte[8];
        System.arraycopy(message, 24, this.challenge, 0, 8);
        byte[] name = readBuffer(message, 12);
        this.target = name == null ? null
                : new String(name, (this.flags & FLAG_UNICODE) != 0 ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
        this.targetInfo = message.length >= 48 ? readBuffer(message, 40) : null;
    }

    static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    /**
     * The bytes a security buffer at at points to, or null when it is empty.
     *
     * @throws IOException when it points past the message
     */
    static byte[] readBuffer(byte[] b, int at) throws IOException {
        int length = (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
        int offset = readInt(b, at + 4);
        if (length == 0) {
            return null;
        }
        if (offset < 0 || offset + length > b.length) {
            throw new IOException("NTLM buffer out of bounds");
        }
        byte[] out = new byte[length];
        System.arraycopy(b, offset, out, 0, length);
        return out;
    }
}
