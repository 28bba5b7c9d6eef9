/*
 * MD5 digest whose clone gives the copy its own engine, built from the current one, so both
 * continue independently.
 */
package libs;

public class Md5Digest extends AbstractDigest implements Cloneable {
    public Md5Digest() {
        super("MD5");
        this.digest = new Md5Engine();
    }

    @Override
    public final java.lang.Object clone() throws CloneNotSupportedException {
        AbstractDigest copy = (Md5Digest) super.clone();
        copy.digest = new Md5Engine((Md5Engine) this.digest);
        return copy;
    }
}
