package libs;

/**
 * A message of the Cast channel's own protocol (connection and heartbeat): CONNECT, PING and
 * PONG, which carry nothing but their type.
 */
public abstract class CastMessage {
}
