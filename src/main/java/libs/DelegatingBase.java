/*
 * FixedPointPair subclass that just forwards its AtomContext to the superclass.
 */
package libs;

public class DelegatingBase extends FixedPointPair
{
    public DelegatingBase(
        AtomContext    d)
    {
        super(d);
    }
}
