package libs;

/** The stack of complex fields (such as hyperlink fields) open while a document body is read. */
public final class CallRegistry extends CertificateDeque {
}
