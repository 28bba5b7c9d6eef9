/*
 * Empty abstract base for classes used as AlgorithmParameterSpec values.
 */
package libs;

import java.security.spec.AlgorithmParameterSpec;

public abstract class ParameterSpecBase implements AlgorithmParameterSpec {
}
