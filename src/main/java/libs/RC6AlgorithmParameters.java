package libs;

/**
 * The IV parameters of RC6.
 */
public class RC6AlgorithmParameters extends AlgorithmParamsSpi {
    @Override
    public final String engineToString() {
        return "RC6 IV";
    }
}
