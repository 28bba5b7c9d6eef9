/*
 * Shares a namespace-aware, non-validating DOM builder factory and builds indenting XML pull
 * serializers that write UTF-8 to a given stream, logging creation failures.
 */
package libs;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class XmlUtils {
	public final static TaggedLogger log = new TaggedLogger( XmlUtils.class.getSimpleName() );

	public final static DocumentBuilderFactory documentBuilderFactory =
			DocumentBuilderFactory.newInstance();

	static {
		XmlUtils.documentBuilderFactory.setNamespaceAware(true);
		XmlUtils.documentBuilderFactory.setValidating(false);
	}

	public static XmlSerializer createSerializer(OutputStream outputStream)
			throws UnsupportedEncodingException {
		// Throws UnsupportedEncodingException before any factory work if UTF-8 writing cannot be
		// set up.
		final OutputStreamWriter writer =
				new OutputStreamWriter(
						outputStream,
						"UTF-8");
		XmlSerializer serializer = null;
		try {
			final XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			factory.setValidating(true);
			serializer = factory.newSerializer();
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.setOutput(writer);
		}
		catch (final Exception e) {
			XmlUtils.log.info("When creating XmlSerializer: "
					+ e.getClass().getName() + ": " + e.getMessage());
		}
		return serializer;
	}
}
