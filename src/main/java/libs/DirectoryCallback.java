/*
 * Interface for applying a MultiTask, exposing a shared default DialogHost constant.
 */
package libs;

public interface DirectoryCallback {

    DialogHost DEFAULT_TYPE = new DialogHost((byte) 12);

    void apply(MultiTask task);
}
