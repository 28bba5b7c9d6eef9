/*
 * Stateless static helpers with no ties between them: integer mixing steps that sum and then
 * rotate or combine, StringBuilder shortcuts, maps between int codes and names for log levels,
 * JSON tokens and sections, and release of several Android resource types.
 */
package libs;

import android.content.ContentProviderClient;
import android.content.res.TypedArray;
import android.drm.DrmManagerClient;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.widget.EditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

import org.conscrypt.OpenSSLProvider;

public abstract class StringUtil {
    // Marker keywords of a known_hosts entry
    public static java.lang.String getTagName(int i) {
        // 1 gives "@cert-authority" and 2 gives "@revoked"; any other value throws
        // NullPointerException through throw null.
        if (i != 1) {
            if (i != 2) {
                throw null;
            }
            return "@revoked";
        }
        return "@cert-authority";
    }

    public static int sumAndApply(int a, int b, int c, int c1) {
        // The sum wraps on int overflow before it goes to MD4Digest.rotateLeft together with c1.
        int sum = a + b + c;
        return MD4Digest.rotateLeft(sum, c1);
    }

    // Rotates the sum left by c1 bits, then adds c2
    public static int rotateAdd(int a, int b, int c, int c1, int c2) {
        int sum = a + b + c;
        // The shifts wrap bits from the top back to the bottom: sum 0x80000000 with c1 = 1 gives
        // 1, and sum 1 with c1 = 3 gives 8.
        int rotated = sum << c1 | sum >>> 32 - c1;
        return rotated + c2;
    }

    public static long multiplyAdd(long a, long b, long c, long c3) {
        // Overflow wraps silently within long.
        return a * b + c + c3;
    }

    public static java.lang.Object getFromEnd(int i, ArrayList list) {
        // i counts back from the end, so 1 gives the last element; 0 or a value above the size
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - i);
    }

    public static java.lang.String appendEditText(EditText editText, StringBuilder stringBuilder, java.lang.String str) {
        // The caller's builder is changed, and the result is its whole content, including any text
        // it already held.
        stringBuilder.append((java.lang.Object) editText.getText());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static java.lang.String appendIoMessage(IOException ex, StringBuilder stringBuilder) {
        // A null message is appended as the text "null".
        java.lang.String msg = ex.getMessage();
        stringBuilder.append(msg);
        return stringBuilder.toString();
    }

    public static java.lang.String appendExceptionMessage(Exception ex, StringBuilder stringBuilder) {
        java.lang.String msg = ex.getMessage();
        stringBuilder.append(msg);
        return stringBuilder.toString();
    }

    public static java.lang.String concatFour(java.lang.String str1, java.lang.String str2, java.lang.String str3, java.lang.String str4) {
        // A null str1 makes the StringBuilder constructor throw NullPointerException; a null later
        // argument is appended as "null".
        return new StringBuilder(str1).append(str2).append(str3).append(str4).toString();
    }

    public static StringBuilder newBuilderTwo(java.lang.String str1, java.lang.String str2) {
        return new StringBuilder(str1).append(str2);
    }

    /** Same as {@link #newBuilderTwo(java.lang.String, java.lang.String)}. */
    public static StringBuilder newBuilder(java.lang.String str1, java.lang.String str2) { return newBuilderTwo(str1, str2); }

    public static StringBuilder newBuilderFive(java.lang.String str1, java.lang.String str2, java.lang.String str3, java.lang.String str4, java.lang.String str5) {
        return new StringBuilder(str1).append(str2).append(str3).append(str4).append(str5);
    }

    public static StringBuilder putTwoPairs(OpenSSLProvider provider, java.lang.String str1, java.lang.String str2, java.lang.String str3, java.lang.String str4) {
        // Both pairs are stored in the provider, and the builder returned is new and empty,
        // unrelated to the arguments.
        provider.put(str1, str2);
        provider.put(str3, str4);
        return new StringBuilder();
    }

    public static Pattern compilePattern(java.lang.Object[] objs, java.util.List list, java.lang.String str) {
        // The list gains a fixed-size list view of objs before the regex is compiled, so an
        // invalid pattern still leaves that entry added when PatternSyntaxException is thrown.
        list.add(Arrays.asList(objs));
        return Pattern.compile(str);
    }

    public static Pattern compilePatternWithFlags(java.lang.Object[] objs, ArrayList list, java.lang.String str, int i) {
        // Same order as compilePattern: the list entry is added before compiling with the flags in
        // i.
        list.add(Arrays.asList(objs));
        return Pattern.compile(str, i);
    }

    public static Asn1ObjectId createUser(java.lang.String str) {
        Asn1ObjectId user = new Asn1ObjectId(str);
        // The caller gets whatever resolve() returns, not the constructed Asn1ObjectId as such.
        return user.resolve();
    }

    public static void appendNumber(int i, Editable editable, java.lang.String str) {
        // The text from ResHelper.getString(i) goes first, then str.
        editable.append(ResHelper.getString(i)).append(str);
    }

    public static void closeQuietly(AutoCloseable autoCloseable) throws Exception {
        // close() is called on a non-null argument, and any exception it throws reaches the
        // caller; a null argument matches none of the instanceof tests.
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
            return;
        }
        if (autoCloseable instanceof ExecutorService) {
            AndroidCompat.shutdownAndAwait(((ExecutorService) autoCloseable));
            return;
        }
        if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
            return;
        }
        if (autoCloseable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) autoCloseable).release();
            return;
        }
        if (autoCloseable instanceof MediaDrm) {
            ((MediaDrm) autoCloseable).release();
            return;
        }
        if (autoCloseable instanceof DrmManagerClient) {
            ((DrmManagerClient) autoCloseable).release();
            return;
        }
        if (autoCloseable instanceof ContentProviderClient) {
            ((ContentProviderClient) autoCloseable).release();
            return;
        }
        // Not a closeable type that is handled here
        Errors.unsupported();
    }

    public static void appendAndPut(StringBuilder sb, java.lang.String str1, java.lang.String str2, OpenSSLProvider provider, java.lang.String str3) {
        // The builder keeps str1 and str2 afterwards, and the provider stores its whole text under
        // str3, including anything it held before.
        sb.append(str1);
        sb.append(str2);
        provider.put(str3, sb.toString());
    }

    public static boolean isNotNull(java.lang.Object obj) {
        return obj != null;
    }

    public static int addModulo(int i, int i2, int i3, int i4) {
        // i + i2 wraps on overflow before Serializer.combine is applied with i3, and i4 is added
        // to that result.
        int m = Serializer.combine(i + i2, i3);
        return m + i4;
    }

    public static java.lang.String getLogLevelName(int i) {
        // Codes 1 to 6 map to the same names that getLogLevelFromName maps back; any other code
        // throws NullPointerException.
        switch (i) {
            case 1:
                return "NONE";
            case 2:
                return "ERROR";
            case 3:
                return "WARN";
            case 4:
                return "INFO";
            case 5:
                return "DEBUG";
            case 6:
                return "TRACE";
            default:
                throw null;
        }
    }

    public static java.lang.String getJsonTokenName(int i) {
        // Unlike getLogLevelName, an unknown code returns the four-letter text "null" rather than
        // a null reference or an exception.
        switch (i) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    public static java.lang.String getMobiSectionName(int i) {
        // Codes 1 to 19 have names; as in getJsonTokenName, anything else gives the text "null".
        switch (i) {
            case 1:
                return "HEADER";
            case 2:
                return "CONTENT";
            case 3:
                return "INDEX";
            case 4:
                return "TAGX";
            case 5:
                return "TAG";
            case 6:
                return "IDXT";
            case 7:
                return "FLIS";
            case 8:
                return "FCIS";
            case 9:
                return "FDST";
            case 10:
                return "DATP";
            case 11:
                return "SRCS";
            case 12:
                return "CMET";
            case 13:
                return "AUDI";
            case 14:
                return "VIDE";
            case 15:
                return "END_OF_TEXT";
            case 16:
                return "COVER";
            case 17:
                return "THUMBNAIL";
            case 18:
                return "IMAGE";
            case 19:
                return "UNKNOWN";
            default:
                return "null";
        }
    }

    public static int getLogLevelFromName(java.lang.String str) {
        // Matching is exact and case-sensitive, so "warn" falls to the unknown branch. Every
        // failure path returns 0, a value no matched name produces.
        if (str != null) {
            if (str.equals("NONE")) {
                return 1;
            } else if (str.equals("ERROR")) {
                return 2;
            } else if (str.equals("WARN")) {
                return 3;
            } else if (str.equals("INFO")) {
                return 4;
            } else if (str.equals("DEBUG")) {
                return 5;
            } else if (str.equals("TRACE")) {
                return 6;
            } else {
                java.lang.String message = "No enum constant com.sshtools.common.logger.Log.Level.";
                message = message.concat(str);
                ErrorLog.report(message);
                return 0;
            }
        } else {
            // If Preconditions.fail returns rather than throws, the caller still gets 0.
            Preconditions.fail("Name is null");
            return 0;
        }
    }

    /**
     * The value in lower-case hexadecimal after "0x", as in file position reports: 4096 gives
     * "0x1000".
     */
    public static java.lang.String toHexWithPrefix(long value) {
        // Long.toHexString reads the value as unsigned, so -1 gives "0xffffffffffffffff".
        return "0x" + Long.toHexString(value);
    }

    /** Same as {@link StringHelper#builderOfPair(java.lang.String, java.lang.String)}: a builder holding first then second. */
    public static StringBuilder join(java.lang.String first, java.lang.String second) { return StringHelper.builderOfPair(first, second); }
}
