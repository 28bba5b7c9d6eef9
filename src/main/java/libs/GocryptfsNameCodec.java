/*
 * Encrypts and decrypts single file names for a gocryptfs volume, choosing from the config between
 * plain names, EME-labelled wide-block AES over PKCS#7-padded names, and AES-SIV. readDirIv
 * supplies a folder's 16-byte IV, which encryptName and decryptName pass to the cipher as tweak or
 * extra input. Ciphertext becomes URL-safe Base64; a result too long is swapped for a hashed short
 * name whose full form lives in a .name file beside it, written by encryptName and read back by
 * decryptName. Keys are fixed in the constructor.
 */
package libs;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public final class GocryptfsNameCodec {
    /**
     * When true, both keys stay null and names pass through encryptName and decryptName unchanged.
     */
    public final boolean plaintextNames;
    /**
     * Set only when useEme is chosen: 32 bytes derived with HKDF, or else a copy of the master
     * key.
     */
    public final byte[] emeKey;
    public final boolean useEme;
    /**
     * Set only in SIV mode: 64 bytes derived with HKDF, or else a copy of the master key;
     * Bytes.sivEncrypt and sivDecrypt use it.
     */
    public final byte[] sivKey;
    public final boolean longNameEnabled;
    /**
     * Copied from raw64; it adds the no-padding flag when encryptName builds its Base64.
     */
    public final boolean base64UrlEncoding;
    public final boolean rawNames;
    /**
     * When false, readDirIv never opens a file and returns a zero IV.
     */
    public final boolean dirIvEnabled;

    /**
     * Exactly one scheme is picked, in this order: plaintext with no keys, then EME, then SIV. Its
     * key is derived with the config's HKDF under a scheme-specific label, or else cloned, so
     * later changes to keyBytes cannot reach it.
     */
    public GocryptfsNameCodec(GocryptFsConfig gocryptFsConfig, byte[] keyBytes) {
        byte[] key;
        this.plaintextNames = gocryptFsConfig.plaintextNames;
        this.dirIvEnabled = gocryptFsConfig.dirIv;
        this.longNameEnabled = gocryptFsConfig.longNames;
        this.base64UrlEncoding = gocryptFsConfig.raw64;
        this.rawNames = gocryptFsConfig.forceDecode;
        this.useEme = gocryptFsConfig.emeNames;
        if (this.plaintextNames) {
            this.emeKey = null;
            this.sivKey = null;
            return;
        }
        if (this.useEme) {
            key = gocryptFsConfig.hkdf ? gocryptFsConfig.deriveSubkey("EME filename encryption", keyBytes, 32) : (byte[])keyBytes.clone();
            this.emeKey = key;
            this.sivKey = null;
            return;
        }
        this.emeKey = null;
        key = gocryptFsConfig.hkdf ? gocryptFsConfig.deriveSubkey("AES-SIV-512 file name encryption", keyBytes, 64) : (byte[])keyBytes.clone();
        this.sivKey = key;
    }

    /**
     * Multiplies source by 2 in GF(2^128), with byte 0 as the least significant byte. Each byte
     * shifts left and takes in the top bit of the byte below it; a bit shifted out of byte 15
     * folds back into byte 0 as 0x87. For example, byte 15 set to 0x80 with all others zero gives
     * byte 0 as 0x87 and the rest zero. Building result first lets target and source be the same
     * array.
     */
    public static void doubleBlock(byte[] target, byte[] source) {
        byte[] result = new byte[16];
        int carry = (source[15] & 0x80) != 0 ? 1 : 0;
        for (int index = 15; index > 0; --index) {
            result[index] = (byte)((0xFF & source[index]) << 1 | ((source[index - 1] & 0x80) != 0 ? 1 : 0));
        }
        result[0] = (byte)((0xFF & source[0]) << 1);
        if (carry != 0) {
            byte first = result[0];
            // Only the low byte survives the cast, so this amounts to XOR with 0x87.
            result[0] = (byte)(first ^ 0xFFFFFF87);
        }
        System.arraycopy(result, 0, target, 0, 16);
    }

    // Wide-block transform: masked ECB pass, mixing step over all blocks, second masked ECB pass
    public static byte[] sivCrypt(byte[] input, byte[] tweak, byte[] key, boolean encrypt) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // Input must be a non-empty multiple of 16 bytes; a 20-byte input, say, reaches
        // Errors.fail() and yields null.
        if (input.length == 0 || input.length % 16 != 0) {
            Errors.fail();
            return null;
        }
        int blocks = input.length / 16;
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        byte[][] masks = new byte[blocks][16];
        byte[] mask = new byte[16];
        // Mode 1 is Cipher.ENCRYPT_MODE; the base mask is AES of a zero block in encrypt mode even
        // when decrypting.
        cipher.init(1, new SecretKeySpec(key, "AES"));
        cipher.doFinal(new byte[16], 0, 16, mask);
        // Block i gets the base mask doubled i + 1 times, so even the first block's mask is
        // doubled once.
        for (int blockIndex = 0; blockIndex < blocks; ++blockIndex) {
            GocryptfsNameCodec.doubleBlock(mask, mask);
            System.arraycopy(mask, 0, masks[blockIndex], 0, 16);
        }
        // Mode 2 is DECRYPT_MODE; every AES call from here on runs in the requested direction.
        cipher.init(encrypt ? 1 : 2, new SecretKeySpec(key, "AES"));
        byte[] output = new byte[input.length];
        byte[] block = new byte[16];
        // First pass: each block is XORed with its own mask and put through AES into output.
        for (int blockIndex = 0; blockIndex < blocks; ++blockIndex) {
            int offset = blockIndex * 16;
            byte[] blockMask = masks[blockIndex];
            for (int index = 0; index < 16; ++index) {
                block[index] = (byte)(input[offset + index] ^ blockMask[index]);
            }
            cipher.doFinal(block, 0, 16, output, offset);
        }
        // The mixing input is the first block XOR the tweak XOR every other block.
        byte[] mixInput = new byte[16];
        for (int index = 0; index < 16; ++index) {
            mixInput[index] = (byte)(output[index] ^ tweak[index]);
        }
        for (int blockIndex = 1; blockIndex < blocks; ++blockIndex) {
            int offset = blockIndex * 16;
            for (int index = 0; index < 16; ++index) {
                mixInput[index] = (byte)(mixInput[index] ^ output[offset + index]);
            }
        }
        byte[] mixOutput = new byte[16];
        cipher.doFinal(mixInput, 0, 16, mixOutput, 0);
        // mixMask is the mixing input XOR its AES result. It is doubled before each use, so block
        // 1 gets it doubled once and block 2 twice.
        byte[] mixMask = new byte[16];
        for (int index = 0; index < 16; ++index) {
            mixMask[index] = (byte)(mixInput[index] ^ mixOutput[index]);
        }
        for (int blockIndex = 1; blockIndex < blocks; ++blockIndex) {
            GocryptfsNameCodec.doubleBlock(mixMask, mixMask);
            int offset = blockIndex * 16;
            for (int index = 0; index < 16; ++index) {
                output[offset + index] = (byte)(output[offset + index] ^ mixMask[index]);
            }
        }
        // The new first block is the AES result XOR the tweak XOR the other blocks as they now
        // stand.
        byte[] firstBlock = new byte[16];
        for (int index = 0; index < 16; ++index) {
            firstBlock[index] = (byte)(mixOutput[index] ^ tweak[index]);
        }
        for (int blockIndex = 1; blockIndex < blocks; ++blockIndex) {
            int offset = blockIndex * 16;
            for (int index = 0; index < 16; ++index) {
                firstBlock[index] = (byte)(firstBlock[index] ^ output[offset + index]);
            }
        }
        System.arraycopy(firstBlock, 0, output, 0, 16);
        byte[] processed = new byte[16];
        // Second pass: each block goes through AES again and is XORed with the same mask as in the
        // first pass.
        for (int blockIndex = 0; blockIndex < blocks; ++blockIndex) {
            int offset = blockIndex * 16;
            cipher.doFinal(output, offset, 16, processed, 0);
            byte[] blockMask = masks[blockIndex];
            for (int index = 0; index < 16; ++index) {
                output[offset + index] = (byte)(processed[index] ^ blockMask[index]);
            }
        }
        return output;
    }

    public final String encryptName(VolumeAccess storage, String name, byte[] dirIv, String dirPath) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        if (this.plaintextNames) {
            return name;
        }
        // Charsets.TEXT is also the charset decryptName uses to decode.
        byte[] nameBytes = name.getBytes(Charsets.TEXT);
        // A missing or empty IV falls back to sixteen zero bytes.
        if (dirIv == null || dirIv.length == 0) {
            dirIv = new byte[16];
        }
        byte[] encrypted;
        if (this.useEme) {
            // PKCS#7 padding up to a whole number of blocks
            int padding = 16 - nameBytes.length % 16;
            // For example, a 3-byte name gets 13 bytes of 0x0D, and a 16-byte name gets a whole
            // extra block of 0x10, so the padding is never empty.
            byte[] padded = Arrays.copyOf(nameBytes, nameBytes.length + padding);
            for (int index = nameBytes.length; index < padded.length; ++index) {
                padded[index] = (byte)padding;
            }
            encrypted = GocryptfsNameCodec.sivCrypt(padded, dirIv, this.emeKey, true);
        } else {
            // SIV takes the unpadded name, with the folder IV as the only entry in its extra-input
            // array.
            encrypted = Bytes.sivEncrypt(nameBytes, new byte[][]{dirIv}, this.sivKey);
        }
        // Flag 10 is URL_SAFE with NO_WRAP; raw64 adds NO_PADDING, which is 1, to drop trailing
        // '=' characters.
        int noPadding = this.base64UrlEncoding ? 1 : 0;
        String encoded = Base64.encodeToString(encrypted, noPadding | 10);
        // An encoding over 255 characters becomes a fixed prefix plus the Base64 of its SHA-256
        // hash, and the full encoding goes into a sibling .name file that decryptName reads back.
        if (this.longNameEnabled && encoded.length() > 255) {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(encoded.getBytes(Charsets.TEXT));
            String longName = StringHelper.concatTwo("gocryptfs.longname.", Base64.encodeToString(digest, noPadding | 10));
            String nameFile = longName.concat(".name");
            String nameFilePath = StringUtils2.joinPath(storage.getRoot(), new StringBuilder(dirPath).append("/").append(nameFile).toString());
            // The .name file is written under dirPath, below the storage root, before the short
            // name is returned.
            storage.writeStream(new ByteArrayInputStream(encoded.getBytes(Charsets.FILE)), nameFilePath);
            return longName;
        }
        return encoded;
    }

    public final byte[] readDirIv(VolumeAccess storage, String dirPath) throws IOException {
        // Without DirIV support every folder uses a zero IV.
        if (!this.dirIvEnabled) {
            return new byte[16];
        }
        InputStream stream = storage.openStream(StringUtils2.joinPath(storage.getRoot(), dirPath.concat("/gocryptfs.diriv")));
        // A folder with no gocryptfs.diriv file also gets a zero IV.
        if (stream == null) {
            return new byte[16];
        }
        try {
            byte[] dirIv = new byte[16];
            int total;
            int read;
            // A read may return fewer bytes than asked for, so the loop runs until 16 bytes arrive
            // or the stream ends.
            for (total = 0; total < 16; total += read) {
                read = stream.read(dirIv, total, 16 - total);
                if (read == -1) {
                    break;
                }
            }
            // An empty file leaves total at 0 and returns zeros; 1 to 15 bytes is an error.
            if (total > 0 && total < 16) {
                throw new IOException("Incomplete DirIV read");
            }
            return dirIv;
        }
        finally {
            ByteUtils2.closeStream(stream);
        }
    }

    /**
     * The plain name of an encrypted name in the folder dirPath (encrypted, under the root) whose
     * IV is dirIv: the reverse of {@link #encryptName}. A long name ("gocryptfs.longname.") is
     * first replaced by the encoding its .name file in dirPath holds.
     */
    public final String decryptName(VolumeAccess storage, String name, byte[] dirIv, String dirPath) throws Exception {
        if (this.plaintextNames) {
            return name;
        }
        String encoded = name;
        // Only prefixed names, and only when long names are enabled, are looked up in a .name
        // file; all others are decoded as they are.
        if (this.longNameEnabled && name.startsWith("gocryptfs.longname.")) {
            String nameFilePath = StringUtils2.joinPath(storage.getRoot(), new StringBuilder(dirPath).append("/").append(name).append(".name").toString());
            InputStream stream = storage.openStream(nameFilePath);
            if (stream == null) {
                throw new IOException("Missing " + nameFilePath);
            }
            try {
                // Trimmed so that surrounding whitespace in the file does not reach the Base64
                // decoder.
                encoded = Codec.readAll(stream, 4096).trim();
            } finally {
                ByteUtils2.closeStream(stream);
            }
        }
        if (dirIv == null || dirIv.length == 0) {
            dirIv = new byte[16];
        }
        // Decoding always uses the URL-safe alphabet, the one encryptName writes.
        byte[] encrypted = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP);
        byte[] nameBytes;
        if (this.useEme) {
            byte[] padded = GocryptfsNameCodec.sivCrypt(encrypted, dirIv, this.emeKey, false);
            // PKCS#7: the last byte tells how many padding bytes end the name.
            int padding = padded.length == 0 ? 0 : padded[padded.length - 1] & 0xFF;
            // For example, a final byte of 0x0D strips 13 bytes, while 0 or anything above 16 is
            // rejected.
            if (padding < 1 || padding > 16 || padding > padded.length) {
                throw new IOException("Bad padding in name " + name);
            }
            nameBytes = Arrays.copyOf(padded, padded.length - padding);
        } else {
            nameBytes = Bytes.sivDecrypt(encrypted, new byte[][]{dirIv}, this.sivKey);
        }
        return new String(nameBytes, Charsets.TEXT);
    }
}
