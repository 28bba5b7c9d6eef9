package libs;

import android.content.Context;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Other name of {@link Bytes}: its helpers (slice, toLong, menus, ...) are reached through this
 * name too, with the few names callers use here handing on to them.
 */
public abstract class ArrayUtil extends Bytes {

    /** A copy of data cut or zero-padded to length bytes. */
    public static byte[] sized(int length, byte[] data) {
        return Arrays.copyOf(data, length);
    }

    /** Other name of slice. */
    public static byte[] copyRange(int from, int to, byte[] data) { return slice(from, to, data); }

    /** Other name of sivEncrypt. */
    public static byte[] encryptSiv(byte[] plaintext, byte[][] associatedData, byte[] key) { return sivEncrypt(plaintext, associatedData, key); }

    /** Other name of readCertificates. */
    public static ArrayList parseCertificates(InputStream stream) throws CertificateException { return readCertificates(stream); }

    /** Other name of inflateMenu. */
    public static ArrayList getListItems(Context context, int menuRes) { return inflateMenu(context, menuRes); }

    /** Other name of {@link TypeCasts#castTo}. */
    public static DocxValue castTo(Class type, Object value) { return TypeCasts.castTo(type, value); }

    /** A tokenizer rule: the token type with the regex (which must have no capturing groups). */
    public static PatternHolder pattern(Object tokenType, String regex) {
        return new PatternHolder(tokenType, Pattern.compile(regex));
    }
}
