package libs;

/**
 * Turns the elements of a revocation list's revoked-certificates sequence into the entries
 * {@link CertificateList#getRevokedEntries} hands out.
 */
public final class ElementConverter {

    private ElementConverter() {
    }

    /**
     * One revoked-certificate entry (certificate serial number, revocation date and optional
     * extensions) as its sequence; an element that already is one is returned as is.
     */
    public static Layout convert(java.lang.Object element) {
        return Layout.getInstance(element);
    }
}
