/*
 * Value wrapper for an int array that compares, hashes and prints by content, so it can serve as a
 * map key.
 */
package libs;

import java.util.Arrays;

public final class IntArray {public final int[] values;

	public IntArray(final int value) {this(new int[] {value});
	}

	public IntArray(final int value1, final int value2) {this(new int[] {value1, value2});
	}

	/**
	 * Keeps the passed array without copying, so later changes to it alter equality and hash.
	 */
	public IntArray(final int[] value) {values = value;}

	@Override
	public boolean equals(final java.lang.Object obj) {
		if (obj instanceof IntArray) {
			final IntArray ia = (IntArray) obj;
			return Arrays.equals(values, ia.values);
		}
		return false;
	}

	@Override
	public int hashCode() {return Arrays.hashCode(values);}

	@Override
	public java.lang.String toString() {return Arrays.toString(values);}
}
