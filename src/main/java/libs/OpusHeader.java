package libs;

import java.nio.charset.StandardCharsets;

/**
 * What an Opus stream's header packet holds: the identification header ("OpusHead"), the
 * comment header ("OpusTags"), or another packet.
 */
public interface OpusHeader {
    byte[] HEAD_MAGIC = "OpusHead".getBytes(StandardCharsets.US_ASCII);
    byte[] TAGS_MAGIC = "OpusTags".getBytes(StandardCharsets.US_ASCII);
}
