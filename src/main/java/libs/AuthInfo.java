package libs;

/**
 * Who a session signs in as: the user name, the password and the domain (null for none). An
 * empty user name with an empty password signs in anonymously.
 */
public final class AuthInfo {

    public final java.lang.String username;
    public final char[] password;
    public final java.lang.String domain;

    public AuthInfo(java.lang.String username, char[] password, java.lang.String domain) {
        this.username = username;
        this.password = password;
        this.domain = domain;
    }

    @Override
    public java.lang.String toString() {
        return "AuthInfo[" + this.username + '@' + this.domain + ']';
    }
}
