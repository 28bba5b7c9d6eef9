/*
 * Makes a Diffie-Hellman style key pair from the params field. DhParams.generatePrivate draws a
 * private value using the params' random source. The public value is generator^private mod prime.
 * The result is a SharedHolder holding the public value in PublicKeyParameters and the private
 * value in DhPublicKey.
 */
package libs;

import java.math.BigInteger;

public final class DiffieHellmanKeyGen implements KeyParamsPairGenerator {
    /**
     * Chooses the switch branch in generateKeyPair and is fixed at construction.
     */
    public final byte mode;
    /**
     * Must be assigned before generateKeyPair is called, because it supplies the random source,
     * the prime and the generator.
     */
    public KeyPairParams params;

    public DiffieHellmanKeyGen(byte b) {
        this.mode = b;
    }

    @Override
    public final SharedHolder generateKeyPair() {
        switch (this.mode) {
            case 0: {
                BigInteger baseValue = DhParams.BASE_VALUE;
                KeyPairParams rsaKeyGenParams2 = this.params;
                DhParameters dhParameters = rsaKeyGenParams2.params;
                BigInteger privateValue = DhParams.generatePrivate(rsaKeyGenParams2.random, dhParameters);
                // For example, with generator 5, prime 23 and private value 6, 5^6 = 15625 and
                // 15625 mod 23 = 8, so the public value is 8.
                BigInteger publicValue = dhParameters.generator.modPow(privateValue, dhParameters.prime);
                return new SharedHolder(new PublicKeyParameters(publicValue, dhParameters), new DhPublicKey(privateValue, dhParameters), (byte) 2);
            }
            default: {
                BigInteger baseValue = DhParams.BASE_VALUE;
                KeyPairParams rsaKeyGenParams2 = this.params;
                DhParameters dhParameters = rsaKeyGenParams2.params;
                BigInteger privateValue = DhParams.generatePrivate(rsaKeyGenParams2.random, dhParameters);
                BigInteger publicValue = dhParameters.generator.modPow(privateValue, dhParameters.prime);
                return new SharedHolder(new PublicKeyParameters(publicValue, dhParameters), new DhPublicKey(privateValue, dhParameters), (byte) 2);
            }
        }
    }
}
