package libs;

import java.security.PublicKey;

/**
 * A known-hosts line that pins nothing: kind 0 is a line that could not be read, kind 1 a comment
 * or an empty line. It matches no host or key and is written back as it was read.
 */
public final class InvalidPin implements PinMatcher {
    public final byte kind;
    public final java.lang.String line;

    public InvalidPin(byte kind, java.lang.String line) {
        this.kind = kind;
        this.line = line;
    }

    @Override
    public boolean matchesHost(java.lang.String hostname) {
        return false;
    }

    @Override
    public boolean matchesPublicKey(PublicKey publicKey) {
        return false;
    }

    @Override
    public boolean matchesType(HashAlgorithm algorithm, java.lang.String hostname) {
        return false;
    }

    @Override
    public java.lang.String toPinString() {
        return line;
    }
}
