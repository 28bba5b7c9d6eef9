/*
 * Parses Winamp B4S playlists, which are XML, with a SAX parser and a B4sContentHandler given this
 * parser, the collector and the charset. External general and parameter entities are switched off
 * where the parser supports those features. Parser setup failures and XML errors are rethrown as
 * HttpStatusException2 carrying the cause's message.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class WinampPlaylistParser extends FeatureFlags {
   /**
    * A one-element set holding the MIME type with subtype winamp-b4s.
    */
   public static final java.util.Set mimeTypes = Collections.singleton(MimeTypes.ofSubtype("winamp-b4s"));

   @Override
   public final void parse(InputStream stream, ResultCollector collector, Charset charset) throws IOException, HttpStatusException2 {
      SAXParserFactory factory = SAXParserFactory.newInstance();

      try {
         // With external entities off, the parser does not load outside files or URLs that the
         // document names.
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception e) {
         // Parsers without these features read the file as before.
      }

      try {
         SAXParser parser = factory.newSAXParser();
         // IOExceptions raised while reading the stream pass through unchanged.
         parser.parse(stream, new B4sContentHandler(this, collector, charset));
      } catch (ParserConfigurationException e) {
         throw new HttpStatusException2(e.getMessage());
      } catch (SAXException e) {
         StringBuilder builder = new StringBuilder();
         builder.append("Failed to parse B4S XML: ");
         builder.append(e.getMessage());
         throw new HttpStatusException2(builder.toString());
      }
   }
}
