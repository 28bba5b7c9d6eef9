/*
 * Abstract SizedString base whose only constructor passes null to the superclass.
 */
package libs;

public abstract class AbstractNullBase extends SizedString
{
    protected AbstractNullBase() {
        super(null);
    }
}
