package libs;

import java.util.TimeZone;

public abstract class SpecParser {

    public static final int DEFAULT = 0;

    /**
     * Every field is reset to zero, false or null before SpecReader fills it. Parse errors reach
     * the caller as ConfigException.
     */
    public static ParsedSpec parseSpec(java.lang.String fs) throws ConfigException {
        ParsedSpec spec = new ParsedSpec();
        spec.ID = 0;
        spec.X = 0;
        spec.Y = 0;
        spec.Z = 0;
        spec.Mu = 0;
        spec.Nu = 0;
        spec.Xi = null;
        spec.Pi = false;
        spec.Rho = false;
        spec.Sigma = false;
        SpecReader.parse(fs, spec);
        return spec;
    }

    static {
        TimeZone.getTimeZone("UTC");
    }
}
