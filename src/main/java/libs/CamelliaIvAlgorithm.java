/*
 * Its engineToString returns the fixed label "Camellia IV".
 */
package libs;

public class CamelliaIvAlgorithm extends AlgorithmParamsSpi {
    @Override
    public final java.lang.String engineToString() {
        return "Camellia IV";
    }
}
