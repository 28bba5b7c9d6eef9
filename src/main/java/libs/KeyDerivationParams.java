/*
 * Holds four optional tagged parameters (an algorithm pair, a key derivation pair and two
 * numbers), and converts them to and from a sequence that leaves out any field equal to its
 * default. getInstance starts every field at its default and overwrites those whose tags 0 to 3
 * appear; getStyle emits only the non-default ones, in tag order.
 */
package libs;

public final class KeyDerivationParams
        extends Token {

    public TokenPair algorithm;
    public TokenPair kdf;
    public Url n;
    public Url r;

    public static final TokenPair defaultAlgorithm =
            new TokenPair(
                    DigestOids.md5Oid,
                    NullToken.INSTANCE);

    public static final TokenPair defaultKdf =
            new TokenPair(
                    PbeAlgorithmSet.digestOid,
                    defaultAlgorithm);

    public static final Url defaultN = new Url(20L);
    public static final Url defaultR = new Url(1L);

    /**
     * Returns obj itself when it already has this type and null for null, and otherwise parses it
     * as a sequence; on an unknown tag ErrorLog.raise runs and null is returned if it comes back.
     */
    public static KeyDerivationParams getInstance(java.lang.Object obj) {
        if (obj instanceof KeyDerivationParams) {
            return (KeyDerivationParams) obj;
        }
        if (obj != null) {
            Layout seq = SequenceObject.getInstance(obj);
            KeyDerivationParams ret = new KeyDerivationParams();
            ret.algorithm = defaultAlgorithm;
            ret.kdf = defaultKdf;
            ret.n = defaultN;
            ret.r = defaultR;

            // Fields whose tags are absent keep their defaults: a sequence holding only tag 2 with
            // 1000 gives n = 1000, with the default algorithm, kdf and r = 1.
            for (int i = 0; i != seq.size(); i++) {
                Width tObj = (Width) seq.get(i);
                switch (tObj.tagNo) {
                    case 0:
                        ret.algorithm = TokenPair.from(SequenceObject.getTagged(tObj, true));
                        break;
                    case 1:
                        ret.kdf = TokenPair.from(SequenceObject.getTagged(tObj, true));
                        break;
                    case 2:
                        ret.n = Url.getTagged(tObj, true);
                        break;
                    case 3:
                        ret.r = Url.getTagged(tObj, true);
                        break;
                    default:
                        ErrorLog.raise("unknown tag");
                        return null;
                }
            }

            return ret;
        }
        return null;
    }

    @Override
    public final Style getStyle() {

        Style r = this.r;
        Style n = this.n;
        Token k = this.kdf;

        TaggedHolder fillerHolder = new TaggedHolder((byte) 1);
        Token a = this.algorithm;

        // Leaving out defaults means a value parsed from an empty sequence encodes back to an
        // empty sequence.
        if (!a.equals(defaultAlgorithm)) {
            fillerHolder.add(new TaggedElement(true, 0, a));
        }
        if (!k.equals(defaultKdf)) {
            fillerHolder.add(new TaggedElement(true, 1, k));
        }
        if (!n.equals(defaultN)) {
            fillerHolder.add(new TaggedElement(true, 2, n));
        }
        if (!r.equals(defaultR)) {
            fillerHolder.add(new TaggedElement(true, 3, r));
        }

        return new SequenceValue(fillerHolder);
    }
}
