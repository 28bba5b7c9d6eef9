package libs;

import java.io.IOException;

/**
 * Reads the head of the "mani" image resource of a Photoshop document: the key of the block
 * that follows ("IRFR" for filter effects) and its length. The caller skips what is left.
 */
public final class ManiReader {
    public final String key;
    public final int length;
    public final byte KIND;

    public ManiReader(PsdDataInput input, byte kind) throws IOException {
        this.KIND = kind;
        this.key = input.readString(4);
        this.length = input.readInt();
    }
}
