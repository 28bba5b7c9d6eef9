package libs;

/**
 * What a directory reader of an exFAT volume keeps: the volume's upcase table once found.
 */
public class VolumeContext {
    public CharMapper upcaseTable;
}
