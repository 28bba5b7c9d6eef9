package libs;

/**
 * A CRL distribution point: where the CRL is (name), the reasons it covers (flags) and who issues
 * it (group); each part is optional.
 */
public final class DistPoint extends Token {
    public Asn1Convertible name;
    public java.lang.Object flags;
    public LayoutGroup group;

    @Override
    public Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        // The name is a CHOICE, so its tag is explicit; the others are implicit.
        if (this.name != null) {
            v.add(new TaggedElement(true, 0, this.name));
        }
        if (this.flags instanceof Asn1Convertible) {
            v.add(new TaggedElement(false, 1, (Asn1Convertible) this.flags));
        }
        if (this.group != null) {
            v.add(new TaggedElement(false, 2, this.group));
        }
        return new SequenceLayout(v);
    }

    @Override
    public java.lang.String toString() {
        java.lang.String sep = StringUtils.lineSeparator;
        StringBuffer sb = new StringBuffer("DistributionPoint: [");
        sb.append(sep);
        if (this.name != null) {
            DistributionPoint.appendField(sb, sep, "distributionPoint", this.name.toString());
        }
        if (this.flags != null) {
            DistributionPoint.appendField(sb, sep, "reasons", this.flags.toString());
        }
        if (this.group != null) {
            DistributionPoint.appendField(sb, sep, "cRLIssuer", this.group.toString());
        }
        sb.append("]");
        sb.append(sep);
        return sb.toString();
    }
}
