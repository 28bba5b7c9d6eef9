package libs;

/** What an SFTP request asks for: its packet type, written as the request's first byte. */
public interface RequestTarget {
    byte toByte();
}
