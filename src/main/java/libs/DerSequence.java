package libs;

/**
 * An X.500 name: a sequence of relative distinguished names, each a set of attribute types and
 * values. Printed as "CN=a,O=b", naming the common attribute types.
 */
public final class DerSequence extends Token {
    public final Layout rdns;

    public DerSequence(Layout rdns) {
        this.rdns = rdns;
    }

    /** A name is returned as is; anything else is read as its sequence. Null gives null. */
    public static DerSequence getInstance(java.lang.Object obj) {
        if (obj == null || obj instanceof DerSequence) {
            return (DerSequence) obj;
        }
        return new DerSequence(Layout.getInstance(obj));
    }

    @Override
    public Style getStyle() {
        return this.rdns;
    }

    /** The short name of an attribute type, or its dotted identifier. */
    private static java.lang.String typeName(Asn1ObjectId type) {
        switch (type.toString()) {
            case "2.5.4.3": return "CN";
            case "2.5.4.6": return "C";
            case "2.5.4.7": return "L";
            case "2.5.4.8": return "ST";
            case "2.5.4.10": return "O";
            case "2.5.4.11": return "OU";
            case "2.5.4.5": return "SERIALNUMBER";
            case "1.2.840.113549.1.9.1": return "E";
            case "0.9.2342.19200300.100.1.25": return "DC";
            case "0.9.2342.19200300.100.1.1": return "UID";
            default: return type.toString();
        }
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i != this.rdns.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            Attr rdn = Attr.getInstance(this.rdns.getObjectAt(i));
            for (int j = 0; j != rdn.size(); j++) {
                if (j > 0) {
                    sb.append('+');
                }
                AttrEntry entry = AttrEntry.getInstance(rdn.elementAt(j));
                sb.append(typeName(entry.type)).append('=');
                Style value = entry.value.getStyle();
                sb.append(value instanceof Tag ? ((Tag) value).getString() : value.toString());
            }
        }
        return sb.toString();
    }
}
