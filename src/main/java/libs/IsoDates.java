package libs;

import java.text.SimpleDateFormat;

/** ISO 8601 formats of a UTC date: whole seconds ("...:30Z", 20 characters) or with a fraction. */
public final class IsoDates {

    public static final SimpleDateFormat standard = DateFormats.utc("yyyy-MM-dd'T'HH:mm:ss'Z'");
    public static final SimpleDateFormat fallback = DateFormats.utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private IsoDates() {
    }
}
