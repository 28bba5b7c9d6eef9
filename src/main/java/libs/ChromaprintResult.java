package libs;

/**
 * The best recording the fingerprint service found for an audio file: its id, match score
 * (0 to 1), title, artists, album and year, and a one-line summary for the log.
 */
public final class ChromaprintResult {
    public final String recordingId;
    public final double score;
    public final String title;
    public final String artist;
    public final String album;
    public final String year;
    public final String info;

    public ChromaprintResult(String recordingId, double score, String title, String artist, String album, String year) {
        this.recordingId = recordingId;
        this.score = score;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.info = artist + " - " + title + (StringUtils2.isEmpty(album) ? "" : " (" + album + ")") + " " + Math.round(score * 100) + "%";
    }
}
