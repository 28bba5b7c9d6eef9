package libs;

/**
 * State kept across a browser sign-in: the account the login was started for, until the
 * redirect comes back to the app.
 */
public final class AuthState {
    public static String pendingAccount;
}
