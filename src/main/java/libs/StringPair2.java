package libs;

/**
 * Adds nothing to TextValue2 and passes both strings straight to it.
 */
public final class StringPair2 extends TextValue2 {
	public StringPair2(java.lang.String key, java.lang.String name2) {
		super(key, name2);
	}
}
