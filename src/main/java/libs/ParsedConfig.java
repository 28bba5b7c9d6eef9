/*
 * Parses raw bytes into a ProtoMessage held as config and routes ClassCastException and
 * IllegalArgumentException to ParseErrors.throwMalformed; equality and hash code follow the parsed
 * message alone.
 */
package libs;

public final class ParsedConfig {

    public final ProtoMessage config;

    public ParsedConfig(byte[] configBytes) {
        try {
            this.config = ProtoMessage.parse(
                    Style.fromBytes(configBytes));
        } catch (ClassCastException e) {
            ParseErrors.throwMalformed(e.getMessage(), e);
            // Ends this path abruptly even if throwMalformed returns, so the final field needs no
            // assignment here.
            throw null;
        } catch (IllegalArgumentException e) {
            ParseErrors.throwMalformed(e.getMessage(), e);
            throw null;
        }
        // Reads the nested attributes so a missing body fails here.
        Extras attributes = this.config.body.attributes;
    }

    @Override
    public final boolean equals(java.lang.Object that) {
        if (that == this) {
            return true;
        }
        if (that instanceof ParsedConfig) {
            return config.equals(((ParsedConfig) that).config);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return config.hashCode();
    }
}
