/*
 * No-op start and failure callbacks, so subclasses override only the ones they need.
 */
package libs;

public abstract class AbstractCallbackAdapter implements FileOperationListener2 {
    @Override
    public void onFileStarted(Animator info) {
    }

    @Override
    public void onFileFailed(Animator info) {
    }
}
