/*
 * Algorithm parameters whose text form is "XTEA IV".
 */
package libs;

public class XteaIvParameters extends AlgorithmParamsSpi {

    @Override
    public final java.lang.String engineToString() {
        return "XTEA IV";
    }
}
