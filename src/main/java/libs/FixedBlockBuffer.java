/*
 * CloneableWrapper subclass that passes a fixed size of 256 to its base.
 */
package libs;

public class FixedBlockBuffer extends CloneableWrapper
{
    public FixedBlockBuffer()
    {
        super(256);
    }
}
