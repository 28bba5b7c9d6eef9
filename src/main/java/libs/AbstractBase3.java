/*
 * Abstract base type with no fields, no methods and an empty constructor.
 */
package libs;

public abstract class AbstractBase3
{

    public AbstractBase3()
    {
    }
}
