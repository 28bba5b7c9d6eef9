/*
 * Final class adding nothing to AbstractSftpMessage; it only names the type.
 */
package libs;

public final class StringWriterHolder extends AbstractSftpMessage {

}
