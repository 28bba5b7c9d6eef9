/*
 * Searches the MusicBrainz web service for releases or release groups that match an album and
 * artist, and turns up to ten JSON hits into ContentItem records. The constructor fixes the query
 * terms, HTTP client, endpoint choice and the thread to watch. call() runs search with the stored
 * title and artist, and search builds the URL, fetches and parses the response, then maps each
 * hit. An interruption yields null, while any error thrown during call yields an empty list.
 */
package libs;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicBrainzReleaseSearch implements Callable {
    public final BaseHttp client;
    /**
     * When true, both the endpoint path and the JSON array key gain the group form,
     * "release-group" and "release-groups".
     */
    public final boolean releaseGroup;
    public final String artist;
    public final String title;

    /**
     * The thread polled for interruption between the network fetch and the parsing of results.
     */
    public final Thread thread;

    public MusicBrainzReleaseSearch(String title, String artist, BaseHttp client, boolean releaseGroup, InterruptibleThread thread) {
        this.title = title;
        this.artist = artist;
        this.client = client;
        this.releaseGroup = releaseGroup;
        this.thread = thread;
    }

    public final ArrayList search(String albumName, String artistName) throws JSONException {
        Locale locale = Locale.US;
        boolean releaseGroup = this.releaseGroup;
        // The query reads release:"Album" AND artist:"Artist", and the encoding leaves spaces
        // unescaped; limit=10 matches the cap applied in the loop below.
        String url = CommonUtils.concatFour("http://www.musicbrainz.org/ws/2/release", releaseGroup ? "-group" : "", "?fmt=json&limit=10&query=", Uri.encode(StringHelper.concatFive("release:\"", albumName, "\" AND artist:\"", artistName, "\""), " "));
        CloudResponse res = client.fetchRaw(url, client.jsonType);
        // The thread is checked after the fetch and again after parsing, so an interrupted search
        // returns null rather than a list.
        if (thread.isInterrupted()) {
            Preconditions.onInterrupted();
            return null;
        }
        JSONObject jsonObject = res.getJson();
        if (thread.isInterrupted()) {
            Preconditions.onInterrupted();
            return null;
        }
        ArrayList albums;
        // A missing or zero count skips parsing and gives an empty list.
        if (jsonObject.optInt("count") > 0) {
            JSONArray releases = jsonObject.getJSONArray(releaseGroup ? "release-groups" : "releases");
            albums = new ArrayList();
            int length = releases.length();
            for (int i = 0; i < length; i++) {
                JSONObject album = releases.getJSONObject(i);
                ArrayList artists = new ArrayList();
                JSONArray artistCredit = album.optJSONArray("artist-credit");
                // Each credited artist becomes one parcel, with the names of all credits on the
                // release gathered as its aliases.
                if (artistCredit != null) {
                    for (int j = 0; j < artistCredit.length(); j++) {
                        JSONObject artistItem = artistCredit.getJSONObject(j);
                        ArrayList aliases = new ArrayList();
                        artistCredit = album.optJSONArray("artist-credit");
                        if (artistCredit != null) {
                            for (int k = 0; k < artistCredit.length(); k++) {
                                aliases.add(artistCredit.getJSONObject(k).optString("name"));
                            }
                        }
                        artists.add(new StringListParcel(artistItem.optString("name"), aliases));
                    }
                }
                String labelName = "";
                JSONArray labels = album.optJSONArray("label-info");
                if (labels != null) {
                    // The first label with a non-blank name wins; if none qualifies, labelName
                    // keeps the last value read, or stays empty when there are no entries.
                    for (int p = 0; p < labels.length(); p++) {
                        JSONObject label = labels.getJSONObject(p).optJSONObject("label");
                        // entries may carry a null label
                        if (label == null) {
                            continue;
                        }
                        labelName = label.optString("name");
                        if (!StringUtils2.isBlank(labelName)) {
                            break;
                        }
                    }
                }
                String year = null;
                try {
                    year = album.optString("date");
                    // A date such as 1999-05-01 is cut to 1999, a bare year passes through
                    // unchanged, and a blank date becomes null.
                    if (!StringUtils2.isBlank(year)) {
                        if (year.contains("-")) {
                            year = year.split("-")[0];
                        }
                    } else {
                        year = null;
                    }
                } catch (Throwable th) {
                    year = null;
                }
                String itemId = album.optString("id");
                float parseFloatOr = AppContext.parseFloatOr(-1, album.optString("score"));
                String name = album.optString("title");
                // The release title is stored in category, the year in source and the label name
                // in title; computeHash runs only after all fields are set.
                ContentItem contentItem = new ContentItem();
                contentItem.itemId = itemId;
                contentItem.rating = parseFloatOr;
                contentItem.category = name;
                contentItem.source = year;
                contentItem.title = labelName;
                contentItem.tags = artists;
                contentItem.computeHash();
                albums.add(contentItem);
                if (albums.size() >= 10) {
                    break;
                }
            }
        } else {
            albums = new ArrayList<>();
        }
        // A lone result whose title or artist list is null is dropped, leaving an empty list.
        if (albums.size() == 1) {
            ContentItem contentItem2 = (ContentItem) albums.get(0);
            if (contentItem2.category == null || contentItem2.tags == null) {
                albums.remove(0);
            }
        }
        return albums;
    }

    @Override
    public final Object call() {
        try {
            return search(title, artist);
        } catch (Throwable error) {
            AppLog.debugTagged("MUSICBRAINZ", StringUtils2.getStackTraceString(error));
            return new ArrayList<>();
        }
    }
}
