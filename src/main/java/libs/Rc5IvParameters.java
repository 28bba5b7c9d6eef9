/*
 * Parameter class whose engineToString returns the fixed label "RC5 IV".
 */
package libs;

public class Rc5IvParameters
        extends AlgorithmParamsSpi {
    @Override
    public final java.lang.String engineToString() {
        return "RC5 IV";
    }
}
