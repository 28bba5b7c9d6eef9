package libs;

import android.text.Editable;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * StringUtil under the other name its callers use, with a few byte, path and text helpers.
 */
public abstract class CommonUtils extends StringUtil {

    // Other names of StringUtil's helpers.
    public static Pattern addAndCompile(java.lang.Object[] objs, ArrayList list, java.lang.String str) { return compilePattern(objs, list, str); }
    public static java.lang.String textOf(EditText editText, StringBuilder stringBuilder, java.lang.String str) { return appendEditText(editText, stringBuilder, str); }
    public static StringBuilder builderOf(java.lang.String str1, java.lang.String str2) { return newBuilderTwo(str1, str2); }
    public static StringBuilder builder(java.lang.String str1, java.lang.String str2, java.lang.String str3, java.lang.String str4, java.lang.String str5) { return newBuilderFive(str1, str2, str3, str4, str5); }
    public static java.lang.String codeToString(int i) { return getMobiSectionName(i); }

    /** The prefix followed by the error's message, as one string. */
    public static java.lang.String appendIoMessage(Throwable error, StringBuilder prefix) {
        return prefix.append(error.getMessage()).toString();
    }

    /**
     * The bytes of data from index start up to end.
     */
    public static byte[] copyRange(int end, int start, byte[] data) {
        return Arrays.copyOfRange(data, start, end);
    }

    /**
     * data cut or zero-padded to length bytes.
     */
    public static byte[] copyOf(int length, byte[] data) {
        return Arrays.copyOf(data, length);
    }

    /**
     * Whether text holds nothing but whitespace.
     */
    public static boolean lacksText(Editable text) {
        return text.toString().trim().isEmpty();
    }

    /**
     * Whether the stream starts like Android's compiled XML: chunk type 0x0003 with an 8-byte
     * header, little-endian. A stream shorter than 8 bytes is no such file. The first bytes are
     * consumed.
     */
    public static boolean isBinaryXml(InputStream stream, int length) throws IOException {
        if (length < 8) {
            return false;
        }
        byte[] head = new byte[4];
        int read = 0;
        while (read < head.length) {
            int count = stream.read(head, read, head.length - read);
            if (count < 0) {
                return false;
            }
            read += count;
        }
        return head[0] == 3 && head[1] == 0 && head[2] == 8 && head[3] == 0;
    }

    /**
     * Splits a path in a zip at its last slash into folder and name, so "word/document.xml"
     * gives "word" and "document.xml"; without a slash the folder is "".
     */
    public static SplitPath splitPath(java.lang.String path) {
        int index = path.lastIndexOf('/');
        if (index < 0) {
            return new SplitPath("", path);
        }
        return new SplitPath(path.substring(0, index), path.substring(index + 1));
    }

    /**
     * Joins the non-empty parts with "/"; a part that starts with "/" drops the parts before it,
     * so "word", "_rels" and "document.xml.rels" give "word/_rels/document.xml.rels".
     */
    public static java.lang.String join(java.lang.String[] parts) {
        ArrayList<java.lang.String> kept = new ArrayList<>();
        for (java.lang.String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.startsWith("/")) {
                kept.clear();
            }
            kept.add(part);
        }
        return java.lang.String.join("/", kept);
    }
}
