/*
 * Defines a FatalRuntimeException subtype that carries only a detail message.
 */
package libs;

public class NamedBase extends FatalRuntimeException
{

    public NamedBase(String detailMessage)
    {
        super(detailMessage);
    }
}
