/*
 * Rebuilds a server's certificate chain, starting from the first certificate received and climbing
 * issuer by issuer toward one the pinner trusts. Each round asks findIssuer for a trusted issuer
 * of the certificate that getFromEnd takes from the result. Without one, it searches the remaining
 * received certificates for one with a matching subject whose key verifies the signature. It then
 * deletes that certificate from the queue so it is not used twice.
 */
package libs;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaning extends CertChainCleaner {
	/**
	 * Equality and hashing rest on this pinner alone.
	 */
	public final CertificatePinner2 certificatePinner;

	public CertificateChainCleaning(CertificatePinner2 certificatePinner) {
		this.certificatePinner = certificatePinner;
	}

	@Override
	public final boolean equals(java.lang.Object other) {
		return other == this
				|| ((other instanceof CertificateChainCleaning)
				&& ((CertificateChainCleaning) other).certificatePinner.equals(this.certificatePinner));
	}

	@Override
	public final java.util.List buildCertificateChain(java.lang.String hostname, java.util.List chain)
			throws SSLPeerUnverifiedException {
		CertificateDeque queue = new CertificateDeque(chain);
		ArrayList result = new ArrayList<>();
		result.add((Certificate) queue.removeFirst());
		boolean foundTrustedCertificate = false;
		outer:
		for (int attempt = 0; attempt < 9; attempt++) {
			X509Certificate toVerify = (X509Certificate) CommonUtils.getFromEnd(1, result);
			X509Certificate trustedCert = this.certificatePinner.findIssuer(toVerify);
			if (trustedCert == null) {
				// Walks the remaining certificates and removes the one that signed toVerify
				int cursor = queue.head;
				int fence = queue.tail;
				while (cursor != fence) {
					if (cursor != fence) {
						java.lang.Object[] elements = queue.elements;
						java.lang.Object element = elements[cursor];
						if (queue.tail != fence || element == null) {
							throw new ConcurrentModificationException();
						}
						// Wraps the cursor with a mask, which needs a power-of-two array: with
						// eight slots, cursor 7 moves to 7 & 8 = 0.
						int next = elements.length - 1 & cursor + 1;
						X509Certificate signingCert = (X509Certificate) element;
						check: {
							if (toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
								try {
									toVerify.verify(signingCert.getPublicKey());
								} catch (GeneralSecurityException e) {
									break check;
								}
								if (cursor >= 0) {
									if (queue.delete(cursor)) {
										int length = queue.elements.length;
									}
									result.add(signingCert);
									continue outer;
								}
								Errors.throwIllegalState();
								return null;
							}
						}
						cursor = next;
						continue;
					}
					ErrorLog.throwNoSuchElement();
					return null;
				}
				// Once a trusted certificate has been reached in an earlier round, running out of
				// signers returns the chain built so far.
				if (!foundTrustedCertificate) {
					throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
				}
				return result;
			}

			// A pinned leaf is not added to the result a second time.
			if (result.size() > 1 || !toVerify.equals(trustedCert)) {
				result.add(trustedCert);
			}

			// Only a self-signed trusted certificate whose own key verifies it ends the chain; any
			// other keeps the walk going from it.
			if (trustedCert.getIssuerDN().equals(trustedCert.getSubjectDN())) {
				try {
					trustedCert.verify(trustedCert.getPublicKey());
					return result;
				} catch (GeneralSecurityException e) {
				}
			}
			foundTrustedCertificate = true;
		}
		throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
	}

	@Override
	public final int hashCode() {
		return this.certificatePinner.hashCode();
	}
}
