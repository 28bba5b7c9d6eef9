package libs;

import java.text.SimpleDateFormat;

/** The "modified" date of a listing: "2020-01-31 10:20:30" in UTC. */
public final class ModifiedDates {

    public static final SimpleDateFormat format = DateFormats.utc("yyyy-MM-dd HH:mm:ss");

    private ModifiedDates() {
    }
}
