/*
 * Models an item element of a DIDL listing: it starts with default child values, absorbs a parsed
 * XmlNode through merge, and can read its dc:date as epoch milliseconds.
 */
package libs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DidlItem extends XmlContainer {

	public DidlItem() {
		// Defaults are id -1 and storage medium and write status set to UNKNOWN, until merge
		// overwrites them.
		setIntAttribute(-1, "id");

		name = "item";
		setChildValue("upnp:storageMedium", "UNKNOWN");
		setChildValue("upnp:writeStatus", "UNKNOWN");
	}

	public final NodeList2 resources = new NodeList2((byte) 13);

	public long getDate() {
		java.lang.String val = getChildValue("dc:date");
		// Fewer than ten characters, or text that fails to parse, gives 0; parse reads only the
		// leading date, so a value with a trailing time part yields midnight of that date in the
		// default time zone.
		if (val != null && val.length() >= 10) {
			DateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
			try {
				return f.parse(val).getTime();
			} catch (Exception e) {
				return 0;
			}
		}

		return 0;
	}

	@Override
	public boolean merge(XmlNode item) {
		NodeList2 attributes = item.attributes;

		int nchs = item.children.size();
		for (int i = 0; i < nchs; i++) {
			XmlNode child = item.getChild(i);
			SimpleDateFormat dateFormat = DateFormats.DATE_FORMAT;

			// Nested container and item children are skipped, res children become
			// DlnaResourceHandler entries in resources, and every other child is copied by name.
			if ("container".equals(child.name) || "item".equals(child.name)) {
				// drop it
			} else if ("res".equals(child.name)) {
				DlnaResourceHandler res = new DlnaResourceHandler();
				res.readFrom(child);
				resources.add(res);
			} else {
				setChildValue(child.name, child.value);
			}
		}

		// Attributes are copied after the children, and merge returns true in every case.
		int naattr = attributes.size();
		for (int i = 0; i < naattr; i++) {
			XmlAttribute attr = (XmlAttribute) attributes.get(i);
			setAttribute(attr.name, attr.value);
		}
		return true;
	}

}
