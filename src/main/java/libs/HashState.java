package libs;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * The settings shared by the tasks that hash a buffer chunk by chunk: the prepared digest that
 * each task clones, and the salt hashed before every chunk (null for none).
 */
public final class HashState {
    public final MessageDigest messageDigest;
    public final byte[] salt;

    public HashState(MessageDigest messageDigest, byte[] salt) {
        this.messageDigest = messageDigest;
        this.salt = salt;
    }

    /**
     * The bytes of buffer from start to end (clamped to its capacity) as a buffer of their own,
     * sharing buffer's content; buffer's position and limit are left as they are.
     */
    public static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        ByteBuffer view = buffer.duplicate();
        view.position(0);
        view.limit(Math.min(end, buffer.capacity()));
        view.position(start);
        return view.slice();
    }
}
