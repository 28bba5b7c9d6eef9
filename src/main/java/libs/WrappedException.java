/*
 * A checked exception that keeps its cause in its own field and returns it from getCause. The
 * cause is null when the one-argument constructor is used.
 */
package libs;

public class WrappedException extends Exception
{
    public Exception cause;

    public WrappedException(java.lang.String message, Exception cause)
    {
        super(message);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause()
    {
        return cause;
    }

    public WrappedException(java.lang.String message)
    {
        super(message);
    }
}
