/*
 * Mutable holder for two strings, both null until assigned.
 */
package libs;

public final class StringPair4 {

	public String first;
	public String second;

}
