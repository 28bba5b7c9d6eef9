package libs;

/**
 * ASCII-only case changes; see {@link StringUtils#toAsciiLowerCase}.
 */
public final class AsciiStrings {

    private AsciiStrings() {
    }

    public static java.lang.String toAsciiLowerCase(java.lang.String string) {
        return StringUtils.toAsciiLowerCase(string);
    }
}
