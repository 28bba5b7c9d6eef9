package libs;

/**
 * A DecodeRequest built by the thumbnail and viewer code. KIND 1 marks the shared options of the
 * animated decoders; 0 is a plain request.
 */
public final class DecodeOptions extends DecodeRequest {
    public final byte KIND;

    public DecodeOptions() {
        this.KIND = 0;
    }

    public DecodeOptions(byte kind) {
        this.KIND = kind;
    }
}
