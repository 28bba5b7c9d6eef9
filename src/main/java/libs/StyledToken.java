/*
 * Token delegating its style lookup to the source pair on each call.
 */
package libs;

public final class StyledToken extends Token {

    public TokenPair source;

    @Override
    public Style getStyle() {
        return source.getStyle();
    }
}
