package libs;

/**
 * One access control entry of an SFTP file's ACL (draft-ietf-secsh-filexfer, ACE): its type
 * (allow, deny, audit, alarm), flags, access mask and the principal it is for.
 */
public final class AclEntry {
    public int type;
    public int flags;
    public int mask;
    /** The principal, such as "OWNER@" or "user@domain"; "" for none. */
    public String who = "";

    public AclEntry() {
    }

    public AclEntry(int type, int flags, int mask, String who) {
        this.type = type;
        this.flags = flags;
        this.mask = mask;
        this.who = who;
    }

    @Override
    public String toString() {
        return type + ":" + flags + ":" + mask + ":" + who;
    }
}
