package libs;

import android.os.Parcel;

/**
 * A hierarchical URI built from its parts: scheme, authority, path, query and fragment. The
 * string form is put together on first use and cached.
 */
public final class ContentUri extends ParsedUri {
    public final String scheme;
    public final UriPart authority;
    public final SlashPath path;
    public final UriPart query;
    public final UriPart fragment;
    public volatile String uriString = AbstractUri.NOT_CACHED;

    public ContentUri(String scheme, UriPart authority, SlashPath path, UriPart query, UriPart fragment) {
        this.scheme = scheme;
        this.authority = authority == null ? UriPart.NULL_VALUE : authority;
        this.path = path == null ? SlashPath.NULL_INSTANCE : path;
        this.query = query == null ? UriPart.NULL_VALUE : query;
        this.fragment = fragment == null ? UriPart.NULL_VALUE : fragment;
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
        if (uriString != AbstractUri.NOT_CACHED) {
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

    /**
     * The parameters of form-encoded text ("a=1&b=2", a URL's query or a request body), names
     * and values percent-decoded ('+' as a space); a name without '=' is given no value. Null or
     * empty text gives no parameters.
     */
    public static OAuthParams decodeQuery(String form) {
        OAuthParams params = new OAuthParams();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                if (eq < 0) {
                    params.put(java.net.URLDecoder.decode(pair, "UTF-8"), null, false);
                } else {
                    params.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), false);
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /**
     * The parameters of a form-encoded body, read to its end as UTF-8 and decoded as
     * {@link #decodeQuery} does; a null body gives no parameters.
     */
    public static OAuthParams decodeForm(java.io.InputStream body) throws java.io.IOException {
        if (body == null) {
            return new OAuthParams();
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = body.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return decodeQuery(out.toString("UTF-8"));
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
