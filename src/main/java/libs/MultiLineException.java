/*
 * Exception carrying a numeric code and a message, either given directly or built from an
 * FtpReply.
 */
package libs;

public final class MultiLineException extends Exception {
	public final int code;

	public final java.lang.String message;

	@Override
	public final java.lang.String getMessage() {
		return this.message;
	}

	public MultiLineException(final int code, final java.lang.String message) {
		this.code = code;
		this.message = message;
	}
	
	public MultiLineException(final FtpReply reply) {
		final StringBuilder builder = new StringBuilder();
		final java.lang.String[] messages = reply.messages;
		// Reply lines are joined with newlines and no trailing newline; an empty array gives an
		// empty message.
		for (int i = 0; i < messages.length; i++) {
			if (i > 0) {
				builder.append("\n");
			}
			builder.append(messages[i]);
		}
		this.code = reply.code;
		this.message = builder.toString();
	}
}
