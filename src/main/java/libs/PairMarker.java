package libs;

/**
 * Key derivation parameters made of two byte arrays (the shared secret and the extra input).
 */
public interface PairMarker extends DigestParams {
}
