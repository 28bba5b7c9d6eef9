package libs;

import java.lang.reflect.Method;

/**
 * State that several workers carry, told apart by how it was made:
 * <ul>
 * <li>{@code new CipherState(address, name)}: a network of this device to scan, by one of its
 * addresses, its interface's name and its prefix length;</li>
 * <li>{@code new CipherState()}: the scratch space of a line breaker (its characters, their
 * widths, the break offsets found);</li>
 * <li>the state of a file system volume read through it ({@link #bootSector});</li>
 * <li>{@code new CipherState(resourceTable, locale)}: the listener of a compiled manifest's
 * XML that gathers the app's facts into {@link #result} (an ApkInfo).</li>
 * </ul>
 * It also keeps what line breaking learns once about the platform: the emoji factory and its
 * private-use range, and which characters lines may break around.
 */
public class CipherState implements ResultListener {
    /** The private-use code points drawn as emoji bitmaps; -1 when there are none. */
    public static int minPua;
    public static int maxPua;
    /** The platform's emoji factory (found by reflection), or null. */
    public static Object emojiFactory;
    /** Its method giving the bitmap of an emoji code point. */
    public static Method bitmapMethod;

    /** The 128 words of a memory block that the Argon2 permutation mixes in place. */
    public long[] blocks;

    /** An address of a network to scan, and its interface's name. */
    public Object address;
    public Object name;
    /** The prefix length of the network. */
    public int prefixLength = 24;

    /** The boot sector of the volume read. */
    public Object bootSector;
    /** The device the volume is read from. */
    public java.nio.channels.SeekableByteChannel device;

    /** Line breaking: the characters of the paragraph, their widths, the breaks found. */
    public Object chars;
    public Object widthBuf;
    public Object breaks = new int[16];
    public int breakCount;
    /** Whether emoji bitmaps can be had (an AtomicBoolean), once looked up. */
    public Object puaAvailable;

    /** The resource table the manifest's values are resolved with, and the locale. */
    public Object resourceTable;
    public java.util.Locale locale;
    /** What the manifest says of the app (an ApkInfo), filled as its elements arrive. */
    public Object result;

    public CipherState() {
    }

    public CipherState(Object resourceTable, java.util.Locale locale) {
        this.resourceTable = resourceTable;
        this.locale = locale;
        this.result = new ApkInfo();
    }

    /**
     * Takes the app's facts from the manifest's elements: package and version from manifest,
     * the SDK versions from uses-sdk, label and icon from application.
     */
    @Override
    public void onProgress(Meta element) {
        if (!(result instanceof ApkInfo) || element.attributes == null) {
            return;
        }
        ApkInfo info = (ApkInfo) result;
        String tag = (String) element.name;
        for (UsbHelper attribute : (UsbHelper[]) ((MultiTypeHolder) element.attributes).value) {
            if (attribute == null) {
                continue;
            }
            // The attribute's name is kept in second and its resolved text in fifth.
            String name = (String) attribute.second;
            String value = (String) attribute.fifth;
            if ("manifest".equals(tag)) {
                if ("package".equals(name)) {
                    info.packageName = value;
                } else if ("versionCode".equals(name)) {
                    try {
                        info.versionCode = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        info.versionCode = null;
                    }
                } else if ("versionName".equals(name)) {
                    info.versionName = value;
                }
            } else if ("uses-sdk".equals(tag)) {
                if ("minSdkVersion".equals(name)) {
                    info.minSdkVersion = value;
                } else if ("targetSdkVersion".equals(name)) {
                    info.targetSdkVersion = value;
                } else if ("maxSdkVersion".equals(name)) {
                    info.maxSdkVersion = value;
                }
            } else if ("application".equals(tag)) {
                if ("label".equals(name)) {
                    info.label = value;
                } else if ("icon".equals(name)) {
                    info.icon = value;
                }
            }
        }
    }

    /** The end of a namespace's scope says nothing of the app. */
    @Override
    public void onNamespaceEnd(MultipartHeader header) {
        // nothing to take from it
    }

    /** Namespace declarations say nothing of the app. */
    @Override
    public void onError(KeyCredentials namespace) {
        // nothing to take from it
    }

    /** Text content says nothing of the app. */
    @Override
    public void onFinish(SessionRouter text) {
        // nothing to take from it
    }

    /** The end of an element says nothing of the app. */
    @Override
    public void onResult(KeyCredentials end) {
        // nothing to take from it
    }

    public CipherState(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** Adds a line break at offset. */
    public void addBreak(int offset) {
        int[] b = (int[]) breaks;
        if (breakCount == b.length) {
            b = java.util.Arrays.copyOf(b, b.length * 2);
            breaks = b;
        }
        b[breakCount++] = offset;
    }

    /**
     * Whether a line may break next to the character: CJK ideographs, kana, Yi and wide digits;
     * small kana and prolonged sound marks may not start a line, so they count only when
     * includeNonStarters is set.
     */
    public static boolean canBreakAt(char c, boolean includeNonStarters) {
        if (c >= '\u2E80' && c <= '\u2FFF' || c == '\u3000') {
            return true;
        }
        if (c >= '\u3040' && c <= '\u309F') {
            if (!includeNonStarters) {
                switch (c) {
                    case '\u3041': case '\u3043': case '\u3045': case '\u3047': case '\u3049':
                    case '\u3063': case '\u3083': case '\u3085': case '\u3087': case '\u308E':
                    case '\u3095': case '\u3096': case '\u309B': case '\u309C': case '\u309D':
                    case '\u309E':
                        return false;
                    default:
                        break;
                }
            }
            return true;
        }
        if (c >= '\u30A0' && c <= '\u30FF') {
            if (!includeNonStarters) {
                switch (c) {
                    case '\u30A0': case '\u30A1': case '\u30A3': case '\u30A5': case '\u30A7':
                    case '\u30A9': case '\u30C3': case '\u30E3': case '\u30E5': case '\u30E7':
                    case '\u30EE': case '\u30F5': case '\u30F6': case '\u30FB': case '\u30FC':
                    case '\u30FD': case '\u30FE':
                        return false;
                    default:
                        break;
                }
            }
            return true;
        }
        return c >= '\u3400' && c <= '\u4DB5' || c >= '\u4E00' && c <= '\u9FBB' || c >= '\uF900' && c <= '\uFAD9'
                || c >= '\uA000' && c <= '\uA4CF' || c >= '\uFE62' && c <= '\uFE66' || c >= '\uFF10' && c <= '\uFF19';
    }
}
