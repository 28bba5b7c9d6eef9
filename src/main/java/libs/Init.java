package libs;

/**
 * Anything that has an ASN.1 primitive form.
 */
public interface Init {

    public Style getStyle(
    );

    /** Same as {@link #getStyle()}. */
    default Style toPrimitive() {
        return getStyle();
    }
}
