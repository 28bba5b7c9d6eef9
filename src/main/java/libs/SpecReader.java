package libs;

import java.util.SimpleTimeZone;

/**
 * Reads an ISO 8601 date and time as XMP writes it: "YYYY", "YYYY-MM", "YYYY-MM-DD", then
 * optionally "Thh:mm", ":ss", ".s" (any number of digits) and a time zone "Z" or "+hh:mm" /
 * "-hh:mm". A value past its field's range is taken as the largest one.
 */
public final class SpecReader {
    /** The error code of a missing parameter. */
    private static final int BAD_PARAMETER = 4;
    /** The error code of a value that is not valid. */
    private static final int BAD_VALUE = 5;

    private final String text;
    private int pos;

    private SpecReader(String text) {
        this.text = text;
    }

    /** Fills spec with the date and time the text gives; "" leaves every field as it is. */
    public static void parse(String text, ParsedSpec spec) throws ConfigException {
        if (text == null) {
            throw new ConfigException("Parameter must not be null", BAD_PARAMETER);
        }
        if (text.isEmpty()) {
            return;
        }
        new SpecReader(text).read(spec);
    }

    private void read(ParsedSpec spec) throws ConfigException {
        boolean negative = ch() == '-';
        if (negative) {
            pos++;
        }
        int value = gatherInt("Invalid year in date string", 9999);
        if (hasNext() && ch() != '-') {
            throw invalid("Invalid date string, after year");
        }
        spec.year = negative ? -value : value;
        spec.hasDate = true;
        if (!hasNext()) {
            return;
        }
        pos++;
        spec.month = gatherInt("Invalid month in date string", 12);
        if (hasNext() && ch() != '-') {
            throw invalid("Invalid date string, after month");
        }
        if (!hasNext()) {
            return;
        }
        pos++;
        spec.day = gatherInt("Invalid day in date string", 31);
        if (hasNext() && ch() != 'T') {
            throw invalid("Invalid date string, after day");
        }
        if (!hasNext()) {
            return;
        }
        pos++;
        spec.hour = gatherInt("Invalid hour in date string", 23);
        spec.hasTime = true;
        if (!hasNext()) {
            return;
        }
        if (ch() == ':') {
            pos++;
            spec.minute = gatherInt("Invalid minute in date string", 59);
            if (hasNext() && ch() != ':' && !isZoneStart()) {
                throw invalid("Invalid date string, after minute");
            }
        }
        if (hasNext() && ch() == ':') {
            pos++;
            spec.second = gatherInt("Invalid whole seconds in date string", 59);
            if (hasNext() && ch() != '.' && !isZoneStart()) {
                throw invalid("Invalid date string, after whole seconds");
            }
            if (hasNext() && ch() == '.') {
                pos++;
                int start = pos;
                int fraction = gatherInt("Invalid fractional seconds in date string", 999999999);
                if (hasNext() && !isZoneStart()) {
                    throw invalid("Invalid date string, after fractional second");
                }
                // scale the digits given to nine
                for (int digits = pos - start; digits > 9; digits--) {
                    fraction /= 10;
                }
                for (int digits = pos - start; digits < 9; digits++) {
                    fraction *= 10;
                }
                spec.nanoSecond = fraction;
            }
        } else if (hasNext() && !isZoneStart()) {
            throw invalid("Invalid date string, after time");
        }
        if (!hasNext()) {
            return;
        }
        int sign = 0;
        int zoneHour = 0;
        int zoneMinute = 0;
        if (ch() == 'Z') {
            pos++;
        } else {
            sign = ch() == '+' ? 1 : -1;
            pos++;
            zoneHour = gatherInt("Invalid time zone hour in date string", 23);
            if (hasNext()) {
                if (ch() != ':') {
                    throw invalid("Invalid date string, after time zone hour");
                }
                pos++;
                zoneMinute = gatherInt("Invalid time zone minute in date string", 59);
            }
        }
        spec.timeZone = new SimpleTimeZone((zoneHour * 3600 + zoneMinute * 60) * 1000 * sign, "");
        spec.hasTimeZone = true;
        if (hasNext()) {
            throw invalid("Invalid date string, extra chars at end");
        }
    }

    private boolean hasNext() {
        return pos < text.length();
    }

    private char ch() {
        return text.charAt(pos);
    }

    private boolean isZoneStart() {
        char c = ch();
        return c == 'Z' || c == '+' || c == '-';
    }

    /** The digits at the position as a number, at most max; throws with message when none. */
    private int gatherInt(String message, int max) throws ConfigException {
        long value = 0;
        int start = pos;
        while (hasNext() && ch() >= '0' && ch() <= '9') {
            value = Math.min(value * 10 + (ch() - '0'), Integer.MAX_VALUE);
            pos++;
        }
        if (pos == start) {
            throw invalid(message);
        }
        return (int) Math.min(value, max);
    }

    private static ConfigException invalid(String message) {
        return new ConfigException(message, BAD_VALUE);
    }
}
