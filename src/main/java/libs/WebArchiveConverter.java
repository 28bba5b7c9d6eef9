package libs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a MIME web archive or mail message (mht, mhtml, eml and the like) into an HTML page the
 * viewer can show: the page part is written to the work folder with the other parts beside it,
 * and its links to those parts (by Content-Location or "cid:") point at the written files. A
 * mail message gets its subject, sender, recipients and date shown above the page.
 */
public final class WebArchiveConverter {

    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");

    /** The message to convert. */
    public final InputStream in;
    /** The folder the page and its parts are written to. */
    public final File workDir;
    /** The written parts, by their Content-Location or "cid:" name in lowercase, to their file paths. */
    public final LinkedHashMap<String, String> map = new LinkedHashMap<>();
    /** The path of the written page, set by {@link #convert}. */
    public String htmlPath;

    public WebArchiveConverter(InputStream in, File workDir) {
        this.in = in;
        this.workDir = workDir;
    }

    /** One part of the message: its headers (names in lowercase) and its body, still encoded. */
    private static final class Part {
        final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        byte[] body;

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        String mimeType() {
            String type = header("content-type");
            int semi = type.indexOf(';');
            type = (semi >= 0 ? type.substring(0, semi) : type).trim().toLowerCase(Locale.ROOT);
            return type.isEmpty() ? "text/plain" : type;
        }

        String param(String header, String name) {
            Matcher m = Pattern.compile("(?i);\\s*" + name + "\\s*=\\s*(\"([^\"]*)\"|[^;\\s]+)").matcher(header(header));
            if (!m.find()) {
                return null;
            }
            return m.group(2) != null ? m.group(2) : m.group(1);
        }

        /** The body with its Content-Transfer-Encoding undone. */
        byte[] decoded() {
            String encoding = header("content-transfer-encoding").trim().toLowerCase(Locale.ROOT);
            if (encoding.equals("base64")) {
                return Base64.getMimeDecoder().decode(body);
            }
            if (encoding.equals("quoted-printable")) {
                return decodeQuotedPrintable(body, false);
            }
            return body;
        }

        /** The decoded body as text, in the charset the part names (ISO-8859-1 when none or unknown). */
        String text() {
            String cs = param("content-type", "charset");
            Charset charset = StandardCharsets.ISO_8859_1;
            try {
                if (cs != null) {
                    charset = Charset.forName(cs);
                }
            } catch (RuntimeException ignored) {
                // an unknown charset reads as Latin-1, which keeps every byte
            }
            return new String(decoded(), charset);
        }
    }

    /**
     * Reads the message (copied to {@code tempDir} first, so the stream is read once) and writes the
     * page and its parts to the work folder. {@code type} is the file's extension; {@code toLabel}
     * and {@code dateLabel} name the recipient and date lines above a mail message.
     */
    public void convert(String type, File tempDir, String toLabel, String dateLabel) throws IOException {
        File copy = new File(tempDir, "message." + type);
        try (InputStream src = in; OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = src.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        Part message = parse(Files.readAllBytes(copy.toPath()));
        List<Part> leaves = new ArrayList<>();
        collectLeaves(message, leaves);

        Part page = null;
        for (Part p : leaves) {
            if (p.mimeType().equals("text/html")) {
                page = p;
                break;
            }
        }
        if (page == null) {
            for (Part p : leaves) {
                if (p.mimeType().startsWith("text/")) {
                    page = p;
                    break;
                }
            }
        }

        workDir.mkdirs();
        int index = 0;
        for (Part p : leaves) {
            if (p == page) {
                continue;
            }
            String name = p.param("content-disposition", "filename");
            if (name == null) {
                name = p.param("content-type", "name");
            }
            String location = p.header("content-location").trim();
            if (name == null && !location.isEmpty()) {
                name = location.substring(location.lastIndexOf('/') + 1);
            }
            name = decodeHeader(name == null || name.isEmpty() ? "part" : name).replaceAll("[\\\\/:*?\"<>|?#]", "_");
            File file = new File(workDir, (index++) + "_" + name);
            Files.write(file.toPath(), p.decoded());
            if (!location.isEmpty()) {
                map.put(location.toLowerCase(Locale.ROOT), file.getPath());
            }
            String id = p.header("content-id").trim();
            if (id.startsWith("<") && id.endsWith(">")) {
                id = id.substring(1, id.length() - 1);
            }
            if (!id.isEmpty()) {
                map.put(("cid:" + id).toLowerCase(Locale.ROOT), file.getPath());
            }
        }

        String html;
        if (page == null) {
            html = "";
        } else if (page.mimeType().equals("text/html")) {
            html = page.text();
        } else {
            html = "<pre style=\"white-space:pre-wrap\">" + escape(page.text()) + "</pre>";
        }
        html = relink(html);

        String subject = decodeHeader(message.header("subject"));
        String from = decodeHeader(message.header("from"));
        String to = decodeHeader(message.header("to"));
        String date = message.header("date").trim();
        StringBuilder out = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (!from.isEmpty() || !to.isEmpty()) {
            out.append("<div style=\"border-bottom:1px solid #888;margin-bottom:8px;padding-bottom:8px\">");
            if (!subject.isEmpty()) {
                out.append("<h3>").append(escape(subject)).append("</h3>");
            }
            if (!from.isEmpty()) {
                out.append("<div><b>").append(escape(from)).append("</b></div>");
            }
            if (!to.isEmpty()) {
                out.append("<div>").append(escape(toLabel)).append(": ").append(escape(to)).append("</div>");
            }
            if (!date.isEmpty()) {
                out.append("<div>").append(escape(dateLabel)).append(": ").append(escape(date)).append("</div>");
            }
            out.append("</div>");
        }
        out.append(html).append("</body></html>");
        File pageFile = new File(workDir, "index.html");
        Files.write(pageFile.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        htmlPath = pageFile.getPath();
    }

    /** {@code html} with each link to a written part pointing at its file. */
    private String relink(String html) {
        Matcher m = Pattern.compile("(?i)(src|href|background)\\s*=\\s*([\"'])([^\"']*)\\2").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String path = map.get(m.group(3).trim().toLowerCase(Locale.ROOT));
            String value = path != null ? UrlParams.toFileUrl(path) : m.group(3);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + "=" + m.group(2) + value + m.group(2)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The leaf parts of {@code part}, in order: multipart bodies are split at their boundary. */
    private static void collectLeaves(Part part, List<Part> leaves) {
        String boundary = part.mimeType().startsWith("multipart/") ? part.param("content-type", "boundary") : null;
        if (boundary == null) {
            leaves.add(part);
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = part.body;
        int start = -1;
        int pos = 0;
        while (pos <= body.length - delimiter.length) {
            int at = indexOf(body, delimiter, pos);
            if (at < 0) {
                break;
            }
            boolean lineStart = at == 0 || body[at - 1] == '\n';
            if (!lineStart) {
                pos = at + 1;
                continue;
            }
            if (start >= 0) {
                int end = at;
                if (end > start && body[end - 1] == '\n') {
                    end--;
                }
                if (end > start && body[end - 1] == '\r') {
                    end--;
                }
                byte[] chunk = new byte[Math.max(0, end - start)];
                System.arraycopy(body, start, chunk, 0, chunk.length);
                collectLeaves(parse(chunk), leaves);
            }
            int after = at + delimiter.length;
            if (after + 1 < body.length && body[after] == '-' && body[after + 1] == '-') {
                return;
            }
            int eol = after;
            while (eol < body.length && body[eol] != '\n') {
                eol++;
            }
            start = Math.min(eol + 1, body.length);
            pos = start;
        }
    }

    /** A part read from {@code data}: the header lines up to the first empty line, then the body. */
    private static Part parse(byte[] data) {
        Part part = new Part();
        int pos = 0;
        String lastName = null;
        while (pos < data.length) {
            int eol = pos;
            while (eol < data.length && data[eol] != '\n') {
                eol++;
            }
            String line = new String(data, pos, eol - pos, StandardCharsets.ISO_8859_1);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            pos = Math.min(eol + 1, data.length);
            if (line.isEmpty()) {
                break;
            }
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && lastName != null) {
                part.headers.put(lastName, part.headers.get(lastName) + " " + line.trim());
                continue;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                lastName = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                if (!part.headers.containsKey(lastName)) {
                    part.headers.put(lastName, line.substring(colon + 1).trim());
                }
            }
        }
        part.body = new byte[data.length - pos];
        System.arraycopy(data, pos, part.body, 0, part.body.length);
        return part;
    }

    private static int indexOf(byte[] data, byte[] sought, int from) {
        outer:
        for (int i = from; i <= data.length - sought.length; i++) {
            for (int j = 0; j < sought.length; j++) {
                if (data[i + j] != sought[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Undoes quoted-printable; {@code header} also reads '_' as a space (RFC 2047 "Q"). */
    private static byte[] decodeQuotedPrintable(byte[] data, boolean header) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b == '=') {
                if (i + 1 < data.length && (data[i + 1] == '\n' || data[i + 1] == '\r')) {
                    i++;
                    if (data[i] == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                        i++;
                    }
                    continue;
                }
                if (i + 2 < data.length) {
                    int hi = Character.digit(data[i + 1], 16);
                    int lo = Character.digit(data[i + 2], 16);
                    if (hi >= 0 && lo >= 0) {
                        out.write(hi << 4 | lo);
                        i += 2;
                        continue;
                    }
                }
                out.write(b);
            } else if (header && b == '_') {
                out.write(' ');
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** {@code value} with its RFC 2047 encoded words decoded. */
    private static String decodeHeader(String value) {
        if (value == null) {
            return "";
        }
        Matcher m = ENCODED_WORD.matcher(value.replaceAll("\\?=\\s+=\\?", "?==?"));
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String text;
            try {
                byte[] raw = m.group(3).getBytes(StandardCharsets.ISO_8859_1);
                byte[] bytes = m.group(2).equalsIgnoreCase("b") ? Base64.getMimeDecoder().decode(raw)
                        : decodeQuotedPrintable(raw, true);
                text = new String(bytes, Charset.forName(m.group(1)));
            } catch (RuntimeException e) {
                text = m.group(0);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(text));
        }
        m.appendTail(sb);
        return sb.toString().trim();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
