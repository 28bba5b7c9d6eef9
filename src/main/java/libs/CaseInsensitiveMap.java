/*
 * A map that copies every put into the owning HttpResponse's requestHeaders under the key
 * lower-cased in the root locale, while keeping the key as given itself; a null key stays null in
 * both. Keys and values must be strings, or the casts throw.
 */
package libs;

import java.util.HashMap;
import java.util.Locale;

public final class CaseInsensitiveMap extends HashMap {

    public final HttpResponse owner;

    public CaseInsensitiveMap(HttpResponse parent) {
        this.owner = parent;
    }

    @Override
    public final java.lang.Object put(java.lang.Object key, java.lang.Object value) {
        java.lang.String k = (java.lang.String) key;
        java.lang.String v = (java.lang.String) value;

        java.lang.String keyLow = k == null
                ? null
                : k.toLowerCase(Locale.ROOT);

        this.owner.requestHeaders.put(keyLow, v);
        return super.put(k, v);
    }
}
