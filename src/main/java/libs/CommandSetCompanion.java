package libs;

/**
 * The shared companion of the add-on command sets; kind names the add-on (0 image, 1 archive,
 * 2 codecs).
 */
public final class CommandSetCompanion {
    public final byte kind;

    public CommandSetCompanion(byte kind) {
        this.kind = kind;
    }
}
