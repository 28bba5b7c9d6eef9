package libs;

/**
 * A rule that a number must satisfy to choose a plural form.
 */
public abstract class NumberRule {

    /**
     * Tests the operand against the rule; {@code n} is its whole part.
     *
     * @return a value other than 0 when the rule matches
     */
    public abstract int matches(double operand, long n);
}
