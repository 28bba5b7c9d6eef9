package libs;

/**
 * The file system of an address whose scheme no registered file system serves. Items are not
 * made over it: shared links to such addresses are taken as plain text instead.
 */
public class UnknownConnection extends ArchiveOptions {
}
