package libs;

/** An Ogg packet that is no Opus header. */
public interface ChunkItem extends OpusHeader {
}
