package libs;

/**
 * Checked exception that carries a message together with its cause.
 */
public final class WrapperException2 extends Exception
{
    public WrapperException2(java.lang.String s, Throwable t)
    {
        super(s, t);
    }
}
