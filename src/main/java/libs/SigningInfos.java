package libs;

/**
 * The signing infos of an APK Signature Scheme v4 file: the main signer's ({@link #main}, a
 * SigningInfo) and any further blocks ({@link #extras}, ExtraSigningInfo[]).
 */
public final class SigningInfos {
    public final Object main;
    public final Object extras;
    public final byte kind;

    public SigningInfos(SigningInfo main) {
        this(main, new ExtraSigningInfo[0], (byte) 0);
    }

    public SigningInfos(SigningInfo main, ExtraSigningInfo[] extras, byte kind) {
        this.main = main;
        this.extras = extras;
        this.kind = kind;
    }
}
