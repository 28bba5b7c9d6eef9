package libs;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.nio.charset.Charset;

/**
 * Reads a Winamp B4S playlist: each &lt;entry Playstring="file:..."&gt; becomes one item with its
 * "uri", its &lt;Name&gt; as "metadata" and its &lt;Length&gt; (milliseconds) as "duration", and a
 * "track" number counting from 1.
 */
public final class B4sContentHandler extends DefaultHandler {
    public final WinampPlaylistParser parser;
    public final ResultCollector collector;
    public final Charset charset;
    public MultiValueMap entry;
    public String element;
    public final StringBuilder text = new StringBuilder();
    public int track;

    public B4sContentHandler(WinampPlaylistParser parser, ResultCollector collector, Charset charset) {
        this.parser = parser;
        this.collector = collector;
        this.charset = charset;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        text.setLength(0);
        element = name;
        if ("entry".equalsIgnoreCase(name)) {
            entry = new MultiValueMap();
            String play = attributes.getValue("Playstring");
            if (play != null) {
                // "file:" marks a local path; other values are URLs and stay as they are.
                entry.put("uri", play.startsWith("file:") ? play.substring(5) : play);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName == null || localName.isEmpty() ? qName : localName;
        if (entry == null) {
            return;
        }
        String value = text.toString().trim();
        if ("Name".equalsIgnoreCase(name) && !value.isEmpty()) {
            entry.put("metadata", value);
        } else if ("Length".equalsIgnoreCase(name) && !value.isEmpty()) {
            entry.put("duration", value);
        } else if ("entry".equalsIgnoreCase(name)) {
            if (entry.getValue("uri") != null) {
                entry.put("track", String.valueOf(++track));
                collector.items.add(entry);
            }
            entry = null;
        }
        text.setLength(0);
    }
}
