package libs;

/**
 * The internal information of a file (MS-FSCC 2.4.22); only its class is kept, the index number is read past.
 */
public final class InternalInfo implements FileInfoRecord {
}
