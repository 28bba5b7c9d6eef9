package libs;

/**
 * The IV parameters of Blowfish.
 */
public class BlowfishAlgorithmParameters extends AlgorithmParamsSpi {
    @Override
    public final String engineToString() {
        return "Blowfish IV";
    }
}
