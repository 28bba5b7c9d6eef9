/*
 * Holds one static TaggedLogger tagged with this class's simple name.
 */
package libs;

public abstract class LogHolder2 {
	public static final TaggedLogger log = new TaggedLogger(LogHolder2.class.getSimpleName());
}
