package libs;

import android.os.Parcel;

public class TextValue2 extends PartBase {

    public static final StringPair2 EMPTY_VALUE;
    public static final StringPair2 NULL_VALUE;

    static {
        NULL_VALUE = new StringPair2(null, null);
        EMPTY_VALUE = new StringPair2("", "");
    }

    /**
     * s is checked before s2. A null or empty s returns a shared constant whatever s2 is. Only two
     * non-empty strings allocate a new value.
     */
    public static TextValue2 of(final java.lang.String s, final java.lang.String s2) {
        if (s == null) {
            return TextValue2.NULL_VALUE;
        }
        if (s.length() == 0) {
            return TextValue2.EMPTY_VALUE;
        }

        if (s2 == null) {
            return TextValue2.NULL_VALUE;
        }
        if (s2.length() == 0) {
            return TextValue2.EMPTY_VALUE;
        }

        return new TextValue2(s, s2);
    }

    /**
     * A leading 0 reads both strings, 1 reads only the first and 2 only the second. The side that
     * is not read becomes NOT_CACHED.
     */
    public static TextValue2 readFromParcel(final Parcel parcel) {
        final int int1 = parcel.readInt();
        if (int1 == 0) {
            return of(parcel.readString(), parcel.readString());
        }
        java.lang.String id = AbstractUri.NOT_CACHED;
        if (int1 != 1) {
            if (int1 == 2) {
                return of(id, parcel.readString());
            }
            ErrorLog.illegalArgument(IntFormatter.prefixed(int1, "Unknown representation: "));
            return null;
        }
        return of(parcel.readString(), id);
    }

    public TextValue2(java.lang.String b, java.lang.String c) {
        super(b, c);
    }

    // Computes the encoded form lazily from the decoded one when it has not been cached yet.
    public final java.lang.String getTextValue() {
        // Compared by reference, so only the NOT_CACHED instance itself counts as uncached.
        if (this.encoded != AbstractUri.NOT_CACHED) {
            return this.encoded;
        }
        return this.encoded = AbstractUri.encode(this.decoded, null);
    }
}
