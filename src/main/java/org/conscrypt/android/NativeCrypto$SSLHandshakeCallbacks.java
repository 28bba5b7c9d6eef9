/*
 * Declares callbacks for certificate-chain verification, client-certificate requests and handshake
 * completion.
 */
package org.conscrypt.android;

public interface NativeCrypto$SSLHandshakeCallbacks {

	void verifyCertificateChain(byte[][] chain, String authMethod);

  void clientCertificateRequested(byte[] keyTypeBytes, byte[][] asn1DerEncodedPrincipals);

  void handshakeCompleted();
}
