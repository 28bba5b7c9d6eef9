package libs;

import org.json.JSONObject;

/** The storage quota of a cloud account: total and used bytes (0 when unknown). */
public class QuotaInfo extends AccountInfo {

    public final byte kind;
    public long total;
    public long used;
    /** Total and used bytes as a pair, where a client stores them so (see AccountInfo.quota). */
    public Object space;

    public QuotaInfo(long total, long used) {
        this.kind = -1;
        this.total = total;
        this.used = used;
    }

    /** An empty quota of a service, filled in by its client. */
    public QuotaInfo(byte kind) {
        this.kind = kind;
    }

    /** Kind 5 reads a Drive "about" reply: storageQuota.limit and .usage. */
    public QuotaInfo(JSONObject json, byte kind) {
        this.kind = kind;
        JSONObject q = json.optJSONObject("storageQuota");
        if (q != null) {
            this.total = q.optLong("limit");
            this.used = q.optLong("usage");
        }
    }

    /** This quota, or the pair a client stored in quota or space. */
    @Override
    public QuotaInfo getQuota() {
        QuotaInfo stored = toQuota(this.quota != null ? this.quota : this.space);
        return stored != null ? stored : this;
    }
}
