package libs;

public final class TypeMatcher extends NumberRule {

	public final byte type;

	public TypeMatcher(byte type) {
		this.type = type;
	}

	/**
	 * Returns 2 when the rule selected by {@code type} matches, 0 otherwise
	 * 
	 * <ul>
	 * <li>0: n in the range 0 - 1</li>
	 * <li>1: n equals 1</li>
	 * <li>2: operand equals 0 or 1</li>
	 * <li>3: operand equals n and lies in the range 0 - 1</li>
	 * <li>4: operand equals n and lies in the range 0 - 1 or 11 - 99</li>
	 * <li>default: operand equals 1</li>
	 * </ul>
	 */
	@Override
	public final int matches(double operand, long n) {
		boolean ok = false;
		switch (type) {
		case 0:
			ok = 0 <= n && n <= 1;
			break;
		case 1:
			ok = n == 1;
			break;
		case 2:
			ok = operand == 0 || operand == 1;
			break;
		case 3:
			ok = operand == n && 0 <= operand && operand <= 1;
			break;
		case 4:
			// Requires a whole operand: 11 with n 11 matches, while 11.5 does not.
			ok = operand == n && 0 <= operand && operand <= 1 || operand == n && 11 <= operand && operand <= 99;
			break;
		default:
			ok = operand == 1;
			break;
		}

		// Callers receive 2 for a match and 0 otherwise, never 1.
		return ok ? 2 : 0;
	}
}
