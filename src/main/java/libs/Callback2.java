/*
 * Callback receiving an abort flag; onCallback simply forwards to invoke.
 */
package libs;

public interface Callback2
{
	public abstract void invoke(BooleanFlag abortFlag);

	default void onCallback(BooleanFlag abortFlag) { invoke(abortFlag); }
}
