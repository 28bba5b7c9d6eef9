package libs;

public interface DigestFunction
{

    public abstract String getAlgorithm();

    public abstract int getDigestLength();

    public abstract int doFinal(int i, byte abyte0[]);

    public abstract void reset();

    public abstract void update(byte abyte0[], int i, int j);

    public abstract void updateByte(byte byte0);
}
