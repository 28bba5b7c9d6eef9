package libs;

/** One entry of a DFS referral response: the DFS path, the target path, its server type and lifetime. */
public final class ReferralEntry {
    /** The DFS path the referral answers. */
    public final String dfsPath;
    /** The target the DFS path maps to. */
    public final String path;
    public final ServerType serverType;
    /** Seconds the entry may be cached. */
    public final int ttl;

    public ReferralEntry(String dfsPath, String path, ServerType serverType, int ttl) {
        this.dfsPath = dfsPath;
        this.path = path;
        this.serverType = serverType;
        this.ttl = ttl;
    }
}
