/*
 * Runnable that runs one of two computations on a shared BigIntCalculator: kind 0 calls computeA,
 * and any other kind calls computeB.
 */
package libs;

import java.math.BigInteger;

public final class BigIntTask implements Runnable {
	public final byte kind;
	public final BigIntCalculator owner;

	public BigIntTask(BigIntCalculator calc, byte taskKind) {
		this.kind = taskKind;
		this.owner = calc;
	}

	@Override
	public final void run() {
		BigIntCalculator calc = this.owner;
		switch(this.kind) {
			case 0:
				BigInteger seed = BigIntCalculator.SEED;
				calc.computeA();
				break;
			default:
				BigInteger defaultSeed = BigIntCalculator.SEED;
				calc.computeB();
		}

	}
}
