package libs;

/**
 * A change notification (MS-FSCC 2.7.1) that says the watched directory's listing changed in
 * more ways than the server could report one by one; only its kind is kept.
 */
public final class FileRenameInformation {
}
