package libs;

import org.json.JSONObject;

/** A cloud account's profile as far as the app keeps it: its quota. */
public final class AccountDetails extends AccountInfo {

    public final byte kind;

    /** An account whose service reports no quota. */
    public AccountDetails() {
        this.kind = -1;
    }

    /** An account of a service whose client sets the quota. */
    public AccountDetails(byte kind) {
        this.kind = kind;
    }

    /** A Dropbox space-usage reply: "used" and "allocation"."allocated". */
    public AccountDetails(JSONObject usage) {
        this.kind = 2;
        JSONObject allocation = usage.optJSONObject("allocation");
        this.quota = new QuotaInfo(allocation == null ? 0 : allocation.optLong("allocated"), usage.optLong("used"));
    }

    /** A user-info reply and a quota reply ("total" and "used" bytes). */
    public AccountDetails(JSONObject account, JSONObject quota) {
        this.kind = 1;
        this.quota = new QuotaInfo(quota.optLong("total"), quota.optLong("used"));
    }
}
