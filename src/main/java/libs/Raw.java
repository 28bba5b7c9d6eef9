package libs;

/**
 * The stored data of a zip entry, as it lies in the archive before it is inflated or decrypted:
 * the type of the reference that an entry header ({@link ZipEntryHeader#rawData}) and the zip
 * reader's parse state ({@link ParseState#owner}) keep.
 */
public final class Raw {
}
