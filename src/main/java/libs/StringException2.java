/*
 * Exception that carries only a message and passes it to BaseException.
 */
package libs;

public final class StringException2 extends BaseException
{
	public StringException2(final String message)
	{
		super(message);
	}
}
