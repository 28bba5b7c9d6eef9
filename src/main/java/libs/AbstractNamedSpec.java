/*
 * Abstract base whose constructor passes null, zero and null to AbstractEntry.
 */
package libs;

public abstract class AbstractNamedSpec extends AbstractEntry {
	protected AbstractNamedSpec() {
		super(null, 0L, null);
	}
}
