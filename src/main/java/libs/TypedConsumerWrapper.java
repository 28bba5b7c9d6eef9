/*
 * Adapts an Object[] call by unboxing args[0] as a long and passing it to the delegate; it returns
 * true once the delegate is reached and ignores the delegate's own result.
 */
package libs;

public final class TypedConsumerWrapper implements Action3 {

    public final byte type;
    public final Action3 delegate;

    public TypedConsumerWrapper(final Action3 delegate, final byte type) {
        this.type = type;
        this.delegate = delegate;
    }

    @Override
    public boolean accept(final Object[] args) {
        switch (type) {
            case 0:
                final long time = (Long) args[0];
                delegate.accept(time);
                return true;
            // Any type other than 0 catches every failure, including a non-Long or null argument,
            // logs its stack trace, shows the failure toast and returns false; type 0 lets such
            // exceptions propagate.
            default:
                try {
                    final long time2 = (Long) args[0];
                    delegate.accept(time2);
                    return true;
                } catch (final Throwable th) {
                    AppLog.errorFormat("META_HELPER", "DATE_TIME", StringUtils2.stackTraceOf(th));
                    Toaster.show(StringResourceIds.failed);
                    return false;
                }
        }
    }
}
