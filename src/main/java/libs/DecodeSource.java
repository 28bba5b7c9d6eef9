package libs;

/**
 * A plain decode request for a thumbnail read straight from a file's stream: no special decoder
 * and no cache id.
 */
public final class DecodeSource extends DecodeRequest {
}
