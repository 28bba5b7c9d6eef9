package libs;

/**
 * What a finished sign-in hands back: the user name and the access token.
 */
public class LoginResult {
    public final String user;
    public final String token;

    public LoginResult(String user, String token) {
        this.user = user;
        this.token = token;
    }
}
