package libs;

/**
 * The position information of a file (MS-FSCC 2.4.35); only its class is kept, the offset is read past.
 */
public final class PositionInfo implements FileInfoRecord {
}
