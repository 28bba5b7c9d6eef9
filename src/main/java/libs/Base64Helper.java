package libs;

import android.util.Base64;

/**
 * Base64 with android.util.Base64's flags (2: no line wraps).
 */
public final class Base64Helper {
    public static byte[] base64Decode(int flags, String s) {
        return Base64.decode(s, flags);
    }

    public static String base64EncodeToString(int flags, byte[] data) {
        return Base64.encodeToString(data, flags);
    }
}
