/*
 * A FontMatcher base whose matches method rejects every pair by returning false.
 */
package libs;

public abstract class FontMatcherBase implements FontMatcher {
    public boolean matches(String value, String baseline) {
        return false;
    }
}
