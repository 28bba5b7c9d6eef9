package libs;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * The hostname verifiers an HTTP client starts with.
 */
public final class HostnameVerifiers {

    /** The platform's verifier: the host must match a name of the server's certificate. */
    public static final HostnameVerifier DEFAULT = HttpsURLConnection.getDefaultHostnameVerifier();

    private HostnameVerifiers() {
    }
}
