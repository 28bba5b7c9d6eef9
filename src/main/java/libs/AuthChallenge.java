/*
 * Holds an authentication challenge as a scheme plus its parameters. Parameter names are
 * lowercased so that case in the names does not matter. The parameters are copied in iteration
 * order into a read-only map when the object is built. Equality and hashing use both the scheme
 * and the parameters.
 */
package libs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

public final class AuthChallenge {
    public final java.util.Map authParams;
    public final java.lang.String scheme;

    /**
     * A null map is rejected before any field is set. Null keys stay null, and when two keys
     * differ only in case, the entry met later in the map's iteration order overwrites the earlier
     * one.
     */
    public AuthChallenge(java.lang.String scheme, java.util.Map map) {
        if (map == null) {
            Preconditions.throwNullError("authParams == null");
            throw null;
        }
        this.scheme = scheme;
        java.util.Map linkedHashMap = new LinkedHashMap();
        for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) map.entrySet()) {
            java.lang.String lowerCase;
            if (entry.getKey() == null) {
                lowerCase = null;
            } else {
                // Locale.US keeps lowercasing independent of the default locale, so for example
                // "REALM" always becomes "realm".
                lowerCase = ((java.lang.String) entry.getKey()).toLowerCase(Locale.US);
            }
            linkedHashMap.put(lowerCase, (java.lang.String) entry.getValue());
        }
        this.authParams = Collections.unmodifiableMap(linkedHashMap);
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        if ((obj instanceof AuthChallenge) && ((AuthChallenge) obj).scheme.equals(this.scheme) && ((AuthChallenge) obj).authParams.equals(this.authParams)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return (this.scheme.hashCode() + 899) * 31 + this.authParams.hashCode();
    }

    @Override
    public final java.lang.String toString() {
        StringBuilder stringBuilder = new StringBuilder(this.scheme);
        stringBuilder.append(" authParams=");
        stringBuilder.append(this.authParams);
        return stringBuilder.toString();
    }
}
