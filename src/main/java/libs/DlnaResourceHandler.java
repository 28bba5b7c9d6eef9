/*
 * XML element for a DLNA resource that can absorb another node's value and attributes and can tell
 * from protocolInfo whether it is a thumbnail.
 */
package libs;

public final class DlnaResourceHandler extends XmlContainer {

	@Override
	public final boolean merge(XmlNode nd) {
		this.value = nd.value;

		NodeList2 a = nd.attributes;
		int siz = a.size();

		for (int i = 0; i < siz; i++) {
			XmlAttribute p = (XmlAttribute) a.get(i);
			this.setAttribute(p.name, p.value);
		}

		return true;
	}

	public final boolean isThumbnail() {
		String protocolInfo = this.getAttribute("protocolInfo");
		String codecKey = "";
		String additionalInfo = "";

		// fourth field of protocolInfo holds the DLNA parameters
		if (protocolInfo != null) {
			// For "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN" the fourth field is
			// "DLNA.ORG_PN=JPEG_TN"; with fewer than four fields it stays empty.
			String[] fa = protocolInfo.split(":");
			if (fa != null) {
				if (fa.length > 3) {
					additionalInfo = fa[3];
				}
			}
		}

		if (additionalInfo != null) {
			String[] fa = additionalInfo.split(";");
			if (fa != null) {
				if (fa.length > 0) {
					for (String str : fa) {
						// Only the first DLNA.ORG_PN entry counts, and its text after "=" is kept;
						// JPEG_TN ends with _TN, so the result is true.
						if (str.startsWith("DLNA.ORG_PN")) {
							fa = str.split("=");
							if (fa != null) {
								if (fa.length >= 2) {
									codecKey = fa[1];
								}
							}
							break;
						}
					}
				}
			}
		}

		if (codecKey == null) {
			return false;
		}

		return codecKey.endsWith("_TN");
	}
}
