package libs;

/** The helpers of the MEGA client; they hand on to the shared ones in HubUtils. */
public final class MegaUtils {
    private MegaUtils() {
    }

    /** Decodes Base64 with the android.util.Base64 flags given (MEGA uses URL-safe, unpadded). */
    public static byte[] base64Decode(int flags, String text) {
        return HubUtils.base64Decode(flags, text);
    }
}
