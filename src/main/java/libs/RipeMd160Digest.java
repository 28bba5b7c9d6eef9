/*
 * A RIPEMD160 digest whose running state is a Serializer. clone gives the copy a new Serializer
 * built from this one's.
 */
package libs;

public class RipeMd160Digest extends AbstractDigest implements Cloneable {
    public RipeMd160Digest() {
        super("RIPEMD160");
        Serializer serializer = new Serializer();
        this.digest = serializer;
    }

    @Override
    public final java.lang.Object clone() throws CloneNotSupportedException {
        AbstractDigest copy = (RipeMd160Digest) super.clone();
        // Replaces the digest object that super.clone carried over to the copy.
        copy.digest = new Serializer((Serializer) this.digest);
        return copy;
    }
}
