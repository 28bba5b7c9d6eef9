package libs;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

/**
 * The cookie jar of one {@link BaseHttp} endpoint: the cookies live in the endpoint's per-host
 * map; {@link #persist()} writes them to the preferences under the endpoint's cookie key, in the
 * form the endpoint reads back when it starts ("|"-separated entries, each the encrypted text
 * "url|cookie").
 */
public final class ArchiveHandle implements CookieJar {
    /** The endpoint whose cookies this jar keeps. */
    public BaseHttp owner;
    /** Whether cookies are kept across runs. */
    public boolean storeCookies;
    /** Whether the endpoint requires its cookies kept even when storing is off. */
    public boolean strict;

    @Override
    public void persist() {
        if (owner == null || !storeCookies && !strict) {
            return;
        }
        ArrayList<String> entries = new ArrayList<>();
        synchronized (owner.cookies) {
            for (Iterator it = owner.cookies.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry hostCookies = (Map.Entry) it.next();
                String url = "https://" + hostCookies.getKey() + "/";
                for (Object cookie : (TreeSet) hostCookies.getValue()) {
                    entries.add(NameCipher.encrypt(url + "|" + cookie, true));
                }
            }
        }
        AppImpl.preferences.prefsEditor.putString(owner.cookieKey, String.join("|", entries)).apply();
    }
}
