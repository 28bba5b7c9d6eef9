/*
 * Immutable pairing of a name string with a Named payload object.
 */
package libs;

public final class NamedPayload
{
    public final java.lang.String name;
    public final Named payload;

    public NamedPayload(java.lang.String name, Named payload)
    {
        this.name = name;
        this.payload = payload;
    }
}
