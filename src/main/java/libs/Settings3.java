package libs;

public final class Settings3 {

	/**
	 * Shared default: empty name, every flag false, both style maps set to StyleMap.DEFAULT.
	 */
	public static final Settings3 EMPTY = new Settings3("", false, StyleMap.DEFAULT,
			StyleMap.DEFAULT, false, false, new DocumentPartProcessor((byte) 14));

	public final MapSource handler;
	public final boolean enabled;
	public final boolean lenient;
	public final boolean strict;
	public final StyleMap second;
	public final java.lang.String name;
	public final StyleMap first;

	/**
	 * Stores each argument as given, with no null checks; all fields are final.
	 */
	public Settings3(java.lang.String name, boolean enabled, StyleMap first,
			StyleMap second, boolean strict, boolean lenient,
			MapSource handler) {
		this.name = name;
		this.enabled = enabled;
		this.first = first;
		this.second = second;
		this.strict = strict;
		this.lenient = lenient;
		this.handler = handler;
	}

}
