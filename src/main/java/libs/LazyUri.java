package libs;

import android.os.Parcel;

/**
 * Lazily parsed URI. -2 marks an index not computed yet and -1 marks a character that is absent.
 * Each part is cached after its first request.
 */
public final class LazyUri extends ParsedUri {
    public final String uriString;
    public volatile int schemeEnd;
    public UriPart authority;
    public SlashPath cachedPath;
    public UriPart cachedFragment;
    public UriPart query;
    public volatile int cachedFragmentIndex;
    public volatile String scheme;

    public LazyUri(String uriString) {
        this.schemeEnd = -2;
        this.cachedFragmentIndex = -2;
        // NOT_CACHED is compared by reference, so a null scheme can still be cached.
        this.scheme = AbstractUri.NOT_CACHED;
        if (uriString == null) {
            Preconditions.throwParameterIsNull("uriString");
            throw null;
        }
        this.uriString = uriString;
    }

    @Override
    public String getEncodedAuthority() {
        return getAuthorityPart().getTextValue();
    }

    @Override
    public boolean isHierarchical() {
        int i = getSchemeEnd();
        // A URI without a scheme counts as hierarchical. "a:x" does not, and "a:/x" does.
        if (i == -1) return true;
        if (uriString.length() == i + 1) return false;
        return uriString.charAt(i + 1) == '/';
    }

    @Override
    public String getQuery() {
        UriPart value = query;
        if (value == null) {
            // When there is no scheme, indexOf treats the start index -1 as 0.
            int i = uriString.indexOf('?', getSchemeEnd());
            String valueString = null;
            if (i != -1) {
                int f = cachedFragmentIndex;
                if (f == -2) f = cachedFragmentIndex = uriString.indexOf('#', getSchemeEnd());
                if (f == -1) {
                    valueString = uriString.substring(i + 1);
                } else if (f >= i) {
                    valueString = uriString.substring(i + 1, f);
                }
            }
            query = value = UriPart.of(valueString, AbstractUri.NOT_CACHED);
        }
        return value.getTextValue();
    }

    @Override
    public String getPath() {
        SlashPath value = cachedPath;
        if (value == null) {
            int i = getSchemeEnd();
            String path = null;
            // A scheme not followed by '/' leaves no path
            if (i == -1 || (i + 1 != uriString.length() && uriString.charAt(i + 1) == '/')) {
                if (uriString.length() > i + 2 && uriString.charAt(i + 1) == '/' && uriString.charAt(i + 2) == '/') {
                    // Skip the authority
                    i += 3;
                    int len = uriString.length();
                    while (i < len) {
                        char c = uriString.charAt(i);
                        if (c == '/') {
                            break;
                        }
                        if (c == '?' || c == '#') {
                            path = "";
                            value = SlashPath.of(path, AbstractUri.NOT_CACHED);
                            cachedPath = value;
                            return value.getPath();
                        }
                        i++;
                    }
                } else {
                    i += 1;
                }
                int len = uriString.length();
                int end = i;
                while (true) {
                    if (end >= len) break;
                    char c = uriString.charAt(end);
                    if (c == '?' || c == '#') break;
                    end++;
                }
                path = uriString.substring(i, end);
            }
            value = SlashPath.of(path, AbstractUri.NOT_CACHED);
            cachedPath = value;
        }
        return value.getPath();
    }

    @Override
    public String getFragment() {
        UriPart value = cachedFragment;
        if (value == null) {
            int i = cachedFragmentIndex;
            if (i == -2) i = cachedFragmentIndex = uriString.indexOf('#', getSchemeEnd());
            String valueString = i == -1 ? null : uriString.substring(i + 1);
            cachedFragment = value = UriPart.of(valueString, AbstractUri.NOT_CACHED);
        }
        return value.getTextValue();
    }

    /**
     * Returns the scheme without the trailing ':', or null if the URI has none.
     */
    @Override
    public String getScheme() {
        if (scheme != AbstractUri.NOT_CACHED) {
            return scheme;
        }
        int i = getSchemeEnd();
        String ret = i == -1 ? null : uriString.substring(0, i);
        scheme = ret;
        return ret;
    }

    /**
     * Returns index of the : after the scheme, or -1 if not present.
     */
    public int getSchemeEnd() {
        if (this.schemeEnd == -2) {
            return this.schemeEnd = this.uriString.indexOf(':');
        } else {
            return this.schemeEnd;
        }
    }

    @Override
    public String getAuthority() {
        return getAuthorityPart().getRawValue();
    }

    @Override
    public String toString() {
        return this.uriString;
    }

    public UriPart getAuthorityPart() {
        UriPart value = authority;
        if (value == null) {
            int i = getSchemeEnd(), j;
            String host = null;
            // The authority exists only after "//". With no scheme this also matches a URI
            // starting with "//".
            if (uriString.length() > i + 2 && uriString.charAt(i + 1) == '/' && uriString.charAt(i + 2) == '/') {
                i += 3;
                int len = uriString.length();
                for (j = i; j < len; j++) {
                    char c = uriString.charAt(j);
                    if (c == '/' || c == '?' || c == '#') {
                        break;
                    }
                }
                host = uriString.substring(i, j);
            }
            value = UriPart.of(host, AbstractUri.NOT_CACHED);
            authority = value;
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int tag ahead of the string; parcels are read back in the order written.
        dest.writeInt(1);
        dest.writeString(this.uriString);
    }

}
