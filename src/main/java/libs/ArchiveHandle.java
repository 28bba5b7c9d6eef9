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

    /**
     * Keeps each cookie under its host in the endpoint's map, in place of one of the same name,
     * domain and path; a cookie that has expired already only takes the old one out.
     */
    @Override
    public void saveFromResponse(android.net.Uri url, java.util.List<String> setCookies) {
        if (owner == null) {
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (owner.cookies) {
            for (String setCookie : setCookies) {
                Cookie cookie = Cookie.parse(url, setCookie);
                if (cookie == null) {
                    continue;
                }
                TreeSet list = (TreeSet) owner.cookies.get(cookie.domain);
                if (list == null) {
                    list = new TreeSet(new CookieComparator((byte) 1));
                }
                list.remove(cookie);
                if (!cookie.isExpired(now)) {
                    list.add(cookie);
                }
                owner.cookies.put(cookie.domain, list);
            }
        }
    }

    /** The cookies of the endpoint's map that match {@code url} and have not expired. */
    @Override
    public String loadForRequest(android.net.Uri url) {
        if (owner == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        StringBuilder header = new StringBuilder();
        synchronized (owner.cookies) {
            for (Object list : owner.cookies.values()) {
                for (Object item : (TreeSet) list) {
                    Cookie cookie = (Cookie) item;
                    if (!cookie.isExpired(now) && cookie.matches(url)) {
                        if (header.length() > 0) {
                            header.append("; ");
                        }
                        header.append(cookie.name).append('=').append(cookie.value);
                    }
                }
            }
        }
        return header.length() > 0 ? header.toString() : null;
    }
}
