package libs;

/**
 * Receives a result code with a string and file info.
 */
public interface Callback
{

	void onResult(int code, java.lang.String str, FileInfo info);

}
