package libs;

/**
 * The alignment information of a file (MS-FSCC 2.4.3); only its class is kept, the requirement is read past.
 */
public final class ModeInfo implements FileInfoRecord {
}
