package libs;

/** URL helpers. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The named query parameter of url, decoded, or null. */
    public static String getQueryParameter(String url, String name) {
        return UrlParams.getQueryParam(url, name);
    }
}
