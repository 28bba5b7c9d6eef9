/*
 * An error type that only passes its message to NamedError.
 */
package libs;

public final class ConfigException2
        extends NamedError
{
    public ConfigException2(String paramString)
    {
        super(paramString);
    }
}
