package libs;

import java.io.IOException;

/**
 * Exception thrown when a cryptographic key could not be successfully decrypted.
 * 
 */

public final class DecryptionException extends IOException
{
	/**
	 * Creates an instance of {@code DecryptionException}.
	 * @param message The detail message used to create the {@code IOException}.
	 * @param cause The cause of the exception.
	 */
	public DecryptionException(java.lang.String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Creates an instance of {@code DecryptionException}.
	 * @param message The detail message used to create the {@code IOException}.
	 */
	public DecryptionException(java.lang.String message)
	{
		super(message);
	}

	/**
	 * Creates an instance of {@code DecryptionException}.
	 * @param e The exception which caused the decryption of the key to fail.
	 */
	public DecryptionException(IOException e)
	{
		// The default message points to the passphrase. The underlying IOException is kept as the
		// cause.
		super("Decryption of the key failed. A supplied passphrase may be incorrect.", e);
	}
}
