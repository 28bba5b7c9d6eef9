package libs;

/**
 * Something whose operations are reported as events: an ErrorContext made for it carries the
 * exception that ended the operation, or none when it succeeded.
 */
public interface OperationSource {
}
