package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * NameCipher under the other name its callers use, with its helpers under their other names and
 * the device key cache.
 */
public abstract class ByteCodec2 extends NameCipher {

    /** The key derived from the device id, cut or padded to 16 bytes; null until first built. */
    public static byte[] cachedData;

    /** The shared XMP zero-padding instance, kept once built. */
    public static java.lang.Object listener;

    // Other names of NameCipher's helpers.
    public static java.lang.String encryptWithDefaultKey(java.lang.String decoded) { return encryptDefault(decoded); }
    public static java.lang.String encode(java.lang.String decoded) { return encryptDefault(decoded); }
    public static java.lang.String decode(java.lang.String encoded, boolean isTrail) { return decryptWithMode(encoded, isTrail); }
    public static java.lang.String decryptWithDefaultKey(java.lang.String encoded, boolean isTrail) { return decryptWithMode(encoded, isTrail); }
    public static boolean handleKeyDown(int keyCode, java.lang.Object menuHandler) { return handleKeyEvent(keyCode, menuHandler); }
    public static boolean handleBack(java.lang.Object menuHandler) { return pollPending(menuHandler); }
    public static int[] decodePixels(byte[] data) { return decodeImage(data); }
    public static void validate(EcPoint point) { checkResult(point); }
    public static ArrayList collectItems(List values) { return removeConsecutiveDuplicates(values); }
}
