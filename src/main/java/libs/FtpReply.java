/*
 * An FTP reply: a numeric code plus its message lines. It tests for success and offers three text
 * forms. describe puts the code in front of the lines joined by spaces, joinLines joins them with
 * newlines, and toString shows the array form. equals and hashCode compare the code and the lines
 * element by element.
 */
package libs;

import java.util.Arrays;
import java.util.Objects;

public final class FtpReply extends StringHelper {
    public final java.lang.String[] messages;
    public final int code;

    public FtpReply(int code, java.lang.String[] messages) {
        this.code = code;
        this.messages = messages;
    }

    public final boolean isSuccess() {
        // Only 2xx codes count: 226 gives true, while 331 and 550 give false.
        return ((this.code >= 200) && (this.code < 300));
    }
    public final boolean isOk() { return isSuccess(); }

    /** The reply as a message: its code and lines (see describe). */
    public final java.lang.String message() { return describe(); }

    /**
     * Example: code 250 with {"a","b"} gives "Reply code=250, messages=a b"; an empty array ends
     * right after "messages=". messages must not be null.
     */
    public final java.lang.String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("Reply code=");
        sb.append(this.code);
        sb.append(", messages=");
        // messages joined by a single space
        StringBuilder joined = new StringBuilder();
        if (this.messages.length > 0) {
            joined.append(this.messages[0]);
            for (int i = 1; i < this.messages.length; i++) {
                joined.append(" ");
                joined.append(this.messages[i]);
            }
        }
        sb.append(joined.toString());
        return sb.toString();
    }

    @Override
    public final boolean equals(java.lang.Object o) {
        if (o instanceof FtpReply) {
            FtpReply other = (FtpReply) o;
            // Arrays.equals compares elements, so equal lines held in separate arrays still match.
            if (this.code == other.code && Arrays.equals(this.messages, other.messages)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Equal replies share a code and element-equal arrays, so they get the same hash, as
        // equals requires.
        return Arrays.hashCode(this.messages) + this.code * 31;
    }

    @Override
    public final java.lang.String toString() {
        return FtpReply.class.getSimpleName() + "[code=" + this.code + ", messages=" + Arrays.toString(this.messages) + "]";
    }

    /**
     * Lines are separated by "\n" with none after the last: {"a","b"} gives "a\nb", and an empty
     * array gives "".
     */
    public final java.lang.String joinLines() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            if (i >= this.messages.length) {
                break;
            } else {
                sb.append(this.messages[i]);
                if (i != this.messages.length - 1) {
                    sb.append("\n");
                }
                i++;
            }
        }
        return sb.toString();
    }
}
