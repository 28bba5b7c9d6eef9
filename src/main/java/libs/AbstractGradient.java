/*
 * Shared base for parsed gradient results that collect their GradientStop children; parse accepts
 * only stops, and getItems returns the same list that parse appends to.
 */
package libs;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGradient extends ResultItem implements Parser {

    public ArrayList children3 = new ArrayList();
    public Boolean hasFill;
    public int spread;
    public java.lang.String name;
    public Matrix transform;

    @Override
    public final List getItems() {

        return this.children3;
    }

    @Override
    public final void parse(SvgNode element) throws XmlParseException {

        // Any other child node aborts parsing with an exception that names the offending element.
        if(element instanceof GradientStop) {

            this.children3.add(element);

        } else {

            throw new XmlParseException("Gradient elements cannot contain " + element + " elements.");
        }
    }

}
