package libs;

/**
 * The access information of a file (MS-FSCC 2.4.1); only its class is kept, the access flags are read past.
 */
public final class AccessInfo implements FileInfoRecord {
}
