package libs;

/**
 * A sequence of general names.
 */
public final class LayoutGroup extends Token {
    public final Layout names;

    public LayoutGroup(Layout names) {
        this.names = names;
    }

    /** A group is returned as is; anything else is read as its sequence. Null gives null. */
    public static LayoutGroup of(java.lang.Object obj) {
        if (obj == null || obj instanceof LayoutGroup) {
            return (LayoutGroup) obj;
        }
        return new LayoutGroup(Layout.getInstance(obj));
    }

    @Override
    public Style getStyle() {
        return this.names;
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder("GeneralNames:");
        java.lang.String sep = StringUtils.lineSeparator;
        sb.append(sep);
        for (int i = 0; i != this.names.size(); i++) {
            sb.append("    ").append(this.names.getObjectAt(i)).append(sep);
        }
        return sb.toString();
    }
}
