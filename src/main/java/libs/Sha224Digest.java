/*
 * Passes 224 to CloneableWrapper, which supplies all the behaviour.
 */
package libs;

public class Sha224Digest extends CloneableWrapper {
	public Sha224Digest() {
		super(224);
	}
}
