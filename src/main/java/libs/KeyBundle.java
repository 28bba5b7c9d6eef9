/*
 * Bundles a key parsed from raw material, a check value derived from it, and an IV. It also builds
 * four KeyCipherView objects once, from the header's primary and secondary material. select maps
 * an int through EnumOrdinals to one of those views. equals and hashCode look only at header, key
 * and iv, never at keyCheck or the views.
 */
package libs;

import java.io.Serializable;
import java.util.Arrays;

public final class KeyBundle implements Serializable {
    public final KeyHeader header;
    public final KeyMaterial key;
    public final KeyMaterial keyCheck;
    public final KeyMaterial iv;
    public final KeyCipherView encryptor;
    public final KeyCipherView decryptor;
    public final KeyCipherView streamCipher;
    public final KeyCipherView derived;

    public KeyBundle(KeyHeader hdr, byte[] material, KeyMaterial iv) {
        this.header = hdr;
        this.key = hdr.parse(material);
        // key must already be parsed, because keyCheck comes from transforming key with itself.
        this.keyCheck = key.transform(key);
        this.iv = iv;
        KeyMaterial fixed = hdr.primary;
        KeyMaterial var = hdr.secondary;
        // The views differ in their int mode, their fourth material slot and the final flag;
        // decryptor and streamCipher differ only in that flag.
        encryptor = new KeyCipherView(this, 1, fixed, var, var, null, false);
        decryptor = new KeyCipherView(this, 2, fixed, var, var, fixed, false);
        streamCipher = new KeyCipherView(this, 2, fixed, var, var, fixed, true);
        derived = KeyCipherView.of(this, var, var, fixed);
    }

    public KeyCipherView select(int researched) {
        switch (EnumOrdinals.ordinal(researched)) {
            case 0:
                return encryptor;
            case 1:
                return decryptor;
            case 2:
                return streamCipher;
            default:
                // Any ordinal other than 0, 1, 2 or 4 returns null, so callers must handle a
                // missing view.
                return EnumOrdinals.ordinal(researched) != 4 ? null : derived;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof KeyBundle)) return false;
        KeyBundle other = (KeyBundle) o;
        return header.equals(other.header) && key.equals(other.key) && iv.equals(other.iv);
    }

    @Override
    public int hashCode() {
        // XORs the header hash with Arrays.hashCode of the raw key and iv data arrays.
        return header.hashCode() ^ Arrays.hashCode(key.data) ^ Arrays.hashCode(iv.data);
    }
}
