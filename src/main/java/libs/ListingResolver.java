package libs;

import java.util.Set;

public final class ListingResolver implements Resolver {

    public final byte kind;

    public final FileSession session;

    public final ResolveKey key;
    public final Set options;
    public final Set includes;
    public final int limit;
    public final Set excludes;
    public final Set tags;

    /**
     * Parameters are not in field order: set is includes, set2 excludes, set3 tags, set4 options.
     */
    public ListingResolver(FileSession fileSession, ResolveKey resolveKey, Set set, Set set2, Set set3, int i, Set set4, byte b) {
        this.kind = b;
        this.session = fileSession;
        this.key = resolveKey;
        this.includes = set;
        this.excludes = set2;
        this.tags = set3;
        this.limit = i;
        this.options = set4;
    }

    @Override // libs.Resolver
    public final Object resolve(ResolveKey other) {
        // Kind 0 differs from the other kinds only in returning null when the requested key equals
        // this key.
        switch (this.kind) {
            case 0: {
                SessionRegistry registry = this.session.sessions;
                // A null key or a different namespace switches to the registry for that key.
                if (other == null || !NameCipher.equalsNullSafe(this.key.namespace, other.namespace)) {
                    registry = registry.forKey(other);
                }
                FileSession target = this.session;
                // Keys not matching this session are served by the session registered under their
                // name.
                if (!this.key.matchesSession(other)) {
                    target = (FileSession) registry.lookup(other.name);
                }
                // the key itself yields nothing
                if (this.key.equals(other)) {
                    return null;
                }
                return target.query(other, this.includes, this.excludes, this.tags, this.limit, this.options);
            }

            default: {
                SessionRegistry registry = this.session.sessions;
                if (other == null || !NameCipher.equalsNullSafe(this.key.namespace, other.namespace)) {
                    registry = registry.forKey(other);
                }
                FileSession target = this.session;
                if (!this.key.matchesSession(other)) {
                    target = (FileSession) registry.lookup(other.name);
                }
                return target.query(other, this.includes, this.excludes, this.tags, this.limit, this.options);
            }
        }
    }
}
