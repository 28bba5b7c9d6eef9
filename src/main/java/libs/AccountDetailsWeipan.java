package libs;

/** A Weipan (VDisk) account: its quota and consumed bytes as the service sends them. */
public final class AccountDetailsWeipan extends AccountInfo {

    public long quotaSize;
    public long consumedSize;
    public QuotaInfo quotaInfo;

    @Override
    public QuotaInfo getQuota() {
        return this.quotaInfo != null ? this.quotaInfo : new QuotaInfo(this.quotaSize, this.consumedSize);
    }
}
