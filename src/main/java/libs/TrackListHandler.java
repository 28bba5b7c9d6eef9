/*
 * Collects playlist tracks while SAX parses an XML track list. Each track element with a location
 * attribute becomes a map of its uri and track number, passed to FeatureFlags.addPlaylistEntry
 * with the output and charset.
 */
package libs;

import java.nio.charset.Charset;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class TrackListHandler extends DefaultHandler
{
    public final Charset charset;
    public final ResultCollector output;
    public int trackCount;
    
    public TrackListHandler(final WinampPlaylistParser winampPlaylistParser, final ResultCollector output, final Charset charset) {
        this.trackCount = 0;
        this.output = output;
        this.charset = charset;
    }
    
    @Override
    public final void startElement(final java.lang.String uri, final java.lang.String localName, final java.lang.String qName, final Attributes attributes) {
        // Names are matched case-insensitively on qName. Tracks without a location are skipped and
        // take no number, so the third located track gets 3 even after skipped ones.
        if (qName.equalsIgnoreCase("track")) {
            final java.lang.String value = attributes.getValue("location");
            if (value != null) {
                final MultiValueMap multiValueMap = new MultiValueMap();
                multiValueMap.put("uri", value);
                multiValueMap.put("track", java.lang.String.valueOf(++this.trackCount));
                FeatureFlags.addPlaylistEntry(multiValueMap, this.output, this.charset);
            }
        }
    }
}
