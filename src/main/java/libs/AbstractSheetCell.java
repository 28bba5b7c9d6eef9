/*
 * Abstract subclass of CancelChecks that adds nothing beyond an empty public constructor.
 */
package libs;

public abstract class AbstractSheetCell extends CancelChecks
{

	public AbstractSheetCell()
	{
	}
}
