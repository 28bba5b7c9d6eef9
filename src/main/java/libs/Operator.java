package libs;

/**
 * The operator of an {@link Expression}, applied to its operands.
 */
public interface Operator {
}
