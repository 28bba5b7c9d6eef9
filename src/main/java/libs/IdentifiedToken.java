/*
 * Builds the token's style by adding its ID and then its X into a tagged holder, and wraps that
 * holder in a HostStyle.
 */
package libs;

public final class IdentifiedToken
        extends Token
        implements PbeAlgorithmSet {

    public StyledToken2 ID;
    public StyledToken  X;




    @Override
    public final Style getStyle() {

        TaggedHolder w = new TaggedHolder((byte) 1);
        w.add(this.ID);
        w.add(this.X);

        return new HostStyle(w);
    }


}
