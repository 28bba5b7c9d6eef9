package libs;

import android.os.Parcel;

/**
 * The path part of a URI, kept in its encoded (cachedPath) and decoded (name) forms. Either form
 * may be AbstractUri.NOT_CACHED and is then worked out from the other on first use.
 */
public abstract class PathBase {
    public volatile String cachedPath;
    public volatile String name;

    public PathBase(String cachedPath, String name) {
        this.cachedPath = cachedPath;
        this.name = name;
    }

    /** The decoded path, decoded from the encoded one on first use. */
    public final String getDecoded() {
        if (name != AbstractUri.NOT_CACHED) {
            return name;
        }
        return name = AbstractUri.decode(cachedPath);
    }

    /**
     * Writes a tag and the forms that are known: 0 with both, 1 with the encoded form, 2 with the
     * decoded form.
     */
    public final void writeTo(Parcel parcel) {
        boolean encodedCached = cachedPath != AbstractUri.NOT_CACHED;
        boolean decodedCached = name != AbstractUri.NOT_CACHED;
        if (encodedCached && decodedCached) {
            parcel.writeInt(0);
            parcel.writeString(cachedPath);
            parcel.writeString(name);
        } else if (encodedCached) {
            parcel.writeInt(1);
            parcel.writeString(cachedPath);
        } else if (decodedCached) {
            parcel.writeInt(2);
            parcel.writeString(name);
        } else {
            throw new IllegalArgumentException("Neither encoded nor decoded");
        }
    }
}
