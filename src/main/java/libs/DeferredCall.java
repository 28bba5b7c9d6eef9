/*
 * A Runnable that keeps two ints and passes them to Preconditions.dispatch when run. The handle
 * argument is not stored.
 */
package libs;

public final class DeferredCall implements Runnable
{

    public DeferredCall(Handle handle, int paramInt1, int paramInt2)
    {
        this.firstArg = paramInt1;
        this.secondArg = paramInt2;
    }

    @Override
    public final void run()
    {
        Preconditions.dispatch(this.firstArg, this.secondArg);
    }

    public final int firstArg;
    public final int secondArg;
}
