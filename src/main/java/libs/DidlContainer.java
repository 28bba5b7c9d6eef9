package libs;

/**
 * A container ("container" element) of a DIDL-Lite answer of a UPnP content directory: a folder
 * whose id and childCount attributes tell where to browse next.
 */
public final class DidlContainer extends XmlContainer {

	/** A new container starts with id -1 until merge overwrites it. */
	public DidlContainer() {
		setIntAttribute(-1, "id");
		name = "container";
	}
}
