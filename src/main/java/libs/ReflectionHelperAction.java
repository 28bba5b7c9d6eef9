/*
 * Privileged action that runs ReflectionHelper.initialize and then throws a NullPointerException
 * instead of returning a value.
 */
package libs;

import java.security.PrivilegedExceptionAction;

public final class ReflectionHelperAction implements PrivilegedExceptionAction
{
    @Override
    final public java.lang.Object run() throws Exception
    {
        ReflectionHelper.initialize();
        throw null;
    }
}
