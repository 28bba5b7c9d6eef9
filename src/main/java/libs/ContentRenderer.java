package libs;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the document information of a PDF (kind 1): title, author, subject, keywords, creator,
 * producer, creation and modification dates, the slots DialogHost.buildEditable shows. The
 * values come from the document's Info dictionary; an encrypted document is not read.
 */
public final class ContentRenderer {
    private static final String[] KEYS = {"Title", "Author", "Subject", "Keywords", "Creator", "Producer",
            "CreationDate", "ModDate"};

    public final byte kind;

    public ContentRenderer(byte kind) {
        this.kind = kind;
    }

    /** The context documents are opened through (the screen's), for the given MIME type. */
    public Context createContext(Context activity, String mimeType) {
        return activity;
    }

    /**
     * The document information of the PDF at uri, one value a slot (null when missing). An
     * encrypted document asks for its password first, and is not read with one either.
     */
    public String[] read(Context context, Uri uri, String password) throws IOException {
        byte[] bytes;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            bytes = out.toByteArray();
        }
        String pdf = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        if (pdf.contains("/Encrypt")) {
            throw new IOException(StringUtils2.isEmpty(password) ? "password required" : "encrypted document not readable");
        }
        // The Info dictionary named by the last trailer, else the first dictionary with a Title.
        String info = null;
        Matcher ref = Pattern.compile("/Info\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(pdf);
        String object = null;
        while (ref.find()) {
            object = ref.group(1) + "\\s+" + ref.group(2);
        }
        if (object != null) {
            Matcher obj = Pattern.compile("(?<![0-9])" + object + "\\s+obj\\s*<<").matcher(pdf);
            if (obj.find()) {
                info = dictionary(pdf, obj.end() - 2);
            }
        }
        if (info == null) {
            int title = pdf.indexOf("/Title");
            int start = title < 0 ? -1 : pdf.lastIndexOf("<<", title);
            info = start < 0 ? "" : dictionary(pdf, start);
        }
        String[] values = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            values[i] = value(info, KEYS[i]);
        }
        return values;
    }

    /** The dictionary text from the "<<" at start to its matching ">>". */
    private static String dictionary(String pdf, int start) {
        int depth = 0;
        for (int i = start; i < pdf.length() - 1; i++) {
            if (pdf.charAt(i) == '<' && pdf.charAt(i + 1) == '<') {
                depth++;
                i++;
            } else if (pdf.charAt(i) == '>' && pdf.charAt(i + 1) == '>') {
                if (--depth == 0) {
                    return pdf.substring(start, i + 2);
                }
                i++;
            }
        }
        return pdf.substring(start);
    }

    /** The text of key in dict: a literal (string) or a hex string, as PDF text. */
    private static String value(String dict, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*([(<])").matcher(dict);
        if (!m.find()) {
            return null;
        }
        int i = m.end();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        if (m.group(1).equals("<")) {
            StringBuilder hex = new StringBuilder();
            for (; i < dict.length() && dict.charAt(i) != '>'; i++) {
                if (Character.digit(dict.charAt(i), 16) >= 0) {
                    hex.append(dict.charAt(i));
                }
            }
            if (hex.length() % 2 != 0) {
                hex.append('0');
            }
            for (int h = 0; h < hex.length(); h += 2) {
                raw.write(Integer.parseInt(hex.substring(h, h + 2), 16));
            }
        } else {
            int depth = 1;
            for (; i < dict.length(); i++) {
                char c = dict.charAt(i);
                if (c == '\\' && i + 1 < dict.length()) {
                    char e = dict.charAt(++i);
                    switch (e) {
                        case 'n': raw.write('\n'); break;
                        case 'r': raw.write('\r'); break;
                        case 't': raw.write('\t'); break;
                        case 'b': raw.write('\b'); break;
                        case 'f': raw.write('\f'); break;
                        default:
                            if (e >= '0' && e <= '7') {
                                int end = i;
                                while (end < i + 3 && end < dict.length() && dict.charAt(end) >= '0' && dict.charAt(end) <= '7') {
                                    end++;
                                }
                                raw.write(Integer.parseInt(dict.substring(i, end), 8) & 0xff);
                                i = end - 1;
                            } else if (e != '\n' && e != '\r') {
                                raw.write(e);
                            }
                    }
                    continue;
                }
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                }
                raw.write(c);
            }
        }
        byte[] b = raw.toByteArray();
        String text = b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff
                ? new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE)
                : new String(b, StandardCharsets.ISO_8859_1);
        text = text.trim();
        // Dates read D:YYYYMMDDHHmmSS; they are shown as YYYY-MM-DD HH:mm:SS.
        if (key.endsWith("Date") && text.startsWith("D:") && text.length() >= 16) {
            text = text.substring(2, 6) + "-" + text.substring(6, 8) + "-" + text.substring(8, 10) + " "
                    + text.substring(10, 12) + ":" + text.substring(12, 14) + ":" + text.substring(14, 16);
        }
        return text.isEmpty() ? null : text;
    }
}
