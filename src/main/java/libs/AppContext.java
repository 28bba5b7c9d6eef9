package libs;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.fenbemex.activities.BaseActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The application's context and the state that AppImpl and the screens set and read: the
 * application context, its content resolver, uid and main-thread handler (set by
 * AppImpl.attachBaseContext), the activity in front (set by BaseActivity), the device's
 * performance level, plus the small parsing and encoding helpers the app shares.
 */
public final class AppContext {

    /** The application's base context; AppImpl.attachBaseContext sets it first. */
    public static Context context;
    /** The application's content resolver. */
    public static ContentResolver resolver;
    /** The application's Linux uid. */
    public static int uid;
    /**
     * True when the platform and the app's target SDK are both at least 30 (Android 11): the
     * app then works with all-files access and scoped storage, not the legacy storage permissions.
     */
    public static boolean targetSdkAtLeast30;
    /** The shared handler of the main thread; AppImpl sets it once its looper is known. */
    public static Handler mainHandler;
    /** A handler of the main thread created with this class. */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** The activity in front, set by BaseActivity when it is created or resumed. */
    public static BaseActivity currentActivity;
    /** The Android user name taken from the app's data folder ("0" for the owner). */
    public static String userName;

    /** The number of processors the VM may use. */
    public static final int coreCount = Runtime.getRuntime().availableProcessors();
    /**
     * The device's performance level, 1 (weakest) to 5, from the VM's heap limit and the
     * processor count; animations and larger caches need at least 4.
     */
    public static final int level = performanceLevel();
    public static final int sdkInt = level;
    public static final int performanceClass = level;
    public static final int apiLevel = level;
    public static final int value = level;
    public static final int intValue = level;
    public static final int state = level;
    /** The default network timeout in seconds. */
    public static final int defaultTimeout = 30;

    /** CRC-32 fingerprints of the signing certificates this app accepts. */
    public static final HashSet trustedFingerprints = new HashSet();
    public static final HashSet knownUrls = trustedFingerprints;
    public static final HashSet allowed = trustedFingerprints;
    public static final HashSet agreementChannels = trustedFingerprints;
    public static final HashSet handlers = trustedFingerprints;

    /** Intents that delivered content URIs, keyed by the URI string. */
    public static final HashMap pendingIntents = new HashMap();
    public static final HashMap sharedIntents = pendingIntents;

    /** The charset the app reads and writes text in: UTF-8. */
    public static final Charset charset = StandardCharsets.UTF_8;
    public static final Charset utf8 = charset;
    public static final Charset defaultCharset = charset;
    public static final Charset encoding = charset;

    /** One instance, which loading this class makes. */
    public static final AppContext instance = new AppContext();

    /**
     * Rates the device from 1 to 5: a heap limit of 32 MB or less gives 1, 64 MB 2, 128 MB 3,
     * more 4, and 5 when there are also at least 4 processors and more than 256 MB.
     */
    private static int performanceLevel() {
        long heapMb = Runtime.getRuntime().maxMemory() / 1048576L;
        if (heapMb <= 32L) {
            return 1;
        }
        if (heapMb <= 64L) {
            return 2;
        }
        if (heapMb <= 128L) {
            return 3;
        }
        return heapMb > 256L && coreCount >= 4 ? 5 : 4;
    }

    /** Makes sure the main-thread handler exists. */
    public static void init() {
        getMainHandler();
    }

    /** The application context. */
    public static Context get() {
        return context;
    }

    /** The app's package name. */
    public static String getAppPackageName() {
        return context.getPackageName();
    }

    public static String packageName() { return getAppPackageName(); }
    public static String getPackageName() { return getAppPackageName(); }
    public static String getAppPackage() { return getAppPackageName(); }
    public static String getPackage() { return getAppPackageName(); }
    public static String getAppId() { return getAppPackageName(); }

    /** The shared main-thread handler, made here if AppImpl has not set it yet. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getHandler() { return getMainHandler(); }
    public static Handler handler() { return getMainHandler(); }
    public static Handler mainHandler() { return getMainHandler(); }
    public static Handler uiHandler() { return getMainHandler(); }

    /** A new handler of the main thread, for an owner that removes its own callbacks. */
    public static Handler createHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static Handler newHandler() { return createHandler(); }

    /**
     * Runs the task on a new thread and waits for it to end. Returns false when the waiting
     * thread was interrupted first.
     */
    public static boolean runAndWait(Runnable task) {
        Thread thread = new Thread(task);
        thread.start();
        try {
            thread.join();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public static void runTask(Runnable task) { runAndWait(task); }

    /** Whether the device has a connected network. */
    public static boolean isOnline(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** The screen's size in pixels and its density, e.g. "1080x1920 420dpi". */
    public static String getDisplayInfo() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels + " " + dm.densityDpi + "dpi";
    }

    /**
     * The resource folder suffix of a density: 120 gives "-ldpi", 160 "-mdpi", 0 none, 0xFFFE
     * "-anydpi", 0xFFFF "-nodpi", and other values "-&lt;value&gt;dpi".
     */
    public static String densitySuffix(int density) {
        switch (density) {
            case 0:
                return "";
            case 120:
                return "-ldpi";
            case 160:
                return "-mdpi";
            case 213:
                return "-tvdpi";
            case 240:
                return "-hdpi";
            case 320:
                return "-xhdpi";
            case 480:
                return "-xxhdpi";
            case 640:
                return "-xxxhdpi";
            case 0xFFFE:
                return "-anydpi";
            case 0xFFFF:
                return "-nodpi";
            default:
                return "-" + density + "dpi";
        }
    }

    /** Packs a small id into the low 4 bits of a cache key, above which the key is kept. */
    public static long packKey(byte id, long cacheKey) {
        return (cacheKey << 4) | (id & 0xF);
    }

    /** The decimal int in text (spaces around it allowed), or def when there is none. */
    public static int parseIntOrDefault(int def, String text) {
        if (text == null) {
            return def;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(int def, String text) { return parseIntOrDefault(def, text); }
    public static int parseIntOr(int def, String text) { return parseIntOrDefault(def, text); }
    public static int toInt(int def, String text) { return parseIntOrDefault(def, text); }
    public static int toIntOr(int def, String text) { return parseIntOrDefault(def, text); }
    public static int parseOr(int def, String text) { return parseIntOrDefault(def, text); }
    public static int parseIndex(int def, String text) { return parseIntOrDefault(def, text); }
    public static int valueOrDefault(int def, String text) { return parseIntOrDefault(def, text); }
    public static int getUserId(int def, String text) { return parseIntOrDefault(def, text); }
    public static int getUserDataDir(int def, String text) { return parseIntOrDefault(def, text); }
    public static int getResourceId(int def, String text) { return parseIntOrDefault(def, text); }
    public static int indexOfAlias(int def, String text) { return parseIntOrDefault(def, text); }
    public static int setInt(int def, String text) { return parseIntOrDefault(def, text); }

    /** The decimal int in text as an Integer, or def when there is none. */
    public static Integer toInteger(int def, String text) {
        return parseIntOrDefault(def, text);
    }

    /** The decimal int in text; throws NumberFormatException when there is none. */
    public static Integer toInteger(String text) {
        return Integer.valueOf(text.trim());
    }

    public static Integer parseKey(String text) { return toInteger(text); }

    /** The decimal long in text (spaces around it allowed), or def when there is none. */
    public static long parseLongOrDefault(long def, String text) {
        if (text == null) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long parseLong(long def, String text) { return parseLongOrDefault(def, text); }
    public static long parseLongOr(long def, String text) { return parseLongOrDefault(def, text); }
    public static long toLong(long def, String text) { return parseLongOrDefault(def, text); }
    public static long getStringValue(long def, String text) { return parseLongOrDefault(def, text); }
    public static long parseDuration(long def, String text) { return parseLongOrDefault(def, text); }

    /** The float in text, or def when there is none. */
    public static float parseFloatOr(float def, String text) {
        if (text == null) {
            return def;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A hex number with or without "0x" (up to 32 bits), or 0 when there is none. */
    public static int parseHex(String text) {
        if (text == null) {
            return 0;
        }
        String s = text.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        try {
            return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True for "true" (any case) or "1". */
    public static boolean parseBool(String text) {
        if (text == null) {
            return false;
        }
        String s = text.trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean toBoolean(String text) { return parseBool(text); }

    /** The value limited to min..max. */
    public static int clamp(long value, int min, int max) {
        return (int) (value < min ? min : (value > max ? max : value));
    }

    public static int clamp(int value, int min, int max) { return clamp((long) value, min, max); }

    /** -1, 0 or 1 as a is less than, equal to or greater than b. */
    public static int compareLongs(long a, long b) {
        return Long.compare(a, b);
    }

    /** The value as text. */
    public static String toText(Object value) {
        return String.valueOf(value);
    }

    public static String formatValue(Object value) { return toText(value); }

    /** The text URL-encoded in UTF-8 ("" for null). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String encodeField(String text) { return encode(text); }
    public static String encodeState(String text) { return encode(text); }

    /** URL-decoded UTF-8 text ("" for null); text that cannot be decoded comes back as is. */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String decodeField(String text) { return decode(text); }
    public static String decodeValue(String text) { return decode(text); }
    public static String decodePath(String text) { return decode(text); }

    /** The MD5 digest of the text's UTF-8 bytes in lower-case hex. */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
