package libs;

/**
 * The IV parameters of Rijndael.
 */
public class RijndaelParameters extends AlgorithmParamsSpi {
    @Override
    public final String engineToString() {
        return "Rijndael IV";
    }
}
