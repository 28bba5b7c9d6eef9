/*
 * Queries the public iTunes Search API for songs or albums and turns each JSON hit into a
 * PackageInfo2 carrying artist, album, title, artwork link, year, track, disc and genre. call()
 * runs search() with the stored artist and album and swallows any failure into an empty list. When
 * the combined query finds nothing, search() retries with each part alone.
 */
package libs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ITunesSearch implements Callable {
    public final java.lang.String artist;
    public final java.lang.String album;
    public final BaseHttp client;
    public final boolean albumMode;
    /**
     * The constructor narrows this to a byte, so only values from -128 to 127 survive unchanged;
     * search() stops adding entries once this many are collected.
     */
    public final byte limit;
    public final Thread callerThread;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance is only used under its own
     * lock; 'T' and 'Z' are matched as literal characters.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    @Override
    public final ArrayList call() {
        try {
            java.lang.String artist = this.artist;
            java.lang.String album = this.album;
            // Returns null when the caller thread was interrupted during the fetch.
            return search(artist, this.limit, album);
        } catch (Throwable ignored) {
            AppLog.debugTagged("ITUNES", StringUtils2.describe(ignored));
            return new ArrayList();
        }
    }

    public final ArrayList search(java.lang.String query, int limit, java.lang.String fallbackQuery) throws JSONException {
        Locale locale;
        CloudResponse response;
        ArrayList localResults;
        int total;
        JSONObject apiResponse;
        JSONArray results;
        PackageInfo2 entry;
        locale = Locale.US;
        // Both parts are joined with a space and encoded with space allowed, so "a&b" and "x" give
        // term=a%26b x; the limit here is the parameter, while the cap below uses the field.
        java.lang.String url = "http://itunes.apple.com/search?limit=" + limit + "&entity=" + (this.albumMode ? "album" : "song")
                + "&term=" + android.net.Uri.encode(query + " " + fallbackQuery, " ");
        response = this.client.fetchRaw(url, this.client.jsonType);
        // The caller thread, not necessarily this one, is checked after the blocking fetch, so a
        // cancelled search returns null without parsing.
        if (this.callerThread.isInterrupted()) {
            ThreadChecks.onInterrupted();
            return null;
        }
        apiResponse = response.json();
        if (apiResponse.optInt("resultCount") > 0) {
            results = apiResponse.getJSONArray("results");
            localResults = new ArrayList();
            Calendar calendar = Calendar.getInstance();
            total = results.length();
            for (int i = 0; i < total; i++) {
                JSONObject jsonObject = results.getJSONObject(i);
                java.lang.String release = "";
                try {
                    java.util.Date parsed;
                    synchronized (dateFormat) {
                        parsed = dateFormat.parse(jsonObject.optString("releaseDate"));
                    }
                    calendar.setTime(parsed);
                    // Field 1 is Calendar.YEAR; a missing or unparsable releaseDate leaves the
                    // year empty.
                    release = java.lang.String.valueOf(calendar.get(1));
                } catch (ParseException ignored) {
                }

                java.lang.String artistName = jsonObject.optString("artistName");
                java.lang.String collectionName = jsonObject.optString("collectionName");
                java.lang.String trackName = jsonObject.optString("trackName");
                java.lang.String artwork = jsonObject.optString("artworkUrl100");
                // optInt yields 0 for a missing number, so absent track or disc numbers become
                // "0".
                java.lang.String trackNumber = "" + jsonObject.optInt("trackNumber");
                java.lang.String discNumber = "" + jsonObject.optInt("discNumber");
                java.lang.String genre = jsonObject.optString("primaryGenreName");
                entry = new PackageInfo2();
                entry.artist = artistName;
                entry.album = collectionName;
                entry.title = trackName;
                entry.artworkUrl = artwork;
                entry.year = release;
                entry.trackNumber = trackNumber;
                entry.discNumber = discNumber;
                entry.genre = genre;
                localResults.add(entry);
                if (localResults.size() >= this.limit) {
                    break;
                }
            }
        } else {
            localResults = new ArrayList();
        }
        // Each retry blanks one part, so recursion stops after two levels: artist "A" and album
        // "B" tries "A B", then "A ", then " B", each retry requesting 50 hits.
        if (localResults.size() == 0 && !query.equals("") && !fallbackQuery.equals("")) {
            localResults = search(query, 50, "");
            if (localResults.size() == 0) {
                localResults = search("", 50, fallbackQuery);
            }
        }
        return localResults;
    }

    public ITunesSearch(java.lang.String artist, java.lang.String album, BaseHttp client, boolean albumMode, int limit, Thread callerThread) {
        this.artist = artist;
        this.album = album;
        this.client = client;
        this.albumMode = albumMode;
        this.limit = (byte) limit;
        this.callerThread = callerThread;
    }
}
