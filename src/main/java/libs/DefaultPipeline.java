/*
 * Cipher provider preset to a BlockMacSpec over a zero-tagged TaggedHolder.
 */
package libs;

public class DefaultPipeline extends BaseCipherProvider
{
    public DefaultPipeline()
    {
        super(new BlockMacSpec(new TaggedHolder((byte) 0)));
    }
}
