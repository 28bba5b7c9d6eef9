package libs;

/** An Opus comment header ("OpusTags"): vendor and comments. */
public interface HeaderStore extends OpusHeader {
}
