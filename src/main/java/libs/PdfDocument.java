package libs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A PDF document written from scratch: its pages (each with the content its
 * {@link ContentStream} gave it) and the TrueType fonts they use, embedded whole. {@link #save}
 * writes it as PDF 1.4, its streams compressed, and encrypted (standard security handler, RC4
 * 40-bit) when {@link #protect} was called.
 */
public final class PdfDocument implements Closeable {
    /** The 32 bytes a password is padded with (PDF reference, algorithm 3.2). */
    private static final byte[] PASSWORD_PAD = {
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    public final ArrayList<WorkItem> pages = new ArrayList<>();
    public final ArrayList<PdfParser> fonts = new ArrayList<>();
    /** The content of each page, once its content stream was closed. */
    public final Map<WorkItem, byte[]> contents = new HashMap<>();
    /** How the document is protected, null when it is saved plain. */
    public EncryptionPolicy policy;

    /** The file key while saving an encrypted document. */
    private byte[] fileKey;

    /** Adds the page at the end. */
    public void addPage(WorkItem page) {
        pages.add(page);
    }

    /** Protects the document with the policy when it is saved. */
    public void protect(EncryptionPolicy policy) {
        this.policy = policy;
    }

    /** Sets what the page shows. */
    public void setContents(WorkItem page, byte[] data) {
        contents.put(page, data);
    }

    /** The name the font has in the pages' resources: F1 for the first font, and so on. */
    public String getFontName(PdfParser font) {
        return "F" + (fonts.indexOf(font) + 1);
    }

    /** Writes the document to out, which is left open. */
    public void save(OutputStream out) throws IOException {
        int pageCount = pages.size();
        int fontCount = fonts.size();
        // Object numbers: catalog 1, page tree 2, then two per page, five per font, and the
        // encryption dictionary last.
        int firstPage = 3;
        int firstFont = firstPage + pageCount * 2;
        int encryptNumber = firstFont + fontCount * 5;
        int size = policy != null ? encryptNumber + 1 : encryptNumber;
        long[] offsets = new long[size];
        CountingOutput body = new CountingOutput(out);

        byte[] id = md5(("" + System.currentTimeMillis() + pageCount + fontCount).getBytes(StandardCharsets.ISO_8859_1));
        byte[] ownerEntry = null;
        byte[] userEntry = null;
        if (policy != null) {
            ownerEntry = ownerEntry(policy.ownerPassword, policy.userPassword);
            fileKey = fileKey(policy.userPassword, ownerEntry, policy.permissions, id);
            userEntry = rc4(fileKey, PASSWORD_PAD);
        }

        body.write("%PDF-1.4\n%\u00f6\u00e4\u00fc\u00df\n");
        offsets[1] = body.count;
        body.write("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            kids.append(firstPage + i * 2).append(" 0 R ");
        }
        offsets[2] = body.count;
        body.write("2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>\nendobj\n");

        StringBuilder fontResources = new StringBuilder();
        for (int i = 0; i < fontCount; i++) {
            fontResources.append("/F").append(i + 1).append(' ').append(firstFont + i * 5).append(" 0 R ");
        }
        for (int i = 0; i < pageCount; i++) {
            WorkItem page = pages.get(i);
            int number = firstPage + i * 2;
            offsets[number] = body.count;
            body.write(number + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox " + box(page.mediaBox)
                    + " /Resources << /Font << " + fontResources + ">> >> /Contents " + (number + 1) + " 0 R >>\nendobj\n");
            byte[] data = contents.get(page);
            offsets[number + 1] = body.count;
            writeStream(body, number + 1, "", data != null ? data : new byte[0]);
        }

        for (int i = 0; i < fontCount; i++) {
            PdfParser font = fonts.get(i);
            int number = firstFont + i * 5;
            String name = baseName(font.font.getName());
            offsets[number] = body.count;
            body.write(number + " 0 obj\n<< /Type /Font /Subtype /Type0 /BaseFont /" + name
                    + " /Encoding /Identity-H /DescendantFonts [" + (number + 1) + " 0 R] /ToUnicode "
                    + (number + 4) + " 0 R >>\nendobj\n");
            StringBuilder widths = new StringBuilder();
            for (Integer glyph : font.usedGlyphs.keySet()) {
                widths.append(glyph).append(" [").append(font.getWidth(glyph)).append("] ");
            }
            offsets[number + 1] = body.count;
            body.write((number + 1) + " 0 obj\n<< /Type /Font /Subtype /CIDFontType2 /BaseFont /" + name
                    + " /CIDSystemInfo << /Registry " + string(number + 1, "Adobe") + " /Ordering "
                    + string(number + 1, "Identity") + " /Supplement 0 >> /FontDescriptor " + (number + 2)
                    + " 0 R /DW 1000 /W [" + widths + "] /CIDToGIDMap /Identity >>\nendobj\n");
            int ascent = font.getScaled("hhea", 4);
            int descent = font.getScaled("hhea", 6);
            offsets[number + 2] = body.count;
            body.write((number + 2) + " 0 obj\n<< /Type /FontDescriptor /FontName /" + name + " /Flags 32 /FontBBox ["
                    + font.getScaled("head", 36) + " " + font.getScaled("head", 38) + " " + font.getScaled("head", 40)
                    + " " + font.getScaled("head", 42) + "] /ItalicAngle 0 /Ascent " + ascent + " /Descent " + descent
                    + " /CapHeight " + ascent + " /StemV 80 /FontFile2 " + (number + 3) + " 0 R >>\nendobj\n");
            offsets[number + 3] = body.count;
            writeStream(body, number + 3, "/Length1 " + font.font.data.length + " ", font.font.data);
            offsets[number + 4] = body.count;
            writeStream(body, number + 4, "", toUnicode(font).getBytes(StandardCharsets.ISO_8859_1));
        }

        if (policy != null) {
            offsets[encryptNumber] = body.count;
            body.write(encryptNumber + " 0 obj\n<< /Filter /Standard /V 1 /R 2 /Length 40 /O " + hex(ownerEntry)
                    + " /U " + hex(userEntry) + " /P " + policy.permissions + " >>\nendobj\n");
        }

        long xref = body.count;
        StringBuilder table = new StringBuilder("xref\n0 ").append(size).append("\n0000000000 65535 f \n");
        for (int i = 1; i < size; i++) {
            table.append(String.format(java.util.Locale.ROOT, "%010d 00000 n \n", offsets[i]));
        }
        table.append("trailer\n<< /Size ").append(size).append(" /Root 1 0 R /ID [").append(hex(id)).append(' ')
                .append(hex(id)).append(']');
        if (policy != null) {
            table.append(" /Encrypt ").append(encryptNumber).append(" 0 R");
        }
        table.append(" >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        body.write(table.toString());
        out.flush();
        fileKey = null;
    }

    /** Drops the pages, fonts and contents. */
    @Override
    public void close() {
        pages.clear();
        fonts.clear();
        contents.clear();
    }

    /** Writes a stream object: its data compressed, then encrypted when the document is. */
    private void writeStream(CountingOutput body, int number, String entries, byte[] data) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream(data.length / 2 + 64);
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(chunk);
            compressed.write(chunk, 0, n);
        }
        deflater.end();
        byte[] stored = encrypt(number, compressed.toByteArray());
        body.write(number + " 0 obj\n<< " + entries + "/Filter /FlateDecode /Length " + stored.length + " >>\nstream\n");
        body.write(stored);
        body.write("\nendstream\nendobj\n");
    }

    /** A string object of the text, as hex, encrypted when the document is. */
    private String string(int number, String text) {
        return hex(encrypt(number, text.getBytes(StandardCharsets.ISO_8859_1)));
    }

    /** The data encrypted with the key of the object, unchanged when the document is plain. */
    private byte[] encrypt(int number, byte[] data) {
        if (fileKey == null) {
            return data;
        }
        byte[] seed = new byte[fileKey.length + 5];
        System.arraycopy(fileKey, 0, seed, 0, fileKey.length);
        seed[fileKey.length] = (byte) number;
        seed[fileKey.length + 1] = (byte) (number >> 8);
        seed[fileKey.length + 2] = (byte) (number >> 16);
        byte[] key = java.util.Arrays.copyOf(md5(seed), Math.min(fileKey.length + 5, 16));
        return rc4(key, data);
    }

    /** The /O entry: the padded user password encrypted with a key from the owner password. */
    private static byte[] ownerEntry(String owner, String user) {
        byte[] key = java.util.Arrays.copyOf(md5(pad(owner == null || owner.isEmpty() ? user : owner)), 5);
        return rc4(key, pad(user));
    }

    /** The file key (algorithm 3.2, revision 2): 5 bytes of the MD5 of password, O, P and ID. */
    private static byte[] fileKey(String user, byte[] ownerEntry, int permissions, byte[] id) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(pad(user));
            digest.update(ownerEntry);
            digest.update(new byte[]{(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
            digest.update(id);
            return java.util.Arrays.copyOf(digest.digest(), 5);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password's Latin-1 bytes, cut or padded to 32 bytes. */
    private static byte[] pad(String password) {
        byte[] bytes = password == null ? new byte[0] : password.getBytes(StandardCharsets.ISO_8859_1);
        byte[] padded = new byte[32];
        int n = Math.min(32, bytes.length);
        System.arraycopy(bytes, 0, padded, 0, n);
        System.arraycopy(PASSWORD_PAD, 0, padded, n, 32 - n);
        return padded;
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rc4(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("ARCFOUR");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2 + 2).append('<');
        for (byte b : data) {
            hex.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.append('>').toString();
    }

    /** The page box as a PDF array. */
    private static String box(PageSize size) {
        StringBuilder array = new StringBuilder("[");
        for (int i = 0; i < 4; i++) {
            array.append(i > 0 ? " " : "").append(((PdfNumber) size.rectangle.getItem(i)).floatValue());
        }
        return array.append(']').toString();
    }

    /** The font's name as a PDF name: characters a name can't hold become '-'. */
    private static String baseName(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            out.append(c > 32 && c < 127 && "()<>[]{}/%#".indexOf(c) < 0 ? c : '-');
        }
        return out.length() > 0 ? out.toString() : "Font";
    }

    /** The ToUnicode map of the glyphs the font showed: each glyph id to its character. */
    private static String toUnicode(PdfParser font) {
        StringBuilder map = new StringBuilder("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        ArrayList<Map.Entry<Integer, Integer>> entries = new ArrayList<>(font.usedGlyphs.entrySet());
        for (int start = 0; start < entries.size(); start += 100) {
            int end = Math.min(entries.size(), start + 100);
            map.append(end - start).append(" beginbfchar\n");
            for (int i = start; i < end; i++) {
                Map.Entry<Integer, Integer> entry = entries.get(i);
                map.append(String.format(java.util.Locale.ROOT, "<%04X> <", entry.getKey()));
                for (char c : Character.toChars(entry.getValue())) {
                    map.append(String.format(java.util.Locale.ROOT, "%04X", (int) c));
                }
                map.append(">\n");
            }
            map.append("endbfchar\n");
        }
        return map.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n").toString();
    }

    /** Counts the bytes written, for the offsets of the cross-reference table. */
    private static final class CountingOutput {
        final OutputStream out;
        long count;

        CountingOutput(OutputStream out) {
            this.out = out;
        }

        void write(String text) throws IOException {
            write(text.getBytes(StandardCharsets.ISO_8859_1));
        }

        void write(byte[] data) throws IOException {
            out.write(data);
            count += data.length;
        }
    }
}
