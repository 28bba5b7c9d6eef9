package libs;

/** Receives each entry of a directory listing. */
public interface EntryHandler {
    void handle(FileInfo entry);
}
