package libs;

/**
 * Anything that has an ASN.1 primitive form.
 */
public interface Asn1Convertible {

    public Style getStyle(
    );

    /** Same as {@link #getStyle()}. */
    default Style toPrimitive() {
        return getStyle();
    }
}
