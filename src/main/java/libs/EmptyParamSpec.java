/*
 * A parameter spec type that carries no values and adds no methods.
 */
package libs;

import java.security.spec.AlgorithmParameterSpec;

public final class EmptyParamSpec implements AlgorithmParameterSpec {
}
