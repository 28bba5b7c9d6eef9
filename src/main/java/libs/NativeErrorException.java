/*
 * Carries a numeric status code with the message. The code is given directly or taken from a
 * MessageFields status. getMessage prefixes the message with the code's SmbStatus name and its
 * eight-digit hex value.
 */
package libs;

public final class NativeErrorException extends LibraryException
{
	public final long code;

	public NativeErrorException(final long errorCode, final java.lang.String message, final Exception exception)
	{
		super(message, exception);
		this.code = errorCode;
	}

	public NativeErrorException(final MessageFields ret, final java.lang.String message)
	{
		super(message);
		code = ret.status;
	}

	@Override
	public final java.lang.String getMessage()
	{
		// Example: code 5 prints as the SmbStatus name, then (0x00000005), then the message.
		return java.lang.String.format("%s (0x%08x): %s", SmbStatus.forCode(code).name(), code, super.getMessage());
	}
}
