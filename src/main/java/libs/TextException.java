/*
 * Id3Exception subtype that carries only a message and adds no state.
 */
package libs;

public final class TextException extends Id3Exception
{
	public TextException(String s)
	{
		super(s);
	}
}
