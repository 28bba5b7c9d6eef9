package libs;

/** A known DFS domain or root: the name and the referral route learned for it. */
public final class MappingEntry {
    public final String name;
    public final ReferralRoute route;

    public MappingEntry(String name, ReferralRoute route) {
        this.name = name;
        this.route = route;
    }
}
