/*
 * Abstract subclass of CancelChecks that declares no members of its own.
 */
package libs;

public abstract class AbstractFileSource extends CancelChecks {
}
