/*
 * Immutable pairing of a name with an EncodedText value, printed as "name: value".
 */
package libs;

public final class NamedValue2 {

    public final java.lang.String name;
    public final EncodedText value;

    public NamedValue2(java.lang.String name, EncodedText value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public final java.lang.String toString() {
        return new StringBuilder(name).append(": ").append(value).toString();
    }
}
