/*
 * Holds three tagged fields (algorithm, digest, parameters), each of which falls back to a fixed
 * default when absent. fromObject reads tags 0 to 2 from a sequence over those defaults. getStyle
 * writes back only fields that differ, so a default value round-trips as an absent field.
 */
package libs;

import java.lang.Object;

public final class EncryptionAlgorithm extends Token {
    /**
     * The digest default nests this whole pair as its parameter.
     */
    public static final TokenPair DEFAULT_ALGORITHM = new TokenPair(OiwObjectIdentifiers.md5WithRsaEncryptionOid, NullItem.INSTANCE);
    public static final TokenPair DEFAULT_DIGEST = new TokenPair(PbeAlgorithmSet.digestOid, DEFAULT_ALGORITHM);
    /**
     * Default parameters are an empty byte string.
     */
    public static final TokenPair DEFAULT_PARAMETERS = new TokenPair(PbeAlgorithmSet.parametersOid, new BinaryItem(new byte[0]));
    public TokenPair algorithm;
    public TokenPair digest;
    public TokenPair parameters;

    /**
     * Returns the same instance if already parsed, and null for null input or for an unknown tag.
     */
    public static EncryptionAlgorithm fromObject(Object obj) {
        if (obj instanceof EncryptionAlgorithm) {
            return (EncryptionAlgorithm) obj;
        }
        if (obj != null) {
            Layout sequence = Layout.from(obj);
            EncryptionAlgorithm encryptionAlgorithm = new EncryptionAlgorithm();
            // Defaults are set first so any tag missing from the sequence keeps its default.
            encryptionAlgorithm.algorithm = DEFAULT_ALGORITHM;
            encryptionAlgorithm.digest = DEFAULT_DIGEST;
            encryptionAlgorithm.parameters = DEFAULT_PARAMETERS;
            for (int i = 0; i != sequence.size(); i++) {
                // Every element is cast to Width, so an untagged element throws
                // ClassCastException; a repeated tag keeps the later value.
                Width tagged = (Width) sequence.get(i);
                switch (tagged.tagNo) {
                    case 0:
                        encryptionAlgorithm.algorithm = TokenPair.from(Layout.fromTagged(tagged, true));
                        break;
                    case 1:
                        encryptionAlgorithm.digest = TokenPair.from(Layout.fromTagged(tagged, true));
                        break;
                    case 2:
                        encryptionAlgorithm.parameters = TokenPair.from(Layout.fromTagged(tagged, true));
                        break;
                    default:
                        ErrorLog.report("unknown tag");
                        // Any tag above 2 discards the fields parsed so far.
                        return null;
                }
            }
            return encryptionAlgorithm;
        }
        return null;
    }

    // Only values that differ from the defaults are encoded
    @Override
    public final Style getStyle() {
        Token tokenPair = this.parameters;
        Token tokenPair2 = this.digest;
        // Fields are added in tag order 0, 1, 2, which keeps the encoded order fixed.
        TaggedHolder vector = new TaggedHolder((byte) 1);
        Token tokenPair3 = this.algorithm;
        if (!tokenPair3.equals(DEFAULT_ALGORITHM)) {
            vector.add(new TaggedElement(true, 0, tokenPair3));
        }
        if (!tokenPair2.equals(DEFAULT_DIGEST)) {
            vector.add(new TaggedElement(true, 1, tokenPair2));
        }
        if (!tokenPair.equals(DEFAULT_PARAMETERS)) {
            vector.add(new TaggedElement(true, 2, tokenPair));
        }
        return new EncodedSequence(vector);
    }
}
