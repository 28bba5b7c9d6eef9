package libs;

import android.graphics.Bitmap;

import org.bouncycastle.math.ec.custom.sec.SecP384R1Field;
import org.bouncycastle.math.raw.Nat;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Base of the charstring operators, which run one decoded font charstring command. It also holds
 * shared helpers: unsigned multi-word arithmetic over little-endian int arrays, arithmetic in the
 * P-384 field, bitmap encoding with options, HTTP status texts and credential hashes, and the
 * customizable menus' keys and names.
 */
public abstract class CharStringBase {
    /** The bitmap encoding option: a Bitmap.CompressFormat; unset picks PNG for alpha, else JPEG. */
    public static final OptionKey FORMAT = new OptionKey("bitmap.compressFormat", null);

    /** The bitmap encoding quality option, 0 to 100. */
    public static final OptionKey QUALITY = new OptionKey("bitmap.compressQuality", 90);

    /** The P-384 prime, 2^384 - 2^128 - 2^96 + 2^32 - 1, as twelve little-endian words. */
    public static final int[] PRIME = Nat.fromBigInteger(384, BigInteger.ONE.shiftLeft(384)
            .subtract(BigInteger.ONE.shiftLeft(128)).subtract(BigInteger.ONE.shiftLeft(96))
            .add(BigInteger.ONE.shiftLeft(32)).subtract(BigInteger.ONE));

    /**
     * The string ids of the customizable menus, indexed by the number their order is saved under.
     */
    private static final int[] MENU_KEYS = {
            StringResourceIdsR.main_menu, StringResourceIdsR.navbar_menu, StringResourceIdsR.tab_menu,
            StringResourceIdsR.tool_bar, StringResourceIdsR.action_bar, StringResourceIdsR.action_menu,
            StringResourceIdsR.add_menu, StringResourceIdsR.dotfile_menu, StringResourceIdsR.sort_menu,
            StringResourceIdsR.view_menu, StringResourceIdsR.select_menu, StringResourceIdsR.servers_menu,
            StringResourceIdsR.bookmark_menu, StringResourceIdsR.settings_list,
            StringResourceIdsR.editor_text_menu, StringResourceIdsR.gallery_menu,
            StringResourceIdsR.player_menu, StringResourceIdsR.reader_menu, StringResourceIdsR.viewer_html,
            StringResourceIdsR.net_list, StringResourceIdsR.hashes, StringResourceIdsR.key_bar,
            StringResourceIdsR.breadcrumb_menu};

    /**
     * Runs one command with its operands and returns what it produces.
     */
    public abstract List runCommand(ArrayList arguments, CharStringCommand command);

    // Menus.

    /**
     * The menu saved under the given number (0 main menu ... 22 breadcrumb menu): its string id.
     */
    public static int menuKey(int type) {
        return MENU_KEYS[type];
    }

    /**
     * The menu whose items the sortable list shows.
     */
    public static int getListTitle(int type) {
        return menuKey(type);
    }

    /**
     * The menu's name as the settings show it.
     */
    public static String getItemName(int type) {
        return ResHelper.getString(menuKey(type));
    }

    // HTTP.

    /**
     * The reason phrase of an HTTP status code; "Unknown" for codes not listed.
     */
    public static String statusText(int status) {
        switch (status) {
            case 100: return "Continue";
            case 101: return "Switching Protocols";
            case 200: return "OK";
            case 201: return "Created";
            case 202: return "Accepted";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 207: return "Multi-Status";
            case 301: return "Moved Permanently";
            case 302: return "Found";
            case 303: return "See Other";
            case 304: return "Not Modified";
            case 307: return "Temporary Redirect";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 406: return "Not Acceptable";
            case 408: return "Request Timeout";
            case 409: return "Conflict";
            case 411: return "Length Required";
            case 412: return "Precondition Failed";
            case 413: return "Payload Too Large";
            case 414: return "URI Too Long";
            case 415: return "Unsupported Media Type";
            case 416: return "Range Not Satisfiable";
            case 423: return "Locked";
            case 500: return "Internal Server Error";
            case 501: return "Not Implemented";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            case 507: return "Insufficient Storage";
            default: return "Unknown";
        }
    }

    /**
     * The status of a status line: the code and its reason phrase ("404 Not Found").
     */
    public static String toText(int status) {
        return status + " " + statusText(status);
    }

    /**
     * The stored form of a server password: the hex MD5 of "username:realm:password" with the
     * HTTP server's digest realm, so that it serves as the digest's HA1 as well.
     */
    public static String encodePassword(String username, String password) {
        return HashUtils.hashBytes("MD5", (username + ":Web Authentication:" + password).getBytes(StandardCharsets.UTF_8));
    }

    // Other name of encodePassword.
    public static String credentialHash(String username, String password) { return encodePassword(username, password); }

    /**
     * The bytes of a Base64 text.
     */
    public static byte[] decodeBase64(String text) {
        return Base64.getDecoder().decode(text.trim());
    }

    // Other name of decodeBase64.
    public static byte[] decode(String text) { return decodeBase64(text); }

    // Bitmaps.

    /**
     * Writes the bitmap to out in the FORMAT and QUALITY of options, then closes out. Returns
     * whether the bitmap was written.
     */
    public static boolean compress(Bitmap bitmap, OutputStream out, OptionValues options) {
        Bitmap.CompressFormat format = (Bitmap.CompressFormat) options.getValue(FORMAT);
        if (format == null) {
            format = bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        }
        int quality = ((Integer) options.getValue(QUALITY)).intValue();
        try {
            return bitmap.compress(format, quality, out);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Other name of compress.
    public static boolean writeBitmap(Bitmap bitmap, OutputStream out, OptionValues options) { return compress(bitmap, out, options); }

    // Unsigned arithmetic on little-endian int words.

    /** z = x + y over len words; returns the carry out. */
    public static int addRaw(int len, int[] x, int[] y, int[] z) {
        return Nat.add(len, x, y, z);
    }

    /** z = 2x over len words; returns the carry out. */
    public static int addWithCarry(int len, int[] x, int[] z) {
        return Nat.add(len, x, x, z);
    }

    /** z += x over len words; returns the carry out. */
    public static int addTo(int len, int[] x, int[] z) {
        return Nat.addTo(len, x, z);
    }

    /** z += the unsigned word x over len words; returns the carry out. */
    public static int addTo(int len, int x, int[] z) {
        return Nat.addWordTo(len, x, z);
    }

    // Other name of addTo(int, int, int[]).
    public static int addScaledCarry(int len, int x, int[] z) { return addTo(len, x, z); }

    /** z += x, a 33-bit value: x at word 0 and 1 at word 1; returns the carry out of len words. */
    public static int addConstant(int len, int x, int[] z) {
        return Nat.add33To(len, x, z);
    }

    // Other names of addConstant.
    public static int addConstantTo(int len, int x, int[] z) { return addConstant(len, x, z); }
    public static int reduce(int len, int x, int[] z) { return addConstant(len, x, z); }

    /** z = x + 1 over len words; returns the carry out. */
    public static int increment(int len, int[] x, int[] z) {
        return Nat.inc(len, x, z);
    }

    // Other name of increment.
    public static int negateLimbs(int len, int[] x, int[] z) { return increment(len, x, z); }

    /** Adds 1 to z from word pos up, over len words; returns the carry out. */
    public static int incrementAt(int len, int pos, int[] z) {
        return Nat.incAt(len, z, pos);
    }

    // Other names of incrementAt.
    public static int incrementFrom(int len, int pos, int[] z) { return incrementAt(len, pos, z); }
    public static int propagateBorrow(int len, int pos, int[] z) { return incrementAt(len, pos, z); }

    /**
     * Ripples a borrow (a carry of -1) into z from word pos up, over len words; returns -1 when it
     * runs out of the top word, else 0.
     */
    public static int propagateCarry(int len, int pos, int[] z) {
        return Nat.decAt(len, z, pos);
    }

    /** z = x shifted up one bit with c's low bit coming in; returns the bit shifted out. */
    public static int shiftUpBit(int len, int c, int[] x, int[] z) {
        return Nat.shiftUpBit(len, x, c, z);
    }

    // Other name of shiftUpBit.
    public static int copyWithCarry(int len, int c, int[] x, int[] z) { return shiftUpBit(len, c, x, z); }

    /** z = x - y over len words; returns the borrow (-1) or 0. */
    public static int subRaw(int len, int[] x, int[] y, int[] z) {
        return Nat.sub(len, x, y, z);
    }

    // Other name of subRaw.
    public static int subtractFromModulus(int len, int[] x, int[] y, int[] z) { return subRaw(len, x, y, z); }

    /** z += 1 over 16 words, the carry step of the P-521 reduction; returns the carry out. */
    public static int getReductionCarry(int[] z) {
        return Nat.inc(16, z);
    }

    /** Whether x >= y over len words. */
    public static boolean greaterOrEqual(int len, int[] x, int[] y) {
        return Nat.gte(len, x, y);
    }

    // Other name of greaterOrEqual.
    public static boolean isGreaterOrEqual(int len, int[] x, int[] y) { return greaterOrEqual(len, x, y); }

    /** Whether x and y agree over len words. */
    public static boolean isEqual(int len, int[] x, int[] y) {
        return Nat.eq(len, x, y);
    }

    // Other name of isEqual.
    public static boolean equalsArray(int len, int[] x, int[] y) { return isEqual(len, x, y); }

    /** Whether x is 0 over len words. */
    public static boolean isZero(int len, int[] x) {
        return Nat.isZero(len, x);
    }

    // Other name of isZero.
    public static boolean isZeroArray(int len, int[] x) { return isZero(len, x); }

    /** Whether x is 1 over len words. */
    public static boolean isOne(int len, int[] x) {
        return Nat.isOne(len, x);
    }

    // Other name of isOne.
    public static boolean isOneArray(int len, int[] x) { return isOne(len, x); }

    /** The lowest bit of x. */
    public static int lowestBit(int[] x) {
        return x[0] & 1;
    }

    // Other name of lowestBit.
    public static int getLowBit(int[] x) { return lowestBit(x); }

    /** x over len words as a non-negative BigInteger. */
    public static BigInteger toBigInteger(int len, int[] x) {
        return Nat.toBigInteger(len, x);
    }

    // The P-384 field, elements as twelve words.

    /** z = x * y mod PRIME. */
    public static void multiply(int[] x, int[] y, int[] z) {
        SecP384R1Field.multiply(x, y, z);
    }

    /** z = x * x mod PRIME. */
    public static void square(int[] x, int[] z) {
        SecP384R1Field.square(x, z);
    }

    /** z = x squared n times mod PRIME. */
    public static void squareTimes(int n, int[] x, int[] z) {
        SecP384R1Field.squareN(x, n, z);
    }

    /** z = x - y mod PRIME. */
    public static void subtract(int[] x, int[] y, int[] z) {
        SecP384R1Field.subtract(x, y, z);
    }

    /** z -= PRIME, for a sum that reached or passed it; the result wraps into 384 bits. */
    public static void subtractPrime(int[] z) {
        Nat.sub(12, z, PRIME, z);
    }
}
