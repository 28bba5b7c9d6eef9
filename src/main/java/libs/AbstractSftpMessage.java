/*
 * Abstract base type that adds nothing to HubUtils; subclasses get its members unchanged.
 */
package libs;

public abstract class AbstractSftpMessage extends HubUtils {}
