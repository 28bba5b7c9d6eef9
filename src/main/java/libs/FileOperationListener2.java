/*
 * Callbacks reporting when a file job starts, fails or finishes.
 */
package libs;

public interface FileOperationListener2 {

    void onFileStarted(Animator job);

    void onFileFailed(Animator job);

    void onFileDone(Animator job);

}
