/*
 * Base for algorithm-parameter implementations: a null spec class is rejected through
 * ArgumentChecks, any other class goes to the subclass's getParameterSpecImpl.
 */
package libs;

import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public abstract class AbstractAlgorithmParameters extends AlgorithmParametersSpi {
    @Override
    public final AlgorithmParameterSpec engineGetParameterSpec(Class cls) throws InvalidParameterSpecException {
        if (cls != null) {
            return getParameterSpecImpl(cls);
        }
        ArgumentChecks.fail("argument to getParameterSpec must not be null");
        return null;
    }

    /**
     * Both null and the exact, case-sensitive string "ASN.1" count as the default format.
     */
    public static boolean isDefaultFormat(java.lang.String str) {
        return str == null || str.equals("ASN.1");
    }

    public abstract AlgorithmParameterSpec getParameterSpecImpl(Class cls) throws InvalidParameterSpecException;
}
