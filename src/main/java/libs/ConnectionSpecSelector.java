/*
 * Picks TLS connection specs in list order across successive connection attempts on SSL sockets.
 * Each selectSpec call resumes its scan at nextModeIndex, so repeated calls walk forward through
 * the list and never return an earlier spec again. Each call also records whether a later spec
 * would still fit. It then narrows the socket's enabled protocols and cipher suites to the chosen
 * spec, and appends TLS_FALLBACK_SCSV when isFallback is true.
 */
package libs;

import java.lang.String;
import java.lang.System;
import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> modes;
    /**
     * Index of the first spec not yet tried; moved past the chosen spec on each successful
     * selection and never reset here.
     */
    public int nextModeIndex = 0;
    public boolean isFallback;
    public boolean isFallbackPossible;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.modes = connectionSpecs;
    }

    /**
     * Configures the supplied SSLSocket using the next compatible {@link ConnectionSpec}.
     *
     * @throws UnknownServiceException if the socket does not support any of the remaining modes
     */
    public ConnectionSpec selectSpec(SSLSocket socket) throws UnknownServiceException {
        ConnectionSpec spec = null;
        // Example: with three specs where only the second fits, the first call returns it and sets
        // nextModeIndex to 2, so a second call tests only the third.
        for (int i = nextModeIndex; i < modes.size(); i++) {
            ConnectionSpec tlsConnectionSpec = modes.get(i);
            if (tlsConnectionSpec.isCompatible(socket)) {
                spec = tlsConnectionSpec;
                nextModeIndex = i + 1;
                break;
            }
        }

        // Reached when no remaining spec fits, including when every spec was already used;
        // nextModeIndex is then left unchanged.
        if (spec == null) {
            throw new UnknownServiceException(
                    "Unable to find acceptable protocols. isFallback=" + isFallback
                            + ", modes=" + modes
                            + ", supported protocols="
                            + Arrays.toString(socket.getEnabledProtocols()));
        }

        // Another mode after the selected one is still usable with this socket.
        boolean fallbackPossible = false;
        for (int i = nextModeIndex; i < modes.size(); i++) {
            if (modes.get(i).isCompatible(socket)) {
                fallbackPossible = true;
                break;
            }
        }
        isFallbackPossible = fallbackPossible;

        // Narrow the socket's enabled cipher suites and protocols to the selected spec.
        String[] tlsVersions = spec.tlsVersions;
        String[] cipherSuites = spec.cipherSuites;
        // A null cipher list in the spec leaves the socket's currently enabled suites as the
        // result; otherwise the socket's suites are intersected with the spec's, and protocols are
        // handled the same way below.
        String[] enabledCipherSuites = cipherSuites != null
                ? NetUtil.intersect(CipherSuites.BY_NAME, socket.getEnabledCipherSuites(), cipherSuites)
                : socket.getEnabledCipherSuites();
        String[] enabledProtocols = tlsVersions != null
                ? NetUtil.intersect(NetUtil.STRING_ORDER, socket.getEnabledProtocols(), tlsVersions)
                : socket.getEnabledProtocols();

        String[] supportedCipherSuites = socket.getSupportedCipherSuites();
        StringComparator comparator = CipherSuites.BY_NAME;
        int fallbackScsvIndex = -1;
        // Searches the suites the socket supports, not only the enabled ones, with the name
        // comparator, and keeps the socket's own spelling of the name.
        for (int i = 0; i < supportedCipherSuites.length; i++) {
            if (comparator.compare(supportedCipherSuites[i], "TLS_FALLBACK_SCSV") == 0) {
                fallbackScsvIndex = i;
                break;
            }
        }
        // The suite is added only on a fallback attempt, as one extra last element; if the socket
        // does not support it, the list is used unchanged.
        if (isFallback && fallbackScsvIndex != -1) {
            String fallbackScsv = supportedCipherSuites[fallbackScsvIndex];
            int count = enabledCipherSuites.length;
            String[] withFallbackScsv = new String[count + 1];
            System.arraycopy(enabledCipherSuites, 0, withFallbackScsv, 0, enabledCipherSuites.length);
            withFallbackScsv[count] = fallbackScsv;
            enabledCipherSuites = withFallbackScsv;
        }

        // Builds a temporary spec from the narrowed lists. Only its tlsVersions and cipherSuites
        // reach the socket, and the unmodified selected spec is what the method returns.
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder();
        builder.tls = spec.tls;
        builder.cipherSuites = cipherSuites;
        builder.tlsVersions = tlsVersions;
        builder.supportsTlsExtensions = spec.supportsTlsExtensions;
        builder.setCipherSuites(enabledCipherSuites);
        builder.setTlsVersions(enabledProtocols);
        ConnectionSpec specToApply = new ConnectionSpec(builder);
        String[] protocolsToApply = specToApply.tlsVersions;
        // A null list leaves that socket setting untouched.
        if (protocolsToApply != null) {
            socket.setEnabledProtocols(protocolsToApply);
        }
        String[] cipherSuitesToApply = specToApply.cipherSuites;
        if (cipherSuitesToApply != null) {
            socket.setEnabledCipherSuites(cipherSuitesToApply);
        }

        return spec;
    }
}
