package libs;

/** A user name and password that the WebDAV server stand-in (WebDavServer) accepts. */
public final class Credential {
    public final String username;
    public final String password;

    public Credential(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
