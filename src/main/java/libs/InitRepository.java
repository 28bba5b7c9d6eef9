package libs;

import java.util.Enumeration;

/**
 * Maps an Asn1ObjectId key to its Asn1Convertible. elements() enumerates the stored entries.
 */
public interface InitRepository {
	Asn1Convertible getInit(final Asn1ObjectId key);

	void putInit(final Asn1ObjectId key, final Asn1Convertible value);

	Enumeration elements();
}
