package libs;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Turns the certificates a TLS peer sent into a clean chain from its leaf to a trusted
 * certificate, dropping the ones that do not belong to it.
 */
public abstract class CertChainCleaner {

    /**
     * Builds the chain for hostname from chain, the leaf first; fails when no trusted certificate
     * ends it.
     */
    public abstract List buildCertificateChain(String hostname, List chain)
            throws SSLPeerUnverifiedException;
}
