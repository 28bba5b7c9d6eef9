package libs;

public class Blake2bDigest3 extends AbstractDigest implements Cloneable
{
    public Blake2bDigest3()
    {
        super("Blake2b");
        digest = new Digest2(512);
    }

    @Override
    public final java.lang.Object clone() throws CloneNotSupportedException
    {
        // The clone gets a new Digest2 built from the current one instead of sharing the original
        // reference.
        Blake2bDigest3 clonedDigest = (Blake2bDigest3) super.clone();
        Digest2 blake2bDigest = (Digest2) digest;
        clonedDigest.digest = new Digest2(blake2bDigest);
        return clonedDigest;
    }
}
