package libs;

/**
 * An object of a PDF document being written (such as a page's dictionary), as an item of the
 * document gives it from {@code getWorker}.
 */
public interface EntryValue {
}
