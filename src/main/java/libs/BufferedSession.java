/*
 * Holds a message code, an S2kSpecifier header and a raw byte payload.
 */
package libs;

public final class BufferedSession extends AbstractSftpMessage {
    public int code;
    public S2kSpecifier header;
    public byte[] data;
}
