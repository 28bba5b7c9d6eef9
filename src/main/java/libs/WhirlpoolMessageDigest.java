/*
 * Whirlpool digest built on AbstractDigest; clone gives the copy its own engine state so the two
 * digests can be updated separately.
 */
package libs;

public class WhirlpoolMessageDigest extends AbstractDigest implements Cloneable {
    public WhirlpoolMessageDigest() {
        super("Whirlpool");
        digest = new WhirlpoolEngine();
    }

    @Override
    public final java.lang.Object clone() throws CloneNotSupportedException {
        final WhirlpoolMessageDigest d = (WhirlpoolMessageDigest) super.clone();
        d.digest = new WhirlpoolEngine((WhirlpoolEngine) digest);
        return d;
    }
}
