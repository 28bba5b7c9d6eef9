package libs;

import jcifs.smb.NtlmPasswordAuthentication;

/**
 * A stand-in for the sign-in of the SMB1 (CIFS) client library the network browser was written
 * against, whose build is not part of this source: jcifs's NTLM user and password, with the names
 * the code reads.
 */
public final class bo2 {
    /** The anonymous sign-in: no domain, user or password. */
    public static final bo2 Tau = new bo2("", "", "");

    /** The domain (the server the code passes) signed in to. */
    public final String ID;
    /** The sign-in as jcifs takes it. */
    public final NtlmPasswordAuthentication ntlm;

    public bo2(String domain, String user, String password) {
        this.ID = domain;
        this.ntlm = new NtlmPasswordAuthentication(domain, user, password);
    }
}
