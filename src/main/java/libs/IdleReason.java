package libs;

/**
 * Why a receiver's player went idle.
 */
public enum IdleReason {
    CANCELLED,
    INTERRUPTED,
    FINISHED,
    ERROR
}
