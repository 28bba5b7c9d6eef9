package libs;

/**
 * The Origin message of the cast connection protocol; it carries nothing but its type.
 */
public final class OriginMessage {
}
