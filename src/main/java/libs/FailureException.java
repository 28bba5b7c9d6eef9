/*
 * Extends Throwable directly, so catch blocks for Exception or Error do not catch it.
 */
package libs;

public final class FailureException extends Throwable {
}
