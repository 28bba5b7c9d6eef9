package libs;

/**
 * A stand-in for the class-file decompiler of the archive viewer's add-on, which is not part of
 * this source. Only what the archive provider calls: a decompiler made for an output mode.
 */
public class ClassDecompiler {
    /** The output mode the decompiler was made for (0 for Java source). */
    public final byte mode;

    public ClassDecompiler(byte mode) {
        this.mode = mode;
    }
}
