package libs;

/**
 * The base of the parsers that turn the lines of an FTP directory listing into file entries.
 */
public abstract class TagBase {
}
