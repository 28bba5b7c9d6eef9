/*
 * Resolves an OpenRequest into a query result against the right FileSession. It reuses the
 * captured session when the request matches the key's session, and otherwise connects a share
 * through the session's TreeHandle. The stored include, exclude and tag sets, the limit and the
 * options are passed unchanged to every query. The two kinds differ only in that kind 0 returns
 * null when the request equals the captured key.
 */
package libs;

import java.util.Set;

public final class ListingResolver implements Resolver {

    public final byte kind;

    public final FileSession session;

    public final OpenRequest key;
    public final Set options;
    public final Set includes;
    public final int limit;
    public final Set excludes;
    public final Set tags;

    /**
     * The argument order differs from the field layout: includes, excludes and tags come first,
     * then the limit, then the options, and the kind is last.
     */
    public ListingResolver(FileSession fileSession, OpenRequest resolveKey, Set set, Set set2, Set set3, int i, Set set4, byte b) {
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
    public final Object resolve(OpenRequest other) {
        switch (this.kind) {
            case 0: {
                TreeHandle registry = (TreeHandle) this.session.connection;
                // A null request, or one whose host differs from the key's host, gets its registry
                // from forKey; otherwise the session's own connection is used.
                if (other == null || !NameCipher.equalsNullSafe(this.key.host, other.host)) {
                    registry = registry.forKey(other);
                }
                FileSession target = this.session;
                // A new share is connected from other.target only when the request does not match
                // the key's session.
                if (!this.key.matchesSession(other)) {
                    target = (FileSession) registry.connectShare(other.target);
                }
                // the key itself yields nothing
                if (this.key.equals(other)) {
                    return null;
                }
                return target.query(other, this.includes, this.excludes, this.tags, this.limit, this.options);
            }

            // Same steps as kind 0 but without the equality check, so a request equal to the key
            // is queried as well.
            default: {
                TreeHandle registry = (TreeHandle) this.session.connection;
                if (other == null || !NameCipher.equalsNullSafe(this.key.host, other.host)) {
                    registry = registry.forKey(other);
                }
                FileSession target = this.session;
                if (!this.key.matchesSession(other)) {
                    target = (FileSession) registry.connectShare(other.target);
                }
                return target.query(other, this.includes, this.excludes, this.tags, this.limit, this.options);
            }
        }
    }
}
