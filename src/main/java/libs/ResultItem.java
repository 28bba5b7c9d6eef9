/*
 * Abstract SvgNode that carries an optional title, enabled flag, source and target attributes and
 * child list. All of these start null, and toString returns asText().
 */
package libs;

import java.util.ArrayList;

public abstract class ResultItem extends SvgNode{
    public String title = null;
    public Boolean enabled = null;
    public RenderAttributes source = null;
    public RenderAttributes target = null;
    public ArrayList children = null;

    @Override
    public final String toString() {
        return asText();
    }
}
