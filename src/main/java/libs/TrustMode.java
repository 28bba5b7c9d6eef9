package libs;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * A trust manager by mode: 0 accepts every certificate chain (for servers the user chose to
 * trust as they are), 2 checks chains with the system's default trust manager.
 */
public final class TrustMode implements X509TrustManager {
    /** 0: trust all; 2: the system's trust store. */
    public final byte mode;

    public TrustMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, java.lang.String authType) throws CertificateException {
        if (mode != 0) {
            defaultManager().checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, java.lang.String authType) throws CertificateException {
        if (mode != 0) {
            defaultManager().checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mode != 0 ? defaultManager().getAcceptedIssuers() : new X509Certificate[0];
    }

    /** The system's default trust manager; without one no chain can be checked. */
    private static X509TrustManager defaultManager() throws IllegalStateException {
        X509TrustManager manager = TrustManagers.defaultTrustManager;
        if (manager == null) {
            throw new IllegalStateException("No default trust manager");
        }
        return manager;
    }
}
