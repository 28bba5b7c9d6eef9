package libs;

/**
 * The file type bits of a file's mode, by type number: 0 regular file, 1 directory, 2 symbolic
 * link, 3 character device, 4 block device, 5 FIFO, 6 socket, 7 unknown.
 */
public final class FileTypeCodes {
    private static final int[] MASKS = {0100000, 0040000, 0120000, 0020000, 0060000, 0010000, 0140000, 0};

    private FileTypeCodes() {
    }

    /** The mode's type bits of a type number; 0 for unknown. */
    public static int toMask(int type) {
        return type >= 0 && type < MASKS.length ? MASKS[type] : 0;
    }
}
