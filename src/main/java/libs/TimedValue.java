/*
 * Pairs a host key entry with a long time value.
 */
package libs;

public final class TimedValue {

	public HostKeyEntry value;
	public long time;

	public TimedValue(HostKeyEntry value, long time) {
		super();
		this.value = value;
		this.time = time;
	}
}
