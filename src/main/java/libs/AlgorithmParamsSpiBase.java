/*
 * Adapts a subclass's conversion method to the AlgorithmParametersSpi contract. The engine method
 * is final and rejects a null class through Preconditions.fail before it calls toParameterSpec.
 */
package libs;

import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public abstract class AlgorithmParamsSpiBase extends AlgorithmParametersSpi {
    /**
     * Subclasses turn their stored parameters into a spec of the requested class, or throw
     * InvalidParameterSpecException.
     */
    public abstract AlgorithmParameterSpec toParameterSpec(final Class cls) throws InvalidParameterSpecException;

    @Override
    public final AlgorithmParameterSpec engineGetParameterSpec(final Class clazz) throws InvalidParameterSpecException {
        if (clazz != null) {
            return this.toParameterSpec(clazz);
        }
        Preconditions.fail("argument to getParameterSpec must not be null");
        return null;
    }
}
