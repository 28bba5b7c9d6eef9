/*
 * Receives a Throwable on error, or three strings per info or warning report.
 */
package libs;

public interface ResultCallback {
    void onError(Throwable th);

    void onInfo(java.lang.String str, java.lang.String str2, java.lang.String str3);

    void onWarning(java.lang.String str, java.lang.String str2, java.lang.String str3);
}
