/*
 * Maps a kind byte to a DIDL property name: 0 gives dc:date, 1 gives dc:title, and anything else
 * gives upnp:class.
 */
package libs;

public final class DidlPropertyName {

	public final byte kind;

	public DidlPropertyName(byte kind) {
		this.kind = kind;
	}

	public final java.lang.String getPropertyName() {
		switch (kind) {
			case 0:
				return "dc:date";
			case 1:
				return "dc:title";
		}
		return "upnp:class";
	}
}
