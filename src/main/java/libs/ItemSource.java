/*
 * Exposes an item count, enabled and visible flags, and a bind step.
 */
package libs;

public interface ItemSource
{

	int getCount();

	boolean isEnabled();

	boolean isVisible();

	void bind(FingerprintHandle handle, TypedDispatcher dispatcher);

}
