package libs;

/** How an encrypted volume encodes file names. */
public class CipherSettings {
    /** The name encoding: 0 block, 1 block32, 2 stream, 3 names left plain. */
    public int mode;

    public CipherSettings(int mode) {
        this.mode = mode;
    }
}
