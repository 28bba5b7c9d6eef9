/*
 * BaseNode with an added mutable label, which the constructor leaves null.
 */
package libs;

public final class LabeledNode extends BaseNode
{
    public String label;

    public LabeledNode(final NodeContext context, final int n)
    {
        super(context, n);
    }
}
