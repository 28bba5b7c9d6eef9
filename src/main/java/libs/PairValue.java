/*
 * Server config entry that passes id, type and value to its base unchanged.
 */
package libs;

public final class PairValue extends BaseServerConfig
{
    public PairValue(long id, int type, int value)
    {
        super(id, type, value);
    }
}
