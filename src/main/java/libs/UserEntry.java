package libs;

import java.util.Objects;

/**
 * A login the FTP server remembers for a client address, so a later PASS from the same address
 * and user with the same password is let in with the same folder and rights.
 */
public final class UserEntry {
    public final String userName;
    public final boolean hidden;
    public final boolean locked;
    /** The home folder the user was given. */
    public final String label;
    public final String address;
    /** The MD5 of the password the login gave. */
    public final String password;

    public UserEntry(String userName, boolean hidden, boolean locked, String label, String address, String password) {
        this.userName = userName;
        this.hidden = hidden;
        this.locked = locked;
        this.label = label;
        this.address = address;
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserEntry && Objects.equals(userName, ((UserEntry) o).userName)
                && Objects.equals(address, ((UserEntry) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, address);
    }
}
