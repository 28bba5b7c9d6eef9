package libs;

import java.security.PrivilegedExceptionAction;

public final class ReflectionHelperAction implements PrivilegedExceptionAction
{
    @Override
    final public java.lang.Object run()
    {
        ReflectionHelper.initialize();
        throw null;
    }
}
