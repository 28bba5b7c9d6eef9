/*
 * Declares three handshake callbacks an implementer must provide; certificates and principals
 * arrive as byte arrays.
 */
package com.android.org.conscrypt;

public interface NativeCrypto$SSLHandshakeCallbacks {
    void clientCertificateRequested(byte[] keyTypes, byte[][] asn1DerEncodedPrincipals);
    void handshakeCompleted();
    void verifyCertificateChain(byte[][] certs, String authMethod);
}
