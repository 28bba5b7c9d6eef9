package libs;

/**
 * What the app knows of a cloud service: its name and whether signing in goes through a web page
 * (OAuth) rather than a user name and password.
 */
public final class CloudInfo {
    public final String name;
    public final boolean usesBrowserLogin;

    public CloudInfo(String name, boolean usesBrowserLogin) {
        this.name = name;
        this.usesBrowserLogin = usesBrowserLogin;
    }
}
