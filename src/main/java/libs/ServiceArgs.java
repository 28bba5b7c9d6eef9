package libs;

/**
 * The VMPC stream cipher (Bartosz Zoltak, 2004): a 256-byte permutation P set up from the key
 * and the IV (768 mixing steps each), then one output byte per step,
 * s = P[s + P[n]], z = P[P[P[s]] + 1], swap P[n] and P[s], n = n + 1.
 */
public class ServiceArgs implements ByteStreamCipher {
    public byte n;
    public final byte[] p = new byte[256];
    public byte s;
    public byte[] workingKey;
    public byte[] workingIv;

    @Override
    public String getAlgorithm() {
        return "VMPC";
    }

    /**
     * Takes a ParametersWithIv holding the key (a ByteArrayBlock) and an IV of 1 to 768 bytes.
     */
    @Override
    public void init(boolean forEncryption, CipherParams params) {
        if (!(params instanceof ParametersWithIv)) {
            throw new IllegalArgumentException("VMPC init parameters must include an IV");
        }
        ParametersWithIv ivParams = (ParametersWithIv) params;
        if (!(ivParams.parameters instanceof ByteArrayBlock)) {
            throw new IllegalArgumentException("VMPC init parameters must include a key");
        }
        byte[] iv = ivParams.iv;
        if (iv == null || iv.length < 1 || iv.length > 768) {
            throw new IllegalArgumentException("VMPC requires 1 to 768 bytes of IV");
        }
        workingIv = iv;
        workingKey = ((ByteArrayBlock) ivParams.parameters).data;
        initKey(workingKey, workingIv);
    }

    /** Builds the permutation from key and IV and clears the counters. */
    public void initKey(byte[] key, byte[] iv) {
        s = 0;
        for (int i = 0; i < 256; i++) {
            p[i] = (byte) i;
        }
        mix(key);
        mix(iv);
        n = 0;
    }

    /** 768 steps of s = P[s + P[m] + data[m]], swapping P[m] and P[s]. */
    public void mix(byte[] data) {
        for (int m = 0; m < 768; m++) {
            s = p[(s + p[m & 0xff] + data[m % data.length]) & 0xff];
            byte temp = p[m & 0xff];
            p[m & 0xff] = p[s & 0xff];
            p[s & 0xff] = temp;
        }
    }

    @Override
    public void reset() {
        initKey(workingKey, workingIv);
    }

    @Override
    public int update(int inOff, int len, int outOff, byte[] in, byte[] out) {
        if (inOff + len > in.length) {
            throw new IllegalArgumentException("input buffer too short");
        }
        if (outOff + len > out.length) {
            throw new IllegalArgumentException("output buffer too short");
        }
        for (int i = 0; i < len; i++) {
            s = p[(s + p[n & 0xff]) & 0xff];
            byte z = p[(p[p[s & 0xff] & 0xff] + 1) & 0xff];
            byte temp = p[n & 0xff];
            p[n & 0xff] = p[s & 0xff];
            p[s & 0xff] = temp;
            n = (byte) ((n + 1) & 0xff);
            out[outOff + i] = (byte) (in[inOff + i] ^ z);
        }
        return len;
    }
}
