package libs;

/** What kind of server a DFS referral entry points at. */
public enum ServerType {
    /** A server that holds the files. */
    LINK,
    /** A namespace root server that answers further referrals. */
    ROOT
}
