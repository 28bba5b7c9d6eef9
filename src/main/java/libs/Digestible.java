package libs;

/**
 * Marks an object that stands for a document object (a dictionary or value of a PDF file) and
 * can be turned into one.
 */
public interface Digestible {
}
