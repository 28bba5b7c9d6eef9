package libs;

import java.text.SimpleDateFormat;

/** The "modified" date of a listing with a zone offset: "2020-01-31T10:20:30+0100". */
public final class AltModifiedDates {

    public static final SimpleDateFormat format = DateFormats.utc("yyyy-MM-dd'T'HH:mm:ssZ");

    private AltModifiedDates() {
    }
}
