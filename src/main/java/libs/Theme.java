package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * An ASN.1 value of a primitive type that keeps its encoded bytes (null when built from a value).
 * Renaming also left here the skin's colour and bitmap helpers that callers reach through this
 * name.
 */
public abstract class Theme extends Asn1TypedValue {
    public byte[] encoded;

    public Theme(Asn1TagType level) {
        this(level, null);
    }

    public Theme(Asn1TagType level, byte[] encoded) {
        super(level);
        this.encoded = encoded;
    }

    /**
     * The skin colour of the key, such as "HIGHLIGHT_POPUP_LIST_ITEM".
     */
    public static int getColor(java.lang.String key) {
        return ThemeManager.getColor(key);
    }

    /**
     * The skin's (tinted) bitmap of the drawable resource, decoded with opts.
     */
    public static Bitmap getBitmap(int res, BitmapFactory.Options opts) {
        return ColorResolver.loadBitmap(res, opts, false);
    }
}
