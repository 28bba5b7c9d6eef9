package libs;

/** What a cloud account reports about itself; the app keeps its storage quota. */
public abstract class AccountInfo {

    /**
     * The quota as the service client stored it: a QuotaInfo, or a pair (Adler32Checksum) of
     * total and used bytes; null when the service gives none.
     */
    public Object quota;

    /** A further value the service reports that its client keeps, such as the root folder's id. */
    public Object extra;

    /** The total and used bytes, or null when unknown. */
    public QuotaInfo getQuota() {
        return toQuota(this.quota);
    }

    /** A QuotaInfo of a stored quota value (see quota). */
    public static QuotaInfo toQuota(Object value) {
        if (value instanceof QuotaInfo) {
            return (QuotaInfo) value;
        }
        if (value instanceof Adler32Checksum) {
            Adler32Checksum pair = (Adler32Checksum) value;
            return new QuotaInfo(pair.sum1, pair.sum2);
        }
        return null;
    }
}
