/*
 * A final subclass of AbstractSftpMessage that declares no members.
 */
package libs;

public final class StringBuilderWriter extends AbstractSftpMessage {

}
