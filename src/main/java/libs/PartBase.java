package libs;

import android.os.Parcel;

/**
 * One part of a URI, kept in its encoded and decoded forms. Either form may be
 * AbstractUri.NOT_CACHED and is then worked out from the other on first use.
 */
public abstract class PartBase {
    public volatile String encoded;
    public volatile String decoded;

    public PartBase(String encoded, String decoded) {
        this.encoded = encoded;
        this.decoded = decoded;
    }

    /** The decoded form, decoded from the encoded one on first use. */
    public final String getRawValue() {
        if (decoded != AbstractUri.NOT_CACHED) {
            return decoded;
        }
        return decoded = AbstractUri.decode(encoded);
    }

    /** Other name of getRawValue. */
    public final String getValue() {
        return getRawValue();
    }

    /**
     * Writes a tag and the forms that are known: 0 with both, 1 with the encoded form, 2 with the
     * decoded form.
     */
    public final void writeTo(Parcel parcel) {
        boolean encodedCached = encoded != AbstractUri.NOT_CACHED;
        boolean decodedCached = decoded != AbstractUri.NOT_CACHED;
        if (encodedCached && decodedCached) {
            parcel.writeInt(0);
            parcel.writeString(encoded);
            parcel.writeString(decoded);
        } else if (encodedCached) {
            parcel.writeInt(1);
            parcel.writeString(encoded);
        } else if (decodedCached) {
            parcel.writeInt(2);
            parcel.writeString(decoded);
        } else {
            throw new IllegalArgumentException("Neither encoded nor decoded");
        }
    }
}
