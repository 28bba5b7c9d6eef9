package libs;

/**
 * MFMT: sets a file's modification time ("MFMT time path"); FtpCommand's handleModifyTime does
 * the work.
 */
public final class MfmtCommand extends FtpCommand {
    /** Splits the time from the path. */
    public static final String SEPARATOR = " ";
}
