package libs;

import java.security.AccessController;

public abstract class StringUtils extends StringUtils2 {
    /**
     * Set once at class load: from the privileged property read, else the platform "%n", else
     * "\n".
     */
    public static java.lang.String lineSeparator;

    static {
        try {
            lineSeparator = (java.lang.String) AccessController
                    .doPrivileged(new PropertyReader((byte) 2));
        } catch (Exception e) {
            try {
                lineSeparator = java.lang.String.format("%n");
            } catch (Exception ex) {
                lineSeparator = "\n";
            }
        }
    }

    /**
     * Convert a String of bytes into a byte array.
     *
     * @param bytes
     *     String encoding the bytes - one byte per character.
     * @return a byte array.
     */
    public static byte[] latin1ToBytes(
            java.lang.String bytes) {
        byte[] string = new byte[bytes.length()];
        for (int index = 0; index != string.length; index++) {
            string[index] = (byte) bytes.charAt(index);
        }
        return string;
    }

    /**
     * Convert a byte array to single byte encoding string.
     *
     * @param bytes
     *     byte array to be converted
     * @return a String of characters representing the byte values.
     */
    public static java.lang.String bytesToLatin1(
            byte[] bytes) {
        char[] result = new char[bytes.length];
        for (int index = 0; index != result.length; index++) {
            result[index] = (char) (bytes[index] & 0xff);
        }
        return new java.lang.String(result);
    }

    /**
     * Changes only ASCII A–Z, by adding 32, whatever the default locale. The same instance is
     * returned when nothing changed.
     */
    public static java.lang.String toAsciiLowerCase(
            java.lang.String string) {
        char[] result = string.toCharArray();
        boolean changed = false;
        for (int i = 0; i != result.length; i++) {
            char ch = result[i];
            if ('A' <= ch && 'Z' >= ch) {
                int up = 'z' - 'Z';
                result[i] += up;
                changed = true;
            }
        }
        return changed ? new java.lang.String(result) : string;
    }

    public static void writeUtf8(char[] input, ByteBuffer2 output) {
        int i;

        for (i = 0; i < input.length; i++) {
            char c = input[i];

            if (c < 0x80) {
                output.write(c);
            } else if (c < 0x800) {
                // 2 bytes
                int n0 = 0xc0 | (c >> 6);
                int n1 = 0x80 | (c & 0x3f);

                output.write(n0);
                output.write(n1);
            } else if (c >= 0xd800 && c <= 0xdfff) {
                // Surrogates, P > 0x10000

                int n0, n1, n2, n3;
                // A surrogate pair consumes the next char as its low half. A trailing high
                // surrogate or a leading low surrogate reports an error and stops. Bytes already
                // written stay in output.
                i++;

                if (i >= input.length) {
                    Errors.invalid("invalid UTF-16 codepoint");
                    return;
                }

                char l = input[i];
                if (c > 0xdbff) {
                    Errors.invalid("invalid UTF-16 codepoint");
                    return;
                }

                // UTF16 has now been converted to codepoint cp
                int cp = ((c & 0x3ff) << 10) | (l & 0x3ff);
                cp += 0x10000;

                n0 = 0xf0 | (cp >> 18);
                n1 = 0x80 | (cp >> 12) & 0x3f;
                n2 = 0x80 | (cp >> 6) & 0x3f;
                n3 = 0x80 | cp & 0x3f;

                output.write(n0);
                output.write(n1);
                output.write(n2);
                output.write(n3);
            } else {
                // Other BMP chars take three bytes. For example, U+20AC becomes E2 82 AC.
                int n0 = 0xe0 | (c >> 12);
                int n1 = 0x80 | (c >> 6) & 0x3f;
                int n2 = 0x80 | (c & 0x3f);

                output.write(n0);
                output.write(n1);
                output.write(n2);
            }
        }
    }
    /**
     * Changes only ASCII a–z, by subtracting 32, whatever the default locale. The same instance is
     * returned when nothing changed.
     */
    public static java.lang.String toAsciiUpperCase(
            java.lang.String string) {
        char[] result = string.toCharArray();
        boolean changed = false;
        for (int i = 0; i != result.length; i++) {
            char ch = result[i];
            if ('a' <= ch && 'z' >= ch) {
                int upper = 'Z' - 'z';
                result[i] += upper;
                changed = true;
            }
        }
        return changed ? new java.lang.String(result) : string;
    }

    // The names callers use for members of StringUtils2; each hands on to the fuller one.

    public static java.lang.String trace(Throwable error) { return getStackTraceString(error); }

    public static java.lang.String toStackTraceString(Throwable error) { return getStackTraceString(error); }

    public static java.lang.String getErrorString(Throwable error) { return getStackTraceString(error); }

    public static java.lang.String describeFully(Throwable error) { return getStackTraceString(error); }

    public static java.lang.String toDetails(Throwable error) { return describeThrowable(error); }

    public static java.lang.String normalizeRelative(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String getVolumeName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String toPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String toFileName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String getShortName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String uniqueName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String normalizeLink(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    public static java.lang.String getTitleCase(java.lang.String text) { return capitalizeWords(text); }

    public static java.lang.String trimTrailingSlash(java.lang.String name) { return trimTrailingSeparators(name); }

    public static java.lang.String toValidFileName(java.lang.String name) { return sanitizeFileName(name); }

    public static java.lang.String toSafeName(java.lang.String name) { return sanitizeFileName(name); }

    public static java.lang.String getNameExtension(java.lang.String name) { return getExtension(name); }

    public static int quickHash(java.lang.String text) { return hashString(text); }

    public static java.lang.String fingerprint(java.lang.String text) { return shortHash(text); }

    /** The text of the string resource {@code id}. */
    public static java.lang.String intToFullStr(int id) { return ResHelper.getString(id); }

    public static java.lang.String errorMessageOf(Throwable error) { return getErrorMessage(error); }

    /** The error's own message, which openWith compares with PackageHelper.CANCELLED. */
    public static java.lang.String describe(Throwable error) { return getErrorMessage(error); }

    public static java.lang.String appendLabel(int resId, java.lang.String suffix, StringBuilder builder) { return BuilderUtil.appendResourceText(resId, suffix, builder); }

    public static java.lang.String formatLabel(int resId, java.lang.String suffix, StringBuilder builder) { return BuilderUtil.appendResourceText(resId, suffix, builder); }

    /** True when path is a content:// uri (see {@link StringUtils2#isContentUri}). */
    public static boolean isContentPath(String path) { return StringUtils2.isContentUri(path); }

    /** The key an account is stored under for {@code url}; see StringUtils2.normalizeUrl. */
    public static String toId(String url) { return StringUtils2.normalizeUrl(url); }

    /**
     * The target a Windows ".lnk" shortcut on a share is followed through: its own path, which
     * the share's client resolves when it lists or reads it (paths through a ".lnk/" segment
     * reach the shortcut's target).
     */
    public static String resolveLinkTarget(String path) { return path; }

    /** The two strings one after the other. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
