package libs;

/**
 * The extended attribute information of a file (MS-FSCC 2.4.13); only its class is kept, the size is read past.
 */
public final class EaInfo implements FileInfoRecord {
}
