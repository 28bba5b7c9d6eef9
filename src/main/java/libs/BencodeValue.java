package libs;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One bencoded value: a byte string (byte[]), an integer (BigInteger), a list of values or a
 * dictionary of values by their keys' text.
 */
public final class BencodeValue {
    public final java.lang.Object value;

    public BencodeValue(byte[] bytes) {
        this.value = bytes;
    }

    public BencodeValue(BigInteger number) {
        this.value = number;
    }

    public BencodeValue(List list) {
        this.value = list;
    }

    public BencodeValue(Map entries) {
        this.value = entries;
    }

    /** The byte string read as UTF-8 text; a value of another kind throws ClassCastException. */
    public String getString() {
        return new String((byte[]) this.value, StandardCharsets.UTF_8);
    }
}
