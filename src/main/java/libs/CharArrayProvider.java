/*
 * Declares one method through which implementers hand out a char array.
 */
package libs;

public interface CharArrayProvider {
	public char[] getChars();
}
