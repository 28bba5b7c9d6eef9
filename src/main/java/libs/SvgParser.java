package libs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;

/**
 * A stand-in for the SVG parser and renderer the image viewer and the thumbnails use, which are
 * not part of this source. It reads a document with SAX or the platform's pull parser into a
 * document (a kind 1 {@link Meta} whose root is the {@link SvgElement}) holding the size, the
 * viewBox and the shapes drawn: rect, circle, ellipse, line, polyline, polygon and path, with
 * the fill, stroke, stroke width and opacities of their attributes and style, and the transforms
 * of the groups around them. Text, images, gradients, patterns, masks, clips, CSS style sheets and
 * references (use) are not drawn; a fill or stroke that names one draws nothing; an elliptical
 * arc of a path is drawn as a line to its end point.
 */
public final class SvgParser {
    /** Whether documents are always read with SAX, even when they declare no entities. */
    public static boolean forceSax;

    /** The document read, or null before one is read. */
    public Meta document;
    /** The element being read (the root, or a group), or null outside the root. */
    public Object currentElement;
    /** Whether an element whose content is not drawn (defs, clipPath, ...) is being read. */
    public boolean ignoring;
    /** Whether a metadata element (title, desc, metadata) is being read, its tag and its text. */
    public boolean inMetadata;
    public String metadataTag;
    public StringBuilder metadataText;
    /** Whether a style element is being read, and its text (kept, not applied). */
    public boolean inStyle;
    public StringBuilder styleText;

    /** How deep inside an element whose content is not drawn the reader is. */
    private int ignoreDepth;
    /** The style and transform in force, one level for each open element. */
    private final ArrayDeque<Style> styles = new ArrayDeque<>();

    /** One shape to draw: its outline in user units and how it is painted. */
    public static final class Shape {
        public final Path path;
        public final int fill;
        public final int stroke;
        public final float strokeWidth;

        Shape(Path path, int fill, int stroke, float strokeWidth) {
            this.path = path;
            this.fill = fill;
            this.stroke = stroke;
            this.strokeWidth = strokeWidth;
        }
    }

    /** The paint properties of an element, inherited by those inside it. */
    private static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke = null;
        float strokeWidth = 1f;
        float opacity = 1f;
        float fillOpacity = 1f;
        float strokeOpacity = 1f;
        final Matrix matrix = new Matrix();

        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.opacity = opacity;
            s.fillOpacity = fillOpacity;
            s.strokeOpacity = strokeOpacity;
            s.matrix.set(matrix);
            return s;
        }
    }

    /** Reads the document with SAX; entities it declares are expanded. */
    public void parseWithSax(InputStream in) throws XmlParseException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < attributes.getLength(); i++) {
                        map.put(attributes.getLocalName(i).isEmpty() ? attributes.getQName(i) : attributes.getLocalName(i),
                                attributes.getValue(i));
                    }
                    start(localName.isEmpty() ? qName : localName, map);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    end(localName.isEmpty() ? qName : localName);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text(new String(ch, start, length));
                }
            });
        } catch (Exception e) {
            throw new XmlParseException("SVG parse error: " + e.getMessage(), e);
        }
    }

    /** Reads the document with the platform's pull parser. */
    public void parseWithPullParser(InputStream in) throws XmlParseException {
        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    start(parser.getName(), map);
                } else if (event == XmlPullParser.END_TAG) {
                    end(parser.getName());
                } else if (event == XmlPullParser.TEXT) {
                    text(parser.getText());
                }
            }
        } catch (Exception e) {
            throw new XmlParseException("SVG parse error: " + e.getMessage(), e);
        }
    }

    private void start(String tag, Map<String, String> attrs) {
        if (ignoring) {
            ignoreDepth++;
            return;
        }
        Style parent = styles.isEmpty() ? new Style() : styles.peek();
        if (document == null) {
            if (!"svg".equals(tag)) {
                return;
            }
            SvgElement root = new SvgElement();
            root.x = length(attrs.get("x"));
            root.y = length(attrs.get("y"));
            root.width = length(attrs.get("width"));
            root.height = length(attrs.get("height"));
            root.viewBox = viewBox(attrs.get("viewBox"));
            document = new Meta((byte) 1);
            document.root = root;
            document.rootElement = root;
            currentElement = root;
            styles.push(style(parent, attrs));
            return;
        }
        switch (tag) {
            case "defs": case "clipPath": case "mask": case "pattern": case "symbol": case "marker":
            case "linearGradient": case "radialGradient": case "filter": case "text": case "image":
            case "foreignObject":
                ignoring = true;
                ignoreDepth = 1;
                return;
            case "title": case "desc": case "metadata":
                inMetadata = true;
                metadataTag = tag;
                metadataText = new StringBuilder();
                styles.push(parent);
                return;
            case "style":
                inStyle = true;
                styleText = new StringBuilder();
                styles.push(parent);
                return;
            default:
                break;
        }
        Style style = style(parent, attrs);
        styles.push(style);
        Path path = shape(tag, attrs);
        if (path != null) {
            path.transform(style.matrix);
            int fill = style.fill == null ? 0 : withAlpha(style.fill, style.opacity * style.fillOpacity);
            int stroke = style.stroke == null ? 0 : withAlpha(style.stroke, style.opacity * style.strokeOpacity);
            float[] scale = {style.strokeWidth, 0f};
            style.matrix.mapVectors(scale);
            ((SvgElement) document.root).content.add(new Shape(path, fill, stroke, (float) Math.hypot(scale[0], scale[1])));
        }
    }

    private void end(String tag) {
        if (ignoring) {
            if (--ignoreDepth == 0) {
                ignoring = false;
            }
            return;
        }
        if (document == null || styles.isEmpty()) {
            return;
        }
        if (inMetadata && tag.equals(metadataTag)) {
            inMetadata = false;
        } else if (inStyle && "style".equals(tag)) {
            inStyle = false;
        }
        styles.pop();
        if (styles.isEmpty()) {
            currentElement = null;
        }
    }

    /** A SAX start-element event: the element's local name (else its raw name) and its attributes. */
    public void startElement(String nsURI, String localPart, String rawName, Attributes attrs) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.getLocalName(i).isEmpty() ? attrs.getQName(i) : attrs.getLocalName(i), attrs.getValue(i));
        }
        start(localPart.isEmpty() ? rawName : localPart, map);
    }

    /** A SAX end-element event. */
    public void endElement(String nsURI, String localPart, String rawName) {
        end(localPart.isEmpty() ? rawName : localPart);
    }

    /**
     * The address of the style sheet an xml-stylesheet processing instruction names when it is a
     * CSS one (type text/css, or no type), else null. The sheet itself is not read: this parser
     * keeps style text without applying it.
     */
    public static String processingInstruction(InstructionData pi) {
        Object type = pi.attributes.get("type");
        return type == null || "text/css".equals(type) ? (String) pi.attributes.get("href") : null;
    }

    void text(String text) {
        if (inMetadata && metadataText != null) {
            metadataText.append(text);
        } else if (inStyle && styleText != null) {
            styleText.append(text);
        }
    }

    /**
     * Draws the document's shapes on the canvas, the viewBox (or else the width and height) fitted
     * into width by height pixels, centred, its aspect kept; nothing for a null root.
     */
    public static void draw(SvgElement root, Canvas canvas, int width, int height, RenderOptions options) {
        if (root == null) {
            return;
        }
        SvgBox box = root.viewBox;
        if (box == null && root.width != null && root.height != null && root.width.unit != 9 && root.height.unit != 9) {
            box = new SvgBox(0f, 0f, root.width.toPixels(), root.height.toPixels());
        }
        canvas.save();
        if (box != null && box.width > 0 && box.height > 0) {
            float scale = Math.min(width / box.width, height / box.height);
            canvas.translate((width - box.width * scale) / 2f, (height - box.height * scale) / 2f);
            canvas.scale(scale, scale);
            canvas.translate(-box.minX, -box.minY);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object item : root.content) {
            Shape shape = (Shape) item;
            if (Color.alpha(shape.fill) != 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(shape.fill);
                canvas.drawPath(shape.path, paint);
            }
            if (Color.alpha(shape.stroke) != 0 && shape.strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(shape.stroke);
                paint.setStrokeWidth(shape.strokeWidth);
                canvas.drawPath(shape.path, paint);
            }
        }
        canvas.restore();
    }

    // ---------------------------------------------------------------- attributes

    /** The style of an element: its parent's, with its presentation attributes and style. */
    private static Style style(Style parent, Map<String, String> attrs) {
        Style s = parent.copy();
        HashMap<String, String> props = new HashMap<>(attrs);
        String inline = attrs.get("style");
        if (inline != null) {
            for (String decl : inline.split(";")) {
                int colon = decl.indexOf(':');
                if (colon > 0) {
                    props.put(decl.substring(0, colon).trim(), decl.substring(colon + 1).trim());
                }
            }
        }
        if (props.containsKey("fill")) {
            s.fill = color(props.get("fill"), s.fill);
        }
        if (props.containsKey("stroke")) {
            s.stroke = color(props.get("stroke"), s.stroke);
        }
        s.strokeWidth = number(props.get("stroke-width"), s.strokeWidth);
        s.opacity *= number(props.get("opacity"), 1f);
        s.fillOpacity = number(props.get("fill-opacity"), s.fillOpacity);
        s.strokeOpacity = number(props.get("stroke-opacity"), s.strokeOpacity);
        String transform = attrs.get("transform");
        if (transform != null) {
            s.matrix.preConcat(transform(transform));
        }
        return s;
    }

    private static final Pattern TRANSFORM = Pattern.compile("(matrix|translate|scale|rotate|skewX|skewY)\\s*\\(([^)]*)\\)");

    /** The matrix of a transform attribute, its parts applied in order. */
    private static Matrix transform(String value) {
        Matrix m = new Matrix();
        Matcher matcher = TRANSFORM.matcher(value);
        while (matcher.find()) {
            float[] a = numbers(matcher.group(2));
            Matrix part = new Matrix();
            switch (matcher.group(1)) {
                case "matrix":
                    if (a.length == 6) {
                        part.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0f, 0f, 1f});
                    }
                    break;
                case "translate":
                    part.setTranslate(a.length > 0 ? a[0] : 0f, a.length > 1 ? a[1] : 0f);
                    break;
                case "scale":
                    part.setScale(a.length > 0 ? a[0] : 1f, a.length > 1 ? a[1] : (a.length > 0 ? a[0] : 1f));
                    break;
                case "rotate":
                    if (a.length >= 3) {
                        part.setRotate(a[0], a[1], a[2]);
                    } else if (a.length > 0) {
                        part.setRotate(a[0]);
                    }
                    break;
                case "skewX":
                    part.setSkew(a.length > 0 ? (float) Math.tan(Math.toRadians(a[0])) : 0f, 0f);
                    break;
                default:
                    part.setSkew(0f, a.length > 0 ? (float) Math.tan(Math.toRadians(a[0])) : 0f);
                    break;
            }
            m.preConcat(part);
        }
        return m;
    }

    private static final Map<String, Integer> NAMED = new HashMap<>();

    static {
        NAMED.put("black", 0xFF000000);
        NAMED.put("white", 0xFFFFFFFF);
        NAMED.put("red", 0xFFFF0000);
        NAMED.put("green", 0xFF008000);
        NAMED.put("lime", 0xFF00FF00);
        NAMED.put("blue", 0xFF0000FF);
        NAMED.put("yellow", 0xFFFFFF00);
        NAMED.put("cyan", 0xFF00FFFF);
        NAMED.put("aqua", 0xFF00FFFF);
        NAMED.put("magenta", 0xFFFF00FF);
        NAMED.put("fuchsia", 0xFFFF00FF);
        NAMED.put("gray", 0xFF808080);
        NAMED.put("grey", 0xFF808080);
        NAMED.put("silver", 0xFFC0C0C0);
        NAMED.put("maroon", 0xFF800000);
        NAMED.put("olive", 0xFF808000);
        NAMED.put("navy", 0xFF000080);
        NAMED.put("purple", 0xFF800080);
        NAMED.put("teal", 0xFF008080);
        NAMED.put("orange", 0xFFFFA500);
    }

    /** The colour of a paint value; null for none or what is not drawn here. */
    private static Integer color(String value, Integer inherited) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (v.equals("inherit")) {
            return inherited;
        }
        if (v.equals("none") || v.equals("transparent") || v.startsWith("url(")) {
            return null;
        }
        if (v.equals("currentcolor")) {
            return Color.BLACK;
        }
        try {
            if (v.startsWith("#")) {
                String hex = v.substring(1);
                if (hex.length() == 3) {
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                return 0xFF000000 | Integer.parseInt(hex.substring(0, 6), 16);
            }
            if (v.startsWith("rgb(")) {
                String[] parts = v.substring(4, v.indexOf(')')).split(",");
                int[] rgb = new int[3];
                for (int i = 0; i < 3; i++) {
                    String p = parts[i].trim();
                    rgb[i] = p.endsWith("%") ? Math.round(Float.parseFloat(p.substring(0, p.length() - 1)) * 2.55f)
                            : Integer.parseInt(p);
                }
                return Color.rgb(rgb[0], rgb[1], rgb[2]);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return NAMED.get(v);
    }

    private static int withAlpha(int color, float alpha) {
        return (color & 0x00FFFFFF) | (Math.round(Math.max(0f, Math.min(1f, alpha)) * 255) << 24);
    }

    private static float number(String value, float fallback) {
        if (value == null) {
            return fallback;
        }
        float[] n = numbers(value);
        return n.length > 0 ? n[0] : fallback;
    }

    /** A length attribute: user units (px or none) give unit 1, a percentage unit 9. */
    private static Length length(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        float[] n = numbers(value);
        if (n.length == 0) {
            return null;
        }
        return new Length(value.trim().endsWith("%") ? 9 : 1, n[0]);
    }

    private static SvgBox viewBox(String value) {
        if (value == null) {
            return null;
        }
        float[] n = numbers(value);
        return n.length == 4 ? new SvgBox(n[0], n[1], n[2], n[3]) : null;
    }

    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private static float[] numbers(String text) {
        ArrayList<Float> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(text);
        while (m.find()) {
            list.add(Float.parseFloat(m.group()));
        }
        float[] out = new float[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static float attr(Map<String, String> attrs, String name) {
        return number(attrs.get(name), 0f);
    }

    // ---------------------------------------------------------------- shapes

    /** The outline of a shape element, or null for an element that draws none. */
    private static Path shape(String tag, Map<String, String> a) {
        Path p = new Path();
        switch (tag) {
            case "rect": {
                float x = attr(a, "x"), y = attr(a, "y"), w = attr(a, "width"), h = attr(a, "height");
                float rx = attr(a, "rx"), ry = a.containsKey("ry") ? attr(a, "ry") : rx;
                if (!a.containsKey("rx")) {
                    rx = ry;
                }
                if (w <= 0 || h <= 0) {
                    return null;
                }
                if (rx > 0 || ry > 0) {
                    p.addRoundRect(new RectF(x, y, x + w, y + h), rx, ry, Path.Direction.CW);
                } else {
                    p.addRect(x, y, x + w, y + h, Path.Direction.CW);
                }
                return p;
            }
            case "circle": {
                float r = attr(a, "r");
                if (r <= 0) {
                    return null;
                }
                p.addCircle(attr(a, "cx"), attr(a, "cy"), r, Path.Direction.CW);
                return p;
            }
            case "ellipse": {
                float cx = attr(a, "cx"), cy = attr(a, "cy"), rx = attr(a, "rx"), ry = attr(a, "ry");
                if (rx <= 0 || ry <= 0) {
                    return null;
                }
                p.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return p;
            }
            case "line":
                p.moveTo(attr(a, "x1"), attr(a, "y1"));
                p.lineTo(attr(a, "x2"), attr(a, "y2"));
                return p;
            case "polyline":
            case "polygon": {
                float[] n = numbers(a.getOrDefault("points", ""));
                if (n.length < 2) {
                    return null;
                }
                p.moveTo(n[0], n[1]);
                for (int i = 2; i + 1 < n.length; i += 2) {
                    p.lineTo(n[i], n[i + 1]);
                }
                if (tag.equals("polygon")) {
                    p.close();
                }
                return p;
            }
            case "path":
                return pathData(a.get("d"));
            default:
                return null;
        }
    }

    private static final Pattern PATH_TOKEN = Pattern.compile("[MmLlHhVvCcSsQqTtAaZz]|[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    /** The outline of path data; arcs become lines to their end points. */
    private static Path pathData(String d) {
        if (d == null) {
            return null;
        }
        ArrayList<String> tokens = new ArrayList<>();
        Matcher m = PATH_TOKEN.matcher(d);
        while (m.find()) {
            tokens.add(m.group());
        }
        Path p = new Path();
        float x = 0, y = 0, startX = 0, startY = 0, ctrlX = 0, ctrlY = 0;
        char cmd = 'M';
        char last = ' ';
        int i = 0;
        while (i < tokens.size()) {
            String t = tokens.get(i);
            if (Character.isLetter(t.charAt(0))) {
                cmd = t.charAt(0);
                i++;
                if (cmd == 'Z' || cmd == 'z') {
                    p.close();
                    x = startX;
                    y = startY;
                    last = cmd;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            float ox = rel ? x : 0, oy = rel ? y : 0;
            int need = "Mm Ll Tt".indexOf(cmd) >= 0 ? 2 : "HhVv".indexOf(cmd) >= 0 ? 1
                    : "SsQq".indexOf(cmd) >= 0 ? 4 : "Cc".indexOf(cmd) >= 0 ? 6 : "Aa".indexOf(cmd) >= 0 ? 7 : 0;
            if (need == 7) {
                // The two arc flags may be written with no separator after them.
                for (int k = 3; k <= 4 && i + k < tokens.size(); k++) {
                    String tok = tokens.get(i + k);
                    if (tok.length() > 1 && (tok.charAt(0) == '0' || tok.charAt(0) == '1')
                            && NUMBER.matcher(tok.substring(1)).matches()) {
                        tokens.set(i + k, tok.substring(0, 1));
                        tokens.add(i + k + 1, tok.substring(1));
                    }
                }
            }
            if (need == 0 || i + need > tokens.size()) {
                break;
            }
            float[] v = new float[need];
            for (int k = 0; k < need; k++) {
                v[k] = Float.parseFloat(tokens.get(i + k));
            }
            i += need;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = v[0] + ox;
                    y = v[1] + oy;
                    p.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Pairs after a move are lines.
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = v[0] + ox;
                    y = v[1] + oy;
                    p.lineTo(x, y);
                    break;
                case 'H':
                    x = v[0] + ox;
                    p.lineTo(x, y);
                    break;
                case 'V':
                    y = v[0] + oy;
                    p.lineTo(x, y);
                    break;
                case 'C':
                    p.cubicTo(v[0] + ox, v[1] + oy, v[2] + ox, v[3] + oy, v[4] + ox, v[5] + oy);
                    ctrlX = v[2] + ox;
                    ctrlY = v[3] + oy;
                    x = v[4] + ox;
                    y = v[5] + oy;
                    break;
                case 'S': {
                    boolean smooth = "CcSs".indexOf(last) >= 0;
                    float c1x = smooth ? 2 * x - ctrlX : x, c1y = smooth ? 2 * y - ctrlY : y;
                    p.cubicTo(c1x, c1y, v[0] + ox, v[1] + oy, v[2] + ox, v[3] + oy);
                    ctrlX = v[0] + ox;
                    ctrlY = v[1] + oy;
                    x = v[2] + ox;
                    y = v[3] + oy;
                    break;
                }
                case 'Q':
                    p.quadTo(v[0] + ox, v[1] + oy, v[2] + ox, v[3] + oy);
                    ctrlX = v[0] + ox;
                    ctrlY = v[1] + oy;
                    x = v[2] + ox;
                    y = v[3] + oy;
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(last) >= 0;
                    ctrlX = smooth ? 2 * x - ctrlX : x;
                    ctrlY = smooth ? 2 * y - ctrlY : y;
                    x = v[0] + ox;
                    y = v[1] + oy;
                    p.quadTo(ctrlX, ctrlY, x, y);
                    break;
                }
                default: // 'A'
                    x = v[5] + ox;
                    y = v[6] + oy;
                    p.lineTo(x, y);
                    break;
            }
            last = cmd;
        }
        return p;
    }
}
