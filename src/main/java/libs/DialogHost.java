package libs;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.fenbemex.activities.BrowseActivity;

/**
 * An object of one of several kinds:
 * <ul>
 * <li>a subtitle time (built from "hh:mm:ss,ms" text or from milliseconds): {@link #millis}
 * and {@link #value} both hold the time in ms;</li>
 * <li>kind 1, the running CRC-32 of a bzip2 stream (most significant bit first): {@link #value}
 * holds it, starting at -1;</li>
 * <li>the host of the dialogs of running operations (it keeps the screen they show on and the
 * dialog shown), and the holder of the values a dialog or a parser hands around (its colour,
 * its drawer, grid, item and address, a bit depth).</li>
 * </ul>
 */
public class DialogHost {
    /** The host of the metadata dialogs, made on first use. */
    public static DialogHost instance;

    /** The table of the bzip2 CRC-32 (polynomial 0x04c11db7, most significant bit first). */
    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int c = i << 24;
            for (int k = 0; k < 8; k++) {
                c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04c11db7 : c << 1;
            }
            CRC_TABLE[i] = c;
        }
    }

    public final byte kind;
    /** A time in ms, or the running CRC. */
    public int value;
    /** A time in ms (the same as {@link #value} when built). */
    public int millis;
    /** The bits per sample of an image being parsed, 0 when unknown. */
    public int bitDepth;
    /** The colour that values are shown in. */
    public int accentColor;
    /** Values handed to the task a dialog starts. */
    public Object drawer, menuItem, url, options;
    public FileGridView gridView;
    public boolean flag;
    /** The dialog of the running operation, or null. */
    public Object currentDialog;
    /** The screen the dialogs show on, or null while none is shown. */
    public BrowseActivity activity;

    /** Kind {@code kind}; the metadata dialog host (kind 9) shows values in the popup accent colour. */
    public DialogHost(byte kind) {
        this.kind = kind;
        if (kind == 9) {
            this.accentColor = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
        }
    }

    /** Kind {@code kind}; kind 1 is a bzip2 CRC, which starts at -1. */
    public DialogHost(byte kind, boolean unused) {
        this.kind = kind;
        if (kind == 1) {
            this.value = -1;
        }
    }

    /** A subtitle time of {@code millis} milliseconds. */
    public DialogHost(long millis) {
        this.kind = 2;
        this.value = this.millis = (int) millis;
    }

    /**
     * A subtitle time read from {@code text} in the form {@code format} describes ("hh:mm:ss,ms",
     * for example "00:01:02,500" is 62500 ms); text that can't be read gives 0.
     */
    public DialogHost(String format, String text) {
        this.kind = 2;
        int ms = 0;
        try {
            String t = text.trim().replace('.', ',');
            String[] hms = t.split(",")[0].split(":");
            int fraction = t.contains(",") ? Integer.parseInt(t.substring(t.indexOf(',') + 1).trim()) : 0;
            int h = Integer.parseInt(hms[0].trim());
            int m = Integer.parseInt(hms[1].trim());
            int s = Integer.parseInt(hms[2].trim());
            ms = ((h * 60 + m) * 60 + s) * 1000 + fraction;
        } catch (Throwable e) {
            AppLog.errorTagged("SUBTITLE", "bad time: " + text);
        }
        this.value = this.millis = ms;
    }

    /** Kind 1: adds the byte {@code b} to the CRC. */
    public final void update(int b) {
        value = (value << 8) ^ CRC_TABLE[((value >>> 24) ^ b) & 0xff];
    }

    /**
     * Opens the metadata dialog of the first of {@code items}: its details are read on a worker
     * thread (with a progress dialog unless {@code silent}), then shown; {@code callback} hears
     * of changes saved from it.
     */
    public final void open(android.app.Activity activity, boolean silent, java.util.Set items, Action4 callback) {
        FileInfo file = (FileInfo) items.iterator().next();
        DialogHolder.run(activity, !silent, true, new UsbHelper(this, file, activity, callback));
    }

    public final void show(android.app.Activity activity, boolean silent, java.util.Set items, Action4 callback) { open(activity, silent, items, callback); }

    /** Sets the screen the operation dialogs show on; null when it goes away. */
    public final void setActivity(BrowseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the picture of holder (a cover or thumbnail, made 27 dp square by the caller) as the
     * icon in the title of dialog; a holder without a picture leaves the title as it is. The
     * activity and the flag are not read.
     */
    public final void showDialog(android.app.Activity activity, MessageDialog dialog, ImageHolder holder, boolean flag) {
        if (holder.image == null) {
            return;
        }
        android.widget.ImageView icon = (android.widget.ImageView) dialog.findViewById(ResourceIds2.dialog_icon);
        icon.setImageBitmap(holder.image);
        icon.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Asks for the key of an encrypted file, as the grid does when a folder asks for one: OK hands
     * the key typed to command as its one argument and closes the prompt; an empty field keeps
     * the prompt open.
     */
    public static void runWithActivity(final android.app.Activity activity, final Command command) {
        final MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.encrypted), null, 0);
        dialog.addPasswordInput(StringResourceIds.enter_key, 129, 200, true);
        dialog.okListener = view -> {
            android.widget.EditText key = (android.widget.EditText) OptionDialog.findView(view, StringResourceIds.enter_key);
            if (OptionDialog.failsValidation(activity, key, StringResourceIds.enter_key)) {
                return;
            }
            dialog.dismiss();
            command.execute(key.getText().toString());
        };
        dialog.setPositiveText(StringResourceIds.ok);
        dialog.setNegativeText(StringResourceIds.cancel);
        dialog.show();
    }

    /**
     * Asks for a date and then a time of that day, starting from time (now when unset); the
     * picked time in ms goes to onSet. The second button only closes the picker.
     */
    public static void showPicker(android.app.Activity activity, long time, Action3 onSet) {
        PickerDialogs.show(activity, StringResourceIds.apply, time, onSet, null, StringResourceIds.cancel,
                StringResourceIds.date_picker, false);
    }

    /** {@code text} shown bold in {@code color}. */
    public static CharSequence styleText(int color, String text) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The text of a UPnP error code without a text of its own, by the range it is in. */
    public static String describe(int code) {
        if (code >= 600 && code < 700) {
            return "Common Action Error (" + code + ")";
        }
        if (code >= 700 && code < 800) {
            return "Action Specific Error (" + code + ")";
        }
        if (code >= 800 && code < 900) {
            return "Vendor Specific Error (" + code + ")";
        }
        return "Error " + code;
    }

    /**
     * The labels of the document metadata slots: title, author, subject, keywords, creator,
     * producer, creation date and modification date.
     */
    private static int[] metadataLabels() {
        return new int[]{StringResourceIds.meta_title, StringResourceIds.author, StringResourceIds.meta_subject,
                StringResourceIds.keywords, StringResourceIds.meta_encoder, StringResourceIds.producer,
                StringResourceIds.created, StringResourceIds.modified};
    }

    /**
     * Document metadata (see {@link #metadataLabels()} for the slots) as text, one "label: value"
     * line per slot that has a value, the values in {@link #accentColor}.
     */
    public final Editable buildEditable(String[] metadata) {
        Editable editable = Editable.Factory.getInstance().newEditable("");
        int[] labels = metadataLabels();
        for (int i = 0; metadata != null && i < metadata.length && i < labels.length; i++) {
            if (StringUtils2.isEmpty(metadata[i])) {
                continue;
            }
            if (editable.length() > 0) {
                editable.append("\n");
            }
            editable.append(ResHelper.getString(labels[i])).append(": ").append(styleText(accentColor, metadata[i]));
        }
        return editable;
    }

    public final Editable join(String[] metadata) { return buildEditable(metadata); }

    /**
     * The tags the tagger reads from a media file as text, one "field: value" line per field
     * that has a value, the values in {@link #accentColor}.
     */
    public final Editable readMeta(FileInfo file) throws Exception {
        String[] values = TagEditorView.getFields(TagEditorView.readTag(file, 0));
        String[] names = new TagEditorView().tags;
        Editable editable = Editable.Factory.getInstance().newEditable("");
        for (int i = 0; values != null && i < values.length && i < names.length; i++) {
            if (StringUtils2.isEmpty(values[i])) {
                continue;
            }
            if (editable.length() > 0) {
                editable.append("\n");
            }
            editable.append(names[i]).append(": ").append(styleText(accentColor, values[i]));
        }
        return editable;
    }

    /**
     * Shows the metadata dialog of an audio or video file whose tags gave no text: the title,
     * artist and album {@link #getDetails} reads, if any. With none of them the dialog still
     * opens while {@code tagger} (the tagger is installed and current) says tags can be added
     * from it; otherwise "empty" is shown. {@code callback} hears of changes saved.
     */
    public final void showDefault(android.app.Activity activity, FileInfo file, boolean tagger, Action4 callback) {
        String[] details = getDetails(file);
        String[] names = {"title", "artist", "album"};
        Editable editable = Editable.Factory.getInstance().newEditable("");
        for (int i = 0; details != null && i < details.length && i < names.length; i++) {
            if (StringUtils2.isEmpty(details[i])) {
                continue;
            }
            if (editable.length() > 0) {
                editable.append("\n");
            }
            editable.append(names[i]).append(": ").append(styleText(accentColor, details[i]));
        }
        if (editable.length() == 0 && !tagger) {
            Toaster.show(StringResourceIds.empty);
            return;
        }
        UsbHelper helper = new UsbHelper(this, file, activity, callback);
        helper.first = editable;
        activity.runOnUiThread(new DispatchTask2(helper, file, callback, (byte) 26));
    }

    /**
     * The name and details a file carries inside: for an app package (type 65536) its label,
     * package name and version; for other media its title, artist and album. Null when the
     * file can't be read.
     */
    public static String[] getDetails(FileInfo file) {
        try {
            if (file.blockSize == 65536L) {
                android.content.pm.PackageManager pm = AppContext.context.getPackageManager();
                android.content.pm.PackageInfo info = PackageHelper.getArchiveInfo(file.path, 0, file.extension);
                if (info == null || info.applicationInfo == null) {
                    return null;
                }
                info.applicationInfo.sourceDir = file.path;
                info.applicationInfo.publicSourceDir = file.path;
                return new String[]{String.valueOf(info.applicationInfo.loadLabel(pm)), info.packageName, info.versionName};
            }
            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.path);
                return new String[]{
                        retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE),
                        retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST),
                        retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM)};
            } finally {
                retriever.release();
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Puts the edit button on the metadata dialog of {@code file}. The button offers the tag
     * kinds that can be edited: the tagger's tags of audio and video while the tagger is
     * installed and current, and XMP and EXIF as {@code xmp} and {@code exif} say. With none of
     * them the dialog gets no edit button. {@code callback} hears of changes saved.
     */
    public final void populateMetadata(MessageDialog dialog, FileInfo file, Action4 callback, boolean xmp, boolean exif) {
        AddonInfo tagger = AddonRegistry.tagger;
        boolean audioTags = (file.blockSize == 32768L || file.blockSize == 65536L)
                && tagger.checkInstalled(null) && !tagger.outdated;
        if (audioTags || xmp || exif) {
            dialog.addButton(StringResourceIds.edit,
                    new TagChooserClickListener(this, dialog, audioTags, file, xmp, exif, callback));
        }
    }

    /** Puts {@code text} on the clipboard. */
    public static void applyText(CharSequence text) {
        ViewUtils.copyToClipboard(String.valueOf(text), null);
    }

    /** Puts {@code bytes}, read as UTF-8 text, on the clipboard. */
    public static void applyBytes(byte[] bytes) {
        applyText(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    /**
     * What a media file declares: its title, album, artist and length in ms (as text), read
     * through the file provider, so a remote or cloud file can be read too. A slot the file
     * doesn't declare, or every slot when the file can't be read, is null.
     */
    public static String[] parseMetadata(FileInfo file) {
        String[] data = new String[4];
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        android.os.CancellationSignal signal = new android.os.CancellationSignal();
        android.os.ParcelFileDescriptor descriptor = null;
        try {
            descriptor = com.fenbemex.providers.FileProvider.openDescriptor(file, "r", null, signal);
            retriever.setDataSource(descriptor.getFileDescriptor());
            data[0] = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_TITLE);
            data[1] = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM);
            data[2] = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);
            data[3] = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Throwable e) {
            AppLog.debugTagged("Player", "No metadata > " + file.path);
        } finally {
            PipeHelper.releaseRetriever(retriever, file, signal, descriptor, true);
        }
        return data;
    }

    /**
     * Opens the editor of the tag kind {@code picked} names for {@code item}: 1503 (audio tags)
     * reads the file's tags through the tagger and opens the tag editor on them. The XMP (1501)
     * and EXIF (1502) editors are not written yet, so those picks open nothing. The tag editor
     * takes no result callback, so {@code formatter} is not handed on.
     */
    public final void apply(MenuItem2 picked, FileInfo item, Action4 formatter) {
        if (picked.itemId != 1503) {
            return;
        }
        android.app.Activity activity = AppContext.currentActivity;
        try {
            TagHelper helper = new TagHelper(null);
            Object reader = helper.createTagger(item, false);
            AudioTagData data = helper.readTags(reader, true);
            java.util.HashSet items = new java.util.HashSet();
            items.add(item);
            activity.runOnUiThread(new BackgroundAction(helper, activity, reader, data, items, new java.util.LinkedHashSet(), item));
        } catch (Throwable e) {
            AppLog.errorTagged("TAG_HELPER", StringUtils2.describe(e));
            Toaster.show(StringResourceIds.failed);
        }
    }

    /**
     * Kind 6, the EPS reader: reads the PostScript of an EPS file, held in the reader from its
     * position, into the directory and metadata; see {@link #process(TiffDirectory, ActivityContext, java.io.InputStream)}.
     */
    public final void process(TiffDirectory directory, ActivityContext metadata, ByteReader2 reader) throws java.io.IOException {
        process(directory, metadata, new java.io.ByteArrayInputStream(reader.bytes, reader.index, reader.bytes.length - reader.index));
    }

    /** Same as {@link #process(TiffDirectory, ActivityContext, ByteReader2)} for PostScript read from a stream. */
    public final void process(TiffDirectory directory, ActivityContext metadata, DataReader reader) throws java.io.IOException {
        process(directory, metadata, reader.stream);
    }

    /**
     * Reads the comments at the head of PostScript, up to the first line that is no comment:
     * each "keyword: value" comment the directory knows is kept ("%%+" adds to the one before),
     * "%ImageData" also gives the image size and colour type, and the Photoshop resources, ICC
     * profile and XMP packet embedded in comments are read into their own directories.
     */
    public final void process(TiffDirectory directory, ActivityContext metadata, java.io.InputStream in) throws java.io.IOException {
        int previousTag = 0;
        String line;
        while ((line = readLine(in)) != null) {
            if (line.length() != 0 && line.charAt(0) != '%') {
                return;
            }
            String name;
            int colon = line.indexOf(':');
            if (colon != -1) {
                name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                previousTag = addComment(directory, name, value, previousTag);
            } else if (line.startsWith("%!PS-Adobe-") || line.startsWith("%%+")) {
                name = line.startsWith("%%+") ? "%%+" : "%!PS-Adobe-";
                previousTag = addComment(directory, name, line.substring(name.length()).trim(), previousTag);
            } else {
                name = line.trim();
            }
            if (name.equals("%BeginPhotoshop")) {
                byte[] data = readHex(in, "%EndPhotoshop");
                ExtensionHandler.handleReader(new ByteReader2(0, data), data.length, metadata);
            } else if (name.equals("%%BeginICCProfile")) {
                ExtensionHandler.handleArrayReader(new OffsetByteArray(0, readHex(in, "%%EndICCProfile")), metadata);
            } else if (name.equals("%begin_xml_packet")) {
                StringBuilder xmp = new StringBuilder();
                while ((line = readLine(in)) != null) {
                    xmp.append(line).append('\n');
                    if (line.contains("<?xpacket end")) {
                        break;
                    }
                }
                byte[] data = xmp.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
                ExtensionHandler.handleBytes(data, data.length, metadata);
            }
        }
    }

    /** Keeps one EPS comment; gives the tag a following "%%+" line adds to. */
    private static int addComment(TiffDirectory directory, String name, String value, int previousTag) {
        Object tag = TiffDirectory.commentTags.get(name);
        if (tag == null) {
            return previousTag;
        }
        int id = (Integer) tag;
        if (id == TiffDirectory.TAG_CONTINUE_LINE) {
            if (previousTag != 0 && directory.containsTag(previousTag)) {
                directory.putText(previousTag, directory.getString(previousTag) + " " + value);
            }
            return previousTag;
        }
        if (directory.containsTag(id)) {
            return 0;
        }
        directory.putText(id, value);
        if (id == TiffDirectory.TAG_IMAGE_DATA) {
            // "%ImageData: width height bits colorType ...": colour types 1 grey, 2 Lab, 3 RGB, 4 CMYK.
            String[] parts = value.split("\\s+");
            try {
                int width = Integer.parseInt(parts[0]);
                int height = Integer.parseInt(parts[1]);
                int colorType = Integer.parseInt(parts[3]);
                directory.putInt(TiffDirectory.TAG_IMAGE_WIDTH, width);
                directory.putInt(TiffDirectory.TAG_IMAGE_HEIGHT, height);
                directory.putInt(TiffDirectory.TAG_COLOR_TYPE, colorType);
                int bytesPerPixel = colorType == 1 ? 1 : colorType == 2 || colorType == 3 ? 3 : colorType == 4 ? 4 : 0;
                if (bytesPerPixel != 0) {
                    directory.putInt(TiffDirectory.TAG_RAM_SIZE, bytesPerPixel * width * height);
                }
            } catch (RuntimeException e) {
                directory.setError("Invalid image data: " + value);
            }
        }
        return id;
    }

    /** The bytes of the hex digits in the comment lines up to the one that starts with end. */
    private static byte[] readHex(java.io.InputStream in, String end) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        String line;
        while ((line = readLine(in)) != null && !line.startsWith(end)) {
            int high = -1;
            for (int i = 0; i < line.length(); i++) {
                int digit = Character.digit(line.charAt(i), 16);
                if (digit < 0) {
                    continue;
                }
                if (high < 0) {
                    high = digit;
                } else {
                    out.write(high << 4 | digit);
                    high = -1;
                }
            }
        }
        return out.toByteArray();
    }

    /** The next line of the stream without its end ("\r", "\n" or both), or null at the end. */
    private static String readLine(java.io.InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            // "\r\n" gives an empty line after the line, which every reader here passes over.
            if (c == '\n' || c == '\r') {
                return line.toString();
            }
            line.append((char) c);
        }
        return line.length() > 0 ? line.toString() : null;
    }
}
