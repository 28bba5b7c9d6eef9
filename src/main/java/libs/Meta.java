package libs;

import java.net.DatagramPacket;
import java.util.LinkedHashMap;

/**
 * A node or message that a parser hands on, told apart by how it was made:
 * <ul>
 * <li>{@code new Meta((byte) 7)}: the start of an element of a compiled XML file, with its
 * {@link #namespace}, {@link #name} and {@link #attributes};</li>
 * <li>{@code new Meta((byte) 1)}: a document being built, whose {@link #root} (and
 * {@link #rootElement}) the builder sets;</li>
 * <li>{@code new Meta(buffer)}: a datagram received into buffer ({@link #packet}), with the
 * local address it came in on ({@link #localAddress});</li>
 * </ul>
 * and the table of shared strings of a workbook ({@link #sharedStrings}, index to text).
 */
public final class Meta {
    public final byte kind;
    /** The namespace and name of an element (String). */
    public Object namespace;
    public Object name;
    /** The attributes of an element (a MultiTypeHolder of UsbHelper attributes). */
    public Object attributes;
    /** A value carried with the node, and its charset's name. */
    public Object value;
    public Object charset;
    /** The root of a document, and its root element. */
    public Object root;
    public Object rootElement;
    /** The shared strings of a workbook by index, and the string table they come from. */
    public Object sharedStrings = new LinkedHashMap<Integer, String>();
    public Object stringTable;
    /** The datagram received, and the local address it came in on. */
    public Object packet;
    public String localAddress;

    public Meta(byte kind) {
        this.kind = kind;
    }

    /** A datagram to receive into buffer. */
    public Meta(byte[] buffer) {
        this.kind = 0;
        this.packet = new DatagramPacket(buffer, buffer.length);
    }

    /** The bytes of the datagram received. */
    public byte[] getData() {
        DatagramPacket p = (DatagramPacket) packet;
        byte[] data = new byte[p.getLength()];
        System.arraycopy(p.getData(), p.getOffset(), data, 0, data.length);
        return data;
    }

    /** Runs the action now, on the calling thread. */
    public static void execute(DialogAction action) {
        action.onResult(new ActionResult(null));
    }

    /**
     * Of an SVG document (root holds its SvgElement): the document drawn into a picture of
     * {@code width} by {@code height} pixels, its viewBox fitted in as SvgParser.draw does.
     */
    public android.graphics.Picture renderToPicture(int width, int height, RenderOptions options) {
        android.graphics.Picture picture = new android.graphics.Picture();
        android.graphics.Canvas canvas = picture.beginRecording(width, height);
        try {
            SvgParser.draw((SvgElement) root, canvas, width, height, options);
        } finally {
            picture.endRecording();
        }
        return picture;
    }
}
