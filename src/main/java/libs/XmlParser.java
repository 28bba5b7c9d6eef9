/*
 * Builds XmlNode trees from XML read from a stream, a string or a URL, and wraps every failure in
 * LibException. parseStream creates a namespace-aware pull parser and passes it to parseXml, which
 * walks the events once. parseString and fetchUrl both end in parseStream. The instance side
 * implements BlockPadding for a type byte: update counts trailing zero bytes, transform zero-fills
 * from an index, and seed does nothing.
 */
package libs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser implements BlockPadding {

	public static XmlNode parseStream(InputStream is) throws LibException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			return parseXml(parser, is);

		} catch (Exception e) {
			throw new LibException(e);
		}
	}

	public static XmlNode parseString(String input) throws LibException {
		try {
			// Encodes the string with the platform default charset before parsing.
			return parseStream(new ByteSource2(input.getBytes()));
		} catch (Exception e) {
			throw new LibException(e);
		}
	}

	public static XmlNode fetchUrl(URL xmlUrl) throws LibException {
		String host = xmlUrl.getHost();
		int port = xmlUrl.getPort();
		// The default port 80 matters only to the fallback request; the connection itself uses the
		// URL unchanged.
		if (port == -1) {
			port = 80;
		}
		String path = xmlUrl.getPath();
		try {
			HttpURLConnection con = (HttpURLConnection) xmlUrl.openConnection();
			con.setRequestMethod("GET");
			con.setRequestProperty("Content-Length", "0");
			if (host != null) {
				con.setRequestProperty("HOST", host);
			}
			// Called after the request is set up and before getInputStream, which opens the
			// connection.
			ViewUtils.prepareNetwork();
			InputStream bis = con.getInputStream();
			XmlNode xmlDoc;
			try {
				xmlDoc = parseStream(bis);
			} finally {
				bis.close();
				con.disconnect();
			}
			return xmlDoc;
		} catch (Exception x) {
			// try another way
			HttpRequest request = new HttpRequest();
			// Any failure, including a parse error, retries with HttpRequest. Only the URL's host,
			// port and path are passed, not its query.
			request.requestType = "GET";
			request.resource = path;
			HttpRequest.Response response = request.execute(port, host);
			// An unsuccessful response throws LibException; a successful one is decoded with the
			// platform charset and parsed again.
			if (!response.isSuccessful()) {
				throw new LibException("HTTP comunication failed: no answer from peer.Unable to retrive resoure -> " + xmlUrl.toString());
			}
			String xmlString = new String(response.result);
			return parseStream(new ByteSource2(xmlString.getBytes()));
		}
	}

	/**
	 * Returns the first element as the root, or null when the input has no elements. Each start
	 * tag becomes a child of the current node and then the current node itself.
	 */
	public static XmlNode parseXml(XmlPullParser parser, InputStream bis) throws LibException {
		XmlNode tempNode = null, currentNode = null, rootNode = null;
		try {
			parser.setInput(bis, null);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tempNode = new XmlNode();
					String prefix = parser.getPrefix();
					String name = parser.getName();
					StringBuilder buf = new StringBuilder();
					// Prefixed names are stored as "prefix:name".
					if ((prefix != null) && prefix.length() > 0) {
						buf.append(prefix).append(":");
					}
					if ((name != null) && name.length() > 0) {
						buf.append(name);
					}
					tempNode.name = buf.toString();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						tempNode.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					if (currentNode != null) {
						tempNode.parent = currentNode;
						currentNode.children.add(tempNode);
					}
					// get a reference to the new document root
					if (rootNode == null) {
						rootNode = tempNode;
					}
					currentNode = tempNode;
					break;
				case XmlPullParser.END_TAG:
					// An end tag moves back to the parent; after the root closes, currentNode
					// becomes null.
					currentNode = currentNode.parent;
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if (text != null && currentNode != null) {
						// Each text event replaces the previous value, so text after a child's end
						// tag overwrites earlier text, including whitespace-only text.
						currentNode.value = text;
					}
					break;

				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new LibException(e);
		}
		return rootNode;
	}

	public final byte type;

	public XmlParser(byte type) {
		this.type = type;
	}

	@Override
	public int update(byte[] buffer) {
		// Counts zero bytes from the end: {5,0,0} gives 2, and an all-zero buffer gives its
		// length.
		int p = buffer.length;
		while (p > 0 && buffer[p - 1] == 0) {
			--p;
		}
		return (buffer.length - p);
	}

	@Override
	public void seed(SecureRandom secureRandom) {
	}

	@Override
	public int transform(int index, byte[] buffer) {
		// Returns how many bytes are zeroed, from index to the end; an index equal to the length
		// gives 0.
		int lastIndex = buffer.length - index;

		while (index < buffer.length) {
			buffer[index++] = 0;
		}
		return lastIndex;
	}

	@Override
	public String toString() {
		// Type 0 returns a fixed identifier string; any other type uses Object.toString.
		switch (type) {
		case 0:
			return "Adobe XMP Core 5.1.0-jc003";
		}
		return super.toString();
	}
}
