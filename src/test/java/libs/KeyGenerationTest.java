package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import javax.crypto.SecretKey;
import org.junit.Test;

/** Secret-key generators, the GOST prime chain and the random values below a modulus. */
public class KeyGenerationTest {

    /** A SecureRandom that hands out 0, 1, 2, ... so drawn keys are known. */
    private static SecureRandom counting() {
        return new SecureRandom() {
            int next;

            @Override
            public void nextBytes(byte[] b) {
                for (int i = 0; i < b.length; i++) b[i] = (byte) next++;
            }
        };
    }

    @Test
    public void keyGeneratorsDrawKeysOfTheirSize() {
        SecretKey key = new CamelliaCipher().engineGenerateKey();
        assertEquals("Camellia", key.getAlgorithm());
        assertEquals(32, key.getEncoded().length);

        AesKeyGenerator aes = new AesKeyGenerator();
        aes.engineInit(counting());
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23},
                aes.engineGenerateKey().getEncoded());
        aes.engineInit(129, null);
        assertEquals(17, aes.engineGenerateKey().getEncoded().length);
        assertThrows(InvalidAlgorithmParameterException.class,
                () -> aes.engineInit(new ECGenParameterSpec("x"), new SecureRandom()));
    }

    @Test
    public void gostPrimeChainGivesPrimesOfTheAskedSizes() {
        PrimeFinder finder = new PrimeFinder();
        finder.random = new SecureRandom();
        BigInteger[] primes = new BigInteger[2];
        finder.generatePrime(0x3DFC46F1L, 0xD5L, primes, 512);
        assertEquals(512, primes[0].bitLength());
        assertEquals(256, primes[1].bitLength());
        assertTrue(primes[0].isProbablePrime(64));
        assertTrue(primes[1].isProbablePrime(64));
        assertEquals(BigInteger.ONE, primes[0].mod(primes[1]));

        BigInteger[] untouched = new BigInteger[2];
        finder.generatePrime(-1L, 1L, untouched, 32);
        assertSame(null, untouched[0]);
    }

    @Test
    public void randomValuesStayBelowTheModulus() {
        BigIntegerRandom k = new BigIntegerRandom();
        BigInteger n = BigInteger.valueOf(5);
        k.init(n, new SecureRandom());
        boolean[] seen = new boolean[5];
        for (int i = 0; i < 200; i++) {
            int v = k.getPublicValue().intValueExact();
            assertTrue(v >= 1 && v < 5);
            seen[v] = true;
        }
        assertTrue(seen[1] && seen[2] && seen[3] && seen[4]);
    }
}
