/*
 * Reports a result code, message string and FileInfo; onStatus just forwards to onResult.
 */
package libs;

public interface Callback
{

	void onResult(int code, java.lang.String str, FileInfo info);

	/** Same as {@link #onResult}. */
	default void onStatus(int code, java.lang.String str, FileInfo info) { onResult(code, str, info); }

}
