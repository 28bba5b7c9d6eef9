package libs;

import java.security.AlgorithmParameterGeneratorSpi;

/**
 * Base of the app's own algorithm parameter generators: the service provider interface that
 * AlgorithmParameterGenerator calls, whose engine methods each subclass implements in full.
 */
public abstract class AlgorithmParameterGeneratorBase extends AlgorithmParameterGeneratorSpi {
}
