/*
 * Wraps one int in an immutable object, fixed at construction.
 */
package libs;

public final class IntValue2
{
	public final int value;

	public IntValue2(final int value)
	{
		this.value = value;
	}
}
