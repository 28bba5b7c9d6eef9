package libs;

import java.util.List;

/**
 * A text container whose glyphs can be placed by x, y, dx and dy length lists.
 */
public abstract class PositionedTextContainer extends TextContainer {
    public List x;
    public List y;
    public List dx;
    public List dy;
}
