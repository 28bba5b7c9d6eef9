/*
 * Contract for an engine that is initialized with a BigInteger and a SecureRandom, then exposes a
 * public value and processes data.
 */
package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

public interface ModularArithmeticEngine {

    void init(BigInteger den, SecureRandom sg);

    boolean isInitialized();

    BigInteger getPublicValue();

    void process(BigInteger x, BigInteger n, byte[] data);
}
