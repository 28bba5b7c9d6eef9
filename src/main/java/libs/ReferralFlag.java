package libs;

/** Flags a DFS referral response carries about its entries. */
public enum ReferralFlag {
    /** The entries name servers that hold further referrals (a namespace root). */
    ReferralServers,
    /** The entries name servers that hold the data themselves. */
    StorageServers,
    /** The client should fail back to a better target when it becomes available. */
    TargetFailback
}
