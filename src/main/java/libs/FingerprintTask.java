package libs;

import android.os.ParcelFileDescriptor;
import android.util.Pair;

import com.fenbemex.libs.metadata.Chromaprint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Fingerprints an audio file with Chromaprint, reporting progress to the callback, then looks the
 * fingerprint up at the fingerprint service behind http (the AcoustID lookup form: duration and
 * fingerprint, with recordings and release groups). The best scored recording comes back, or null
 * when the file gives no fingerprint or nothing matches. An interrupt of the given thread stops it.
 */
public final class FingerprintTask implements Callable<ChromaprintResult> {
    public final String path;
    public final BaseHttp http;
    public final ChromaprintCallback callback;
    public final Thread thread;

    public FingerprintTask(String path, BaseHttp http, ChromaprintCallback callback, Thread thread) {
        this.path = path;
        this.http = http;
        this.callback = callback;
        this.thread = thread;
    }

    @Override
    public final ChromaprintResult call() throws Exception {
        Pair fingerprint;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY)) {
            fingerprint = Chromaprint.fingerprintFile(descriptor.getFileDescriptor(), thread::isInterrupted, callback);
        }
        if (fingerprint == null) {
            return null;
        }
        // -1 tells the callback that the search has started.
        callback.onReceiveValue(new Long[] { -1L, 0L });
        String query = http.endpoint + "/v2/lookup?format=json&meta=recordings+releasegroups&duration=" + fingerprint.second
                + "&fingerprint=" + android.net.Uri.encode((String) fingerprint.first);
        JSONObject response = http.getWithAccept(query, "application/json").json();
        if (thread.isInterrupted()) {
            throw new InterruptedException();
        }
        JSONArray results = response.optJSONArray("results");
        ChromaprintResult best = null;
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            double score = result.optDouble("score", 0);
            JSONArray recordings = result.optJSONArray("recordings");
            if (recordings == null || recordings.length() == 0 || (best != null && best.score >= score)) {
                continue;
            }
            JSONObject recording = recordings.getJSONObject(0);
            StringBuilder artists = new StringBuilder();
            JSONArray artistList = recording.optJSONArray("artists");
            for (int j = 0; artistList != null && j < artistList.length(); j++) {
                if (j > 0) {
                    artists.append(", ");
                }
                artists.append(artistList.getJSONObject(j).optString("name"));
            }
            String album = "";
            String year = "";
            JSONArray groups = recording.optJSONArray("releasegroups");
            if (groups != null && groups.length() > 0) {
                JSONObject group = groups.getJSONObject(0);
                album = group.optString("title");
                JSONObject date = group.optJSONObject("date");
                year = date != null && date.has("year") ? String.valueOf(date.optInt("year")) : "";
            }
            best = new ChromaprintResult(recording.optString("id"), score, recording.optString("title"), artists.toString(), album, year);
        }
        return best;
    }
}
