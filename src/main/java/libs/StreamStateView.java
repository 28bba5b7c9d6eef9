package libs;

/** An Opus identification header ("OpusHead"). */
public interface StreamStateView extends OpusHeader {
}
