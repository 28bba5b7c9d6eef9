package libs;

/**
 * The Ping message of the cast connection protocol; it carries nothing but its type.
 */
public final class PingMessage extends CastMessage {
}
