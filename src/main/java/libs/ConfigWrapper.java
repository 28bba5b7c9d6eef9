/*
 * Subclass of IntArrayRecord that adds nothing and passes its AtomContext straight to the parent
 * constructor.
 */
package libs;

public class ConfigWrapper extends IntArrayRecord
{
    public ConfigWrapper(final AtomContext atomContext)
    {
        super(atomContext);
    }
}
