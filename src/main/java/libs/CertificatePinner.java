package libs;

/**
 * The certificate pins of an HTTP client. A client starts with {@link #DEFAULT}, which pins no
 * host, so any chain its trust manager accepts is taken.
 */
public final class CertificatePinner {

    /** Pins no host. */
    public static final CertificatePinner DEFAULT = new CertificatePinner();

    private CertificatePinner() {
    }
}
