package libs;

import android.view.View;
import com.fenbemex.activities.ConfigServerActivity;
import java.util.Iterator;

/**
 * The Delete button of a server's account dialog: removes the account of the user name from the
 * server's accounts, saves them and shows the list again.
 */
public final class AccountDeleteListener implements View.OnClickListener {
    public final ConfigServerActivity activity;
    public final String username;
    public final boolean forceDir;
    public final byte kind;

    public AccountDeleteListener(ConfigServerActivity activity, String username, boolean forceDir, byte kind) {
        this.activity = activity;
        this.username = username;
        this.forceDir = forceDir;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        Iterator iterator = activity.accounts.iterator();
        while (iterator.hasNext()) {
            HashKey account = (HashKey) iterator.next();
            if (account.text != null && account.text.equals(username)) {
                iterator.remove();
                break;
            }
        }
        activity.saveAccounts();
        activity.refreshAccountList();
    }
}
