package libs;

/**
 * The tags an online lookup found for a song; a field is null or empty when the lookup did not
 * give it.
 */
public class LookupResult {
    public String title;
    public String artist;
    public String album;
    public String albumArtist;
    public String genre;
    public String track;
    public String disc;
    public String year;

    /** The address of the cover art, or null. */
    public String coverUrl;
}
