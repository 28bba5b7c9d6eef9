package libs;

/**
 * Tells whether a font value matches the baseline it is compared with.
 */
public interface FontMatcher {
    boolean matches(String value, String baseline);
}
