/*
 * Wraps an ASN.1 sequence of distribution points and prints it as a CRLDistPoint: header followed
 * by each point on its own indented line. toString first turns every element into a DistPoint,
 * then writes them out in sequence order.
 */
package libs;

public final class CrlDistributionPoints extends Token {

    public Layout points;

    @Override
    public final Style getStyle() {
        return this.points;
    }

    @Override
    public final java.lang.String toString() {
        StringBuffer stringBuffer = new StringBuffer("CRLDistPoint:");
        java.lang.String lineSeparator = StringUtils.lineSeparator;
        stringBuffer.append(lineSeparator);
        Layout layout = this.points;
        int size = layout.size();
        // There is one slot per sequence element, so entries[index] lines up with
        // layout.elementAt(index).
        DistPoint[] entries = new DistPoint[size];
        int i = 0;
        for (int index = 0; index != layout.size(); index++) {
            Asn1Convertible element = layout.elementAt(index);
            DistPoint point;
            // Null elements and ready DistPoint elements are kept as they are, and a null prints
            // as the text null. Any other element that is not a sequence goes to Errors.fail, and
            // if that call returns, toString returns null.
            if (element != null && !(element instanceof DistPoint)) {
                if (!(element instanceof Layout)) {
                    Errors.fail("Invalid DistributionPoint: ".concat(element.getClass().getName()));
                    return null;
                }
                // Build the point from the tagged members of the sequence
                Layout layout2 = (Layout) element;
                point = new DistPoint();
                for (int j = 0; j != layout2.size(); j++) {
                    Width width = Width.of(layout2.elementAt(j));
                    // Context tag 0 sets the name, 1 the flags bit string and 2 the group. Other
                    // tags are skipped, and a repeated tag overwrites the earlier value.
                    int tag = width.tagNo;
                    if (tag != 0) {
                        if (tag != 1) {
                            if (tag == 2) {
                                point.group = LayoutGroup.of(Layout.of(width, false));
                            }
                        } else {
                            BitString instance = BitString.getInstance(width);
                            point.flags = instance;
                        }
                    } else {
                        point.name = DistributionPoint.fromWidth(width);
                    }
                }
            } else {
                point = (DistPoint) element;
            }
            entries[index] = point;
        }
        while (i != size) {
            stringBuffer.append("    ");
            stringBuffer.append(entries[i]);
            stringBuffer.append(lineSeparator);
            i++;
        }
        return stringBuffer.toString();
    }
}
