/*
 * Abstract base class that has only an empty no-argument constructor.
 */
package libs;

public abstract class BaseModel
{

	public BaseModel()
	{

	}
}
