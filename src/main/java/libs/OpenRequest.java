package libs;

/**
 * The path of a file or directory on an SMB server: the host, the share on it, and the path
 * within the share, which is empty for the share's root.
 */
public final class OpenRequest {

    /** The server's host name or address. */
    public final java.lang.String host;
    /** The name of the share. */
    public final java.lang.String target;
    /** The path within the share, with backslashes; empty or null for the root. */
    public final java.lang.String value;

    public OpenRequest(java.lang.String host, java.lang.String target, java.lang.String value) {
        this.host = host;
        this.target = target;
        this.value = value;
    }

    /**
     * The path {@code value} on the same host and share as {@code parent}.
     */
    public OpenRequest(OpenRequest parent, java.lang.String value) {
        this(parent.host, parent.target, value);
    }

    /**
     * The path within the share.
     */
    public java.lang.String getFileName() {
        return this.value;
    }

    /**
     * Whether {@code other} is on the same host and share (host names compare without case).
     */
    public boolean matches(OpenRequest other) {
        return this.host != null && this.host.equalsIgnoreCase(other.host)
                && this.target != null && this.target.equalsIgnoreCase(other.target);
    }

    /** Same as {@link #matches}. */
    public boolean matchesSession(OpenRequest other) { return matches(other); }

    /**
     * The UNC form: {@code \\host\share}, followed by {@code \path} when there is a path.
     */
    public java.lang.String toPathString() {
        StringBuilder builder = new StringBuilder("\\\\").append(this.host);
        if (this.target != null && !this.target.isEmpty()) {
            builder.append('\\').append(this.target);
            if (this.value != null && !this.value.isEmpty()) {
                builder.append('\\').append(this.value);
            }
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OpenRequest)) {
            return false;
        }
        OpenRequest other = (OpenRequest) obj;
        return java.util.Objects.equals(this.host, other.host)
                && java.util.Objects.equals(this.target, other.target)
                && java.util.Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.host, this.target, this.value);
    }

    @Override
    public java.lang.String toString() {
        return toPathString();
    }
}
