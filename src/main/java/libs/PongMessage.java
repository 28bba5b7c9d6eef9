package libs;

/**
 * The Pong message of the cast connection protocol; it carries nothing but its type.
 */
public final class PongMessage extends CastMessage {
}
