/*
 * Parses a spec string into a ParsedSpec whose fields start at zero, false or null, so anything
 * SpecReader.parse leaves unset keeps those defaults; a ConfigException from parsing propagates.
 */
package libs;

import java.util.TimeZone;

public abstract class SpecParser {

    public static final int DEFAULT = 0;

    public static ParsedSpec parseSpec(java.lang.String fs) throws ConfigException {
        ParsedSpec spec = new ParsedSpec();
        spec.year = 0;
        spec.month = 0;
        spec.day = 0;
        spec.hour = 0;
        spec.minute = 0;
        spec.second = 0;
        spec.timeZone = null;
        spec.hasDate = false;
        spec.hasTime = false;
        spec.hasTimeZone = false;
        SpecReader.parse(fs, spec);
        return spec;
    }

    static {
        TimeZone.getTimeZone("UTC");
    }
}
