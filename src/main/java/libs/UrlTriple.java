/*
 * A Token holding three Url values. parse returns an existing instance as is, or converts an
 * object through Layout.getInstance and reads exactly three elements in order; getStyle writes
 * them back in the same order as a SequenceStyle.
 */
package libs;

import java.math.BigInteger;
import java.util.Enumeration;

public final class UrlTriple extends Token {
    public Url first;
    public Url second;
    public Url third;

    public UrlTriple() {
    }

    public UrlTriple(BigInteger bi1, BigInteger bi2, BigInteger bi3) {
        this.first = new Url(bi1);
        this.second = new Url(bi2);
        this.third = new Url(bi3);
    }

    public static UrlTriple parse(Object obj) {
        if (obj instanceof UrlTriple) {
            return (UrlTriple) obj;
        }
        // A null input gives null.
        if (obj != null) {
            Layout seq = Layout.getInstance(obj);
            UrlTriple triple = new UrlTriple();
            if (seq.size() == 3) {
                Enumeration<?> en = seq.getObjects();
                triple.first = Url.getInstance(en.nextElement());
                triple.second = Url.getInstance(en.nextElement());
                triple.third = Url.getInstance(en.nextElement());
                return triple;
            }
            // Any size other than three is reported through throwIllegalArgument with the actual
            // size.
            TaggedFunction.throwIllegalArgument(seq.size(), "Bad sequence size: ");
        }
        return null;
    }

    @Override
    public final Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.first);
        v.add(this.second);
        v.add(this.third);
        return new SequenceStyle(v);
    }
}
