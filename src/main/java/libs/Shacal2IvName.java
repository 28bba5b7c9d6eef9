/*
 * Parameters SPI whose only override gives its description as "Shacal2 IV".
 */
package libs;

public class Shacal2IvName extends AlgorithmParamsSpi
{
    @Override
    public final java.lang.String engineToString() {
        return "Shacal2 IV";
    }
}
