/*
 * Names an AES-GCM cipher setup by key size, and on each create call returns a new
 * CipherSpecBuilder sized from keyBits with a 16-byte tag.
 */
package libs;

public final class AesGcmSpec implements Named {
    public final short keyBits;
    public final String name;

    public AesGcmSpec(int keyBits, String name) {
        this.name = name;
        this.keyBits = (short) keyBits;
    }

    @Override
    public Object create() {
        // keyBits / 8 turns bits into bytes, so 128 gives 16 and 256 gives 32.
        CipherSpecBuilder spec = new CipherSpecBuilder("AES", 12, "AES/GCM/NoPadding", keyBits / 8);
        spec.tagLength = 16;
        return spec;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
