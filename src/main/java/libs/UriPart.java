package libs;

import android.os.Parcel;

public class UriPart extends PartBase {

    public static final EmptyUriPart EMPTY_VALUE;
    public static final EmptyUriPart NULL_VALUE;

    static {
        NULL_VALUE = new EmptyUriPart(null, null);
        EMPTY_VALUE = new EmptyUriPart("", "");
    }

    /**
     * s is checked before s2. A null or empty s returns a shared constant whatever s2 is. Only two
     * non-empty strings allocate a new value.
     */
    public static UriPart of(final java.lang.String s, final java.lang.String s2) {
        if (s == null) {
            return UriPart.NULL_VALUE;
        }
        if (s.length() == 0) {
            return UriPart.EMPTY_VALUE;
        }

        if (s2 == null) {
            return UriPart.NULL_VALUE;
        }
        if (s2.length() == 0) {
            return UriPart.EMPTY_VALUE;
        }

        return new UriPart(s, s2);
    }

    /**
     * A leading 0 reads both strings, 1 reads only the first and 2 only the second. The side that
     * is not read becomes NOT_CACHED.
     */
    public static UriPart readFromParcel(final Parcel parcel) {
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

    public UriPart(java.lang.String b, java.lang.String c) {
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
