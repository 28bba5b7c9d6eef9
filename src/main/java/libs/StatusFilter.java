package libs;

/**
 * The statuses the requests of the SMB client accept, by kind: kind 0 success only, kind 1 a
 * directory query (success, no more files, no such file), kind 2 a read (success or end of
 * file), kind 3 a query for information (success or a buffer too small for all of it).
 */
public final class StatusFilter implements StatusPredicate {

    /** Success only. */
    public static final StatusFilter DEFAULT = new StatusFilter((byte) 0);
    /** What a directory query accepts. */
    public static final StatusFilter QUERY_DIRECTORY = new StatusFilter((byte) 1);
    /** What a read accepts. */
    public static final StatusFilter READ = new StatusFilter((byte) 2);
    /** What a query for information accepts. */
    public static final StatusFilter QUERY_INFO = new StatusFilter((byte) 3);

    public final byte kind;

    public StatusFilter(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(long status) {
        if (SmbStatus.isSuccess(status)) {
            return true;
        }
        SmbStatus code = SmbStatus.forCode(status);
        switch (this.kind) {
            case 1:
                return code == SmbStatus.STATUS_NO_MORE_FILES || code == SmbStatus.STATUS_NO_SUCH_FILE;
            case 2:
                return code == SmbStatus.STATUS_END_OF_FILE;
            case 3:
                return code == SmbStatus.STATUS_BUFFER_OVERFLOW;
            default:
                return false;
        }
    }
}
