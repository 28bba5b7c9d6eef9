package libs;

/**
 * Checked exception that carries a message together with its cause.
 */
public final class PublicKeyFormatException extends Exception
{
    public PublicKeyFormatException(java.lang.String s, Throwable t)
    {
        super(s, t);
    }
}
