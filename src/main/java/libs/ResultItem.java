package libs;

import java.util.ArrayList;

public abstract class ResultItem extends SvgElement2{
    public String title = null;
    public Boolean enabled = null;
    public ItemRef source = null;
    public ItemRef target = null;
    public ArrayList children = null;

    /**
     * toString is final, so every subclass prints through asText.
     */
    @Override
    public final String toString() {
        return asText();
    }
}
