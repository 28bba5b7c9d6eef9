/*
 * Holds a KeyInfoSequence and a PrivateKeyInfo together in two final fields.
 */
package libs;

public final class KeyPairHolder {
	public final KeyInfoSequence first;
	public final PrivateKeyInfo second;

	public KeyPairHolder(final KeyInfoSequence first, final PrivateKeyInfo second) {
		this.first = first;
		this.second = second;
	}
}
