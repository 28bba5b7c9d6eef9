/*
 * Base class for byte-at-a-time ciphers: update pushes each input byte through the subclass's
 * mapByte into the output buffer.
 */
package libs;

public abstract class ByteMappingCipher implements SymmetricBlockCipher, ByteStreamCipher {
    public final SymmetricBlockCipher delegate;

    public ByteMappingCipher(SymmetricBlockCipher codec2) {
        this.delegate = codec2;
    }

    /**
     * The arguments are input offset, length, output offset, input and output. For example, (2, 3,
     * 0) maps input bytes 2 to 4 into output 0 to 2 and returns 3. If either buffer is too small,
     * Preconditions.fail is called and 0 is returned.
     */
    @Override // libs.ByteStreamCipher
    public final int update(int i, int i2, int i3, byte[] bArr, byte[] bArr2) {
        if (i3 + i2 <= bArr2.length) {
            int i4 = i + i2;
            if (i4 <= bArr.length) {
                while (i < i4) {
                    bArr2[i3] = mapByte(bArr[i]);
                    i3++;
                    i++;
                }
                return i2;
            }
            Preconditions.fail("input buffer too small");
            return 0;
        }
        Preconditions.fail("output buffer too short");
        return 0;
    }

    public abstract byte mapByte(byte b);
}
