package libs;

import android.os.Parcel;

/**
 * A hierarchical URI built from its parts: scheme, authority, path, query and fragment. The
 * string form is put together on first use and cached.
 */
public final class ContentUri extends ParsedUri {
    public final String scheme;
    public final TextValue2 authority;
    public final SlashPath path;
    public final TextValue2 query;
    public final TextValue2 fragment;
    public volatile String uriString = Defaults2.NOT_CACHED;

    public ContentUri(String scheme, TextValue2 authority, SlashPath path, TextValue2 query, TextValue2 fragment) {
        this.scheme = scheme;
        this.authority = authority == null ? TextValue2.NULL_VALUE : authority;
        this.path = path == null ? SlashPath.NULL_INSTANCE : path;
        this.query = query == null ? TextValue2.NULL_VALUE : query;
        this.fragment = fragment == null ? TextValue2.NULL_VALUE : fragment;
    }

    @Override
    public String getScheme() {
        return scheme;
    }

    @Override
    public boolean isHierarchical() {
        return true;
    }

    @Override
    public String getEncodedAuthority() {
        return authority.getTextValue();
    }

    @Override
    public String getAuthority() {
        return authority.getRawValue();
    }

    @Override
    public String getPath() {
        return path.getDecoded();
    }

    @Override
    public String getQuery() {
        return query.getRawValue();
    }

    @Override
    public String getFragment() {
        return fragment.getRawValue();
    }

    /**
     * Puts the encoded parts together: "scheme:" when there is a scheme, "//authority" when there
     * is an authority, then the path, "?query" and "#fragment".
     */
    @Override
    public String toString() {
        if (uriString != Defaults2.NOT_CACHED) {
            return uriString;
        }
        StringBuilder builder = new StringBuilder();
        if (scheme != null) {
            builder.append(scheme).append(':');
        }
        String encodedAuthority = authority.getTextValue();
        if (encodedAuthority != null) {
            builder.append("//").append(encodedAuthority);
        }
        String encodedPath = path.getPath();
        if (encodedPath != null) {
            builder.append(encodedPath);
        }
        String encodedQuery = query.getTextValue();
        if (encodedQuery != null) {
            builder.append('?').append(encodedQuery);
        }
        String encodedFragment = fragment.getTextValue();
        if (encodedFragment != null) {
            builder.append('#').append(encodedFragment);
        }
        return uriString = builder.toString();
    }

    /** Logs one step of signing a request (a name and its value) to the debug log. */
    public static void debug(String name, String value) {
        AppLog.debugTagged("OAuth", name + ": " + value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes tag 3 and the parts in the order TypedParcelCreator reads them back. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(3);
        dest.writeString(scheme);
        authority.writeTo(dest);
        path.writeTo(dest);
        query.writeTo(dest);
        fragment.writeTo(dest);
    }
}
