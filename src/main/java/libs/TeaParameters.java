package libs;

/**
 * The IV parameters of TEA.
 */
public class TeaParameters extends AlgorithmParamsSpi {
    @Override
    public final String engineToString() {
        return "TEA IV";
    }
}
