package libs;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** HTTP Basic credentials. */
public final class BasicCredentials {

    private BasicCredentials() {
    }

    /** The Authorization value "Basic " + base64(username:password). */
    public static String basic(String username, String password) {
        return "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
    }
}
