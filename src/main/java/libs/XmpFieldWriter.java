package libs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the XMP fields of the metadata dialog into a local JPEG, PNG or TIFF file. Fields come by
 * EXIF tag number, as in the EXIF editor ({@link ExifWriter}); each becomes the XMP property of
 * that tag: the TIFF tags (below 0x8000, and the copyright) in the tiff namespace, the others in
 * the exif namespace, under the name ExifInterface gives the tag. A tag that has no name there is
 * skipped.
 */
public final class XmpFieldWriter {
    public static final String NS_TIFF = "http://ns.adobe.com/tiff/1.0/";
    public static final String NS_EXIF = "http://ns.adobe.com/exif/1.0/";

    private XmpFieldWriter() {
    }

    /**
     * Writes {@code fields} as the file's XMP packet. With {@code retainOthers} the packet the
     * file holds (found by scanning for it, as XMP readers do for unknown formats) keeps its other
     * properties and gets these set; without, the new packet holds these fields alone. True when
     * the file was saved; false for a file that is no JPEG, PNG or TIFF.
     */
    public static boolean write(FileInfo file, TagEditorView editor, Map<Integer, String> fields, boolean retainOthers)
            throws Exception {
        File target = new File(file.path);
        byte[] data = Files.readAllBytes(target.toPath());
        String packet = retainOthers ? findPacket(data) : null;
        if (packet == null) {
            packet = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                    + "<rdf:Description rdf:about=\"\"/></rdf:RDF></x:xmpmeta>";
        }
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            String name = ExifWriter.nameOf(field.getKey());
            if (name != null) {
                packet = setProperty(packet, prefixOf(field.getKey()), name, field.getValue());
            }
        }
        if (!packet.startsWith("<?xpacket")) {
            packet = "<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + packet + "<?xpacket end=\"w\"?>";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + packet.length() + 256);
        UncheckedBufferedInputStream in = new UncheckedBufferedInputStream(new java.io.ByteArrayInputStream(data));
        if (data.length > 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) {
            JpegXmpInjector.injectXmp(in, out, packet);
        } else if (data.length > 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            PngXmpWriter.insertXmp(in, out, packet);
        } else if (data.length > 8 && ((data[0] == 'I' && data[1] == 'I') || (data[0] == 'M' && data[1] == 'M'))) {
            FileFormatUtils.writeXmp(new OffsetByteArray(0, data), out, packet);
        } else {
            return false;
        }
        // The new file is written beside the old one and then takes its place.
        File temp = new File(target.getPath() + ".xmp-tmp");
        try (OutputStream stream = new FileOutputStream(temp)) {
            out.writeTo(stream);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Cannot replace " + target);
        }
        return true;
    }

    /** "tiff" for the tags of the TIFF image directory (below 0x8000, and the copyright), else "exif". */
    public static String prefixOf(int tag) {
        return tag >= 0x0100 && (tag < 0x8000 || tag == 0x8298) ? "tiff" : "exif";
    }

    /** The XMP packet in data, from "<x:xmpmeta" to its end tag (read as UTF-8), or null. */
    public static String findPacket(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("<x:xmpmeta");
        int end = start < 0 ? -1 : text.indexOf("</x:xmpmeta>", start);
        if (end < 0) {
            return null;
        }
        return new String(data, start, end + "</x:xmpmeta>".length() - start, StandardCharsets.UTF_8);
    }

    /**
     * The packet with the property prefix:name set to value (removed when value is empty): any
     * element or attribute of that name goes, and the new element goes first into the first
     * rdf:Description, which gets the namespace declared when it lacks it.
     */
    public static String setProperty(String packet, String prefix, String name, String value) {
        String qname = prefix + ":" + name;
        packet = packet.replaceAll("<" + Pattern.quote(qname) + "(\\s[^>]*)?>[\\s\\S]*?</" + Pattern.quote(qname) + ">", "");
        packet = packet.replaceAll("<" + Pattern.quote(qname) + "(\\s[^>]*)?/>", "");
        packet = packet.replaceAll("\\s" + Pattern.quote(qname) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')", "");
        Matcher description = Pattern.compile("<rdf:Description\\b[^>]*?(/?)>").matcher(packet);
        if (!description.find()) {
            return packet;
        }
        String open = packet.substring(description.start(), description.end());
        boolean empty = !description.group(1).isEmpty();
        if (empty) {
            open = open.substring(0, open.length() - 2) + ">";
        }
        if (!open.contains("xmlns:" + prefix + "=")) {
            String ns = "tiff".equals(prefix) ? NS_TIFF : NS_EXIF;
            open = open.substring(0, open.length() - 1) + " xmlns:" + prefix + "=\"" + ns + "\">";
        }
        String element = StringUtils2.isEmpty(value) ? "" : "<" + qname + ">" + StringUtils2.escapeXml(value) + "</" + qname + ">";
        return packet.substring(0, description.start()) + open + element + (empty ? "</rdf:Description>" : "")
                + packet.substring(description.end());
    }
}
