package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.asn1.pkcs.RSASSAPSSparams;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * The CAST6 block cipher, PKCS#12 key derivation, AES-GCM with its tag check, the PBKDF2 key
 * factory and the defaults of the RSASSA-PSS parameters.
 */
public class CiphersTest {

    private static byte[] hex(String s) {
        return Hex.decode(s);
    }

    @Test
    public void cast6MatchesRfc2612Vectors() {
        // A 128-bit key (padded with zeros to 256) and a full 256-bit one.
        String[][] vectors = {
            {"2342bb9efa38542c0af75647f29f615d", "c842a08972b43d20836c91d1b7530f6b"},
            {"2342bb9efa38542cbed0ac83940ac2988d7c47ce264908461cc1b5137ae6b604", "4f6a2038286897b9c9870136553317fa"},
        };
        for (String[] v : vectors) {
            Cast6Cipher cipher = new Cast6Cipher();
            cipher.init(true, new ByteArrayBlock(hex(v[0])));
            byte[] out = new byte[20];
            assertEquals(16, cipher.processBlock(0, 4, new byte[16], out));
            assertArrayEquals(v[0], hex(v[1]), Arrays.copyOfRange(out, 4, 20));

            cipher.init(false, new ByteArrayBlock(hex(v[0])));
            byte[] back = new byte[16];
            cipher.processBlock(4, 0, out, back);
            assertArrayEquals(v[0], new byte[16], back);
        }
    }

    @Test
    public void pkcs12DerivationMatchesBouncyCastle() {
        byte[] salt = hex("0a58cf64530d823f");
        // No password, one that fills two 64-byte blocks (the carry runs over both), with 1 and 1000 rounds.
        char[][] passwords = {new char[0], "a password of forty characters, or more".toCharArray()};
        for (char[] password : passwords) {
            for (int iterations : new int[] {1, 1000}) {
                byte[] pw = ParametersGenerator.pkcs12PasswordToBytes(password);
                assertArrayEquals(PBEParametersGenerator.PKCS12PasswordToBytes(password), pw);
                PbeParametersGenerator mine = new PbeParametersGenerator(new Digest());
                mine.init(pw, salt, iterations);
                PKCS12ParametersGenerator ref = new PKCS12ParametersGenerator(new SHA1Digest());
                ref.init(pw, salt, iterations);
                String where = new String(password) + "/" + iterations;

                assertArrayEquals(where, ((KeyParameter) ref.generateDerivedParameters(256)).getKey(),
                        mine.makeIvParameter(256).data);
                assertArrayEquals(where, ((KeyParameter) ref.generateDerivedMacParameters(160)).getKey(),
                        mine.makeKeyParameter(160).data);
                ParametersWithIV want = (ParametersWithIV) ref.generateDerivedParameters(192, 64);
                ParametersWithIv got = mine.makeParametersWithIv(192, 64);
                assertArrayEquals(where, ((KeyParameter) want.getParameters()).getKey(),
                        ((ByteArrayBlock) got.parameters).data);
                assertArrayEquals(where, want.getIV(), got.iv);
            }
        }
    }

    @Test
    public void aesGcmMatchesJdkAndRefusesAChangedTag() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f");
        byte[] aad = "header".getBytes();
        byte[] plain = new byte[45];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);
        // Both table layouts, the 12-byte nonce and a nonce that is hashed first.
        for (byte variant : new byte[] {0, 1}) {
            for (byte[] nonce : new byte[][] {hex("cafebabefacedbaddecaf888"), hex("00112233445566778899aabbccdd")}) {
                Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
                jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
                jdk.updateAAD(aad);
                byte[] want = jdk.doFinal(plain);

                AeadPaddingAdapter gcm = new AeadPaddingAdapter(new GcmEngine(new AesEngine((byte) 1), new GhashTable(variant)));
                gcm.init(true, new AeadEngine(new ByteArrayBlock(key), 128, nonce, null));
                gcm.updateAad(0, aad.length, aad);
                byte[] sealed = new byte[gcm.getOutputSize(plain.length)];
                int n = gcm.processBytes(0, plain.length, 0, plain, sealed);
                n += gcm.doFinal(n, sealed);
                assertEquals(want.length, n);
                assertArrayEquals("variant " + variant + ", nonce " + nonce.length, want, sealed);

                gcm.init(false, new AeadEngine(new ByteArrayBlock(key), 128, nonce, null));
                gcm.updateAad(0, aad.length, aad);
                byte[] opened = new byte[gcm.getOutputSize(sealed.length)];
                n = gcm.processBytes(0, sealed.length, 0, sealed, opened);
                n += gcm.doFinal(n, opened);
                assertArrayEquals(plain, Arrays.copyOf(opened, n));

                sealed[sealed.length - 1] ^= 1;
                gcm.init(false, new AeadEngine(new ByteArrayBlock(key), 128, nonce, null));
                gcm.updateAad(0, aad.length, aad);
                int m = gcm.processBytes(0, sealed.length, 0, sealed, opened);
                assertThrows(BadPaddingException.class, () -> gcm.doFinal(m, opened));
            }
        }
    }

    @Test
    public void gcmAdapterSealsAWholeMessageInOneCall() throws Exception {
        byte[] key = hex("000102030405060708090a0b0c0d0e0f");
        byte[] nonce = hex("cafebabefacedbaddecaf888");
        byte[] plain = new byte[45];
        Cipher jdk = Cipher.getInstance("AES/GCM/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        BlockCipherAdapter gcm = new BlockCipherAdapter(new GcmEngine(new AesEngine((byte) 1), null), (byte) 0);
        gcm.init(1, key, new IvSpec(nonce));
        byte[] head = gcm.update(20, plain);
        byte[] tail = gcm.doFinal(25, Arrays.copyOfRange(plain, 20, 45));
        byte[] sealed = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, sealed, head.length, tail.length);
        assertArrayEquals(jdk.doFinal(plain), sealed);
    }

    @Test
    public void pbkdf2FactoryMatchesRfc6070() throws Exception {
        Map<String, String> entries = new HashMap<>();
        new Pbkdf2Provider().registerAlgorithms(new ConfigurableProvider() {
            public void addAlgorithm(String key, String value) { entries.put(key, value); }
            public void addAlgorithm(String type, ObjectId oid, String className) { entries.put(type + "." + oid, className); }
        });
        PbkdfKeyFactory factory = (PbkdfKeyFactory) Class.forName(entries.get("SecretKeyFactory.PBKDF2"))
                .getDeclaredConstructor().newInstance();
        byte[] key = factory.engineGenerateSecret(
                new PBEKeySpec("password".toCharArray(), "salt".getBytes(), 2, 160)).getEncoded();
        assertArrayEquals(hex("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957"), key);
    }

    @Test
    public void pssParametersLeftOutReadAsSha1AndMgf1() throws Exception {
        KeyDerivationParams params = KeyDerivationParams.getInstance(new RSASSAPSSparams().getEncoded());
        assertArrayEquals(RSASSAPSSparams.DEFAULT_HASH_ALGORITHM.getEncoded(), params.algorithm.getEncoded());
        assertArrayEquals(RSASSAPSSparams.DEFAULT_MASK_GEN_FUNCTION.getEncoded(), params.kdf.getEncoded());
    }
}
