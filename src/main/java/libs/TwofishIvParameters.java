/*
 * Algorithm parameters for a Twofish IV. engineToString reports only that name.
 */
package libs;

public class TwofishIvParameters extends AlgorithmParamsSpi {
    @Override
    public final String engineToString() {
        return "Twofish IV";
    }
}
