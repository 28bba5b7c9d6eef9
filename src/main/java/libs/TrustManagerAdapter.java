package libs;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager for connections whose peer is known by other means. Kind 1 serves ADB over
 * TLS: the device was paired by its key, so any certificate it shows is accepted; other kinds
 * refuse every certificate.
 */
public final class TrustManagerAdapter implements X509TrustManager {
    public final byte kind;

    public TrustManagerAdapter(byte kind) {
        this.kind = kind;
    }

    private void check(X509Certificate[] chain) throws CertificateException {
        if (kind != 1) {
            throw new CertificateException("Certificate not trusted");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        check(chain);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
