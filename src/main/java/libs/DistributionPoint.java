package libs;

/**
 * type picks the form of name: 0 is fullName, any other value is nameRelativeToCRLIssuer.
 */
public final class DistributionPoint extends Token implements Core {
    public Asn1Convertible name;
    public int type;

    /**
     * Output shape: four spaces, label and ":", a line break, eight spaces, value, another line
     * break.
     */
    public static void appendField(StringBuffer sb, java.lang.String lineSeparator, java.lang.String label, java.lang.String value) {
        sb.append("    ");
        sb.append(label);
        sb.append(":");
        sb.append(lineSeparator);
        sb.append("    ");
        sb.append("    ");
        sb.append(value);
        sb.append(lineSeparator);
    }

    /**
     * When the content is null, null is returned. Otherwise type copies width2.tagNo, and name is built as
     * a LayoutGroup for 0 or an Attr for any other value.
     */
    public static DistributionPoint fromWidth(Width width) {
    	DistributionPoint result;
        Width width2 = (Width) width.getContent();
        if (width2 != null) {
        	result = new DistributionPoint();
        	result.type = width2.tagNo;
        	if (result.type == 0) {
        		result.name = LayoutGroup.of(Layout.getInstance(width2, false));
        	} else {
        		result.name = Attr.getInstance(width2, false);
        	}
        	return result;
        }
        // Only reached when width2 is null, so this always returns null.
        return (DistributionPoint) (java.lang.Object) width2;
    }

    @Override
    public final Style getStyle() {
        return new TaggedElement(false, this.type, this.name);
    }

    @Override
    public final java.lang.String toString() {
        int tokenType = this.type;
        // A null name makes value.toString() throw NullPointerException.
        Asn1Convertible value = this.name;
        java.lang.String NEW_LINE = StringUtils.lineSeparator;
        StringBuffer sb = new StringBuffer();
        sb.append("DistributionPointName: [");
        sb.append(NEW_LINE);
        if (tokenType == 0) {
            DistributionPoint.appendField(sb, NEW_LINE, "fullName", value.toString());
        } else {
            DistributionPoint.appendField(sb, NEW_LINE, "nameRelativeToCRLIssuer", value.toString());
        }
        sb.append("]");
        sb.append(NEW_LINE);
        return sb.toString();
    }
}
