package libs;

/** The OAuth "state" parameter: the endpoint the answer belongs to, URL-encoded. */
public final class StateUtils {

    private StateUtils() {
    }

    public static String makeState(String endpoint) {
        return TextHelper.encode(endpoint);
    }
}
