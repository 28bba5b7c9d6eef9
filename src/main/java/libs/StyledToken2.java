/*
 * A token whose style is read from styleSource on every call, so styleSource must be set before
 * getStyle runs.
 */
package libs;

public final class StyledToken2 extends Token {

    public TokenPair styleSource;

    @Override
    public final Style getStyle() {
        TokenPair source;
        source = styleSource;

        return source.resolveStyle();
    }
}
