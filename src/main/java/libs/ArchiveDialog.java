/*
 * Runs the dialog that gathers an archive's name, comment, password, split size, format and
 * compression settings, then packs them into a new ScanOptions and posts it, with the objects held
 * in request, to a BlockSink handler. The constructor builds the views, restores the last format
 * and calls applyFormat, which shows only the controls that format id uses and refills their
 * combos; onItemClick repeats this when the format changes. Per-format choices persist as a
 * pipe-joined list under "ARCHIVE-" plus options.port, read through loadSetting and its
 * savedValues cache. Static helpers build default options and map method names without a dialog.
 */
package libs;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCombo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * Passes itself to formatCombo in populateFormats, so picking a format in that combo's popup
 * reaches onItemClick.
 */
public final class ArchiveDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    public static final int DEFAULT_FORMAT;
    /**
     * Read only in onClick, where its first, second and third fields are cast to BlockSink,
     * ArchiveSource and ArchiveOptions; if it is unset or holds other types, the exception is
     * shown as a toast and the dialog stays open.
     */
    public ArchiveRequest request;
    /**
     * Split per-format values, null until loadSetting first reads them; saveSettings replaces it
     * with the list it has just stored, and onItemClick clears it before switching formats.
     */
    public String[] savedValues;
    /**
     * Extension of the source, without a dot; syncExtension adds it to or strips it from the typed
     * name, and an empty value turns that off.
     */
    public final String extension;
    /**
     * Shows the split length and unit fields in applyFormat; the constructor also passes it to
     * populateFormats, where false leaves Zip as the only format.
     */
    public final boolean splitSupported;
    /**
     * Working settings of the dialog: port is the chosen format position, level the compression
     * level, timeout the encryption combo index, secure the encrypt-names flag, retries the solid
     * block index and verbose the remember flag. onClick copies level, timeout, secure and retries
     * from here into the options it sends.
     */
    public final ScanOptions options;
    public final EditText nameEdit;
    public final EditText commentEdit;
    public final EditText keyEdit;
    public final EditText keyReenterEdit;
    public final CheckBox rememberBox;
    public final CheckBox separatelyBox;
    public final CheckBox deleteSourceBox;
    public final EditText splitLengthEdit;
    public final MiCombo splitUnitCombo;
    public final CheckBox encryptNamesBox;
    public final MiCombo formatCombo;
    public final MiCombo encryptionCombo;
    public final MiCombo levelCombo;
    public final TextView dictSizeLabel;
    public final MiCombo dictSizeCombo;
    public final TextView wordSizeLabel;
    public final MiCombo wordSizeCombo;
    public final MiCombo methodCombo;
    public final TextView blockSizeLabel;
    public final MiCombo solidSizeCombo;

    static {
        DEFAULT_FORMAT = 0;
    }

    /**
     * multipleFiles shows the separately box and, together with onlyFiles, decides whether the
     * single-stream formats are offered; splitAllowed shows the split fields and the formats after
     * Zip. The steps keep a fixed order: options.port first, then everything read through
     * loadSetting, then the views, and applyFormat last, once every field it touches has been
     * assigned.
     */
    public ArchiveDialog(Context context, String baseName, String fileExtension, boolean onlyFiles, boolean splitAllowed, boolean multipleFiles) {
        super(context, true, true);
        setContentView(UiResourceIds.dialog_archive);
        setHeader(StringResourceIds.archive);
        this.extension = fileExtension;
        this.splitSupported = splitAllowed;
        String name = StringUtils2.sanitizePath(baseName);
        this.options = new ScanOptions();
        String savedFormat = AppImpl.preferences.get("ARCHIVE--FORMAT", null);
        // Must be set before any loadSetting call below, since loadSetting builds its key from
        // port and caches the first list it finds; with a stored format of 1 the remaining
        // settings come from "ARCHIVE-1".
        this.options.port = AppContext.parseInt(0, savedFormat);
        // getCompressionLevel yields a combo position; levelAt turns it into the level value, and
        // levelIndex turns it back when the level combo is filled.
        this.options.level = BuilderUtil.levelAt(getCompressionLevel());
        // timeout holds the encryption combo index; applyFormat caps it to the list it builds, so
        // index 1 is AES-256 for Zip but falls to 0 for 7z, whose list has one entry.
        this.options.timeout = AppContext.parseInt(0, loadSetting("encryption", "0"));
        this.options.secure = Boolean.parseBoolean(loadSetting("encrypt", "false"));
        // retries indexes solidSizeCombo; the default 12 is the "2 GB" entry of the 19 labels
        // built below.
        this.options.retries = AppContext.parseInt(12, loadSetting("block_size", "12"));
        // verbose mirrors the remember box; when true, the stored key is loaded into both key
        // fields below.
        this.options.verbose = Boolean.parseBoolean(loadSetting("remember", "false"));
        this.nameEdit = (EditText) findViewById(ResourceIds2.archive_name);
        this.nameEdit.setHint(ResHelper.getString(StringResourceIds.enter_name));
        this.nameEdit.setFilters(BaseDialog.nameFilters());
        this.nameEdit.setOnEditorActionListener(getEditorActionListener());
        this.nameEdit.setText(name);
        // The whole prefilled name is selected, so typing replaces it; an empty name has nothing
        // to select.
        if (!StringUtils2.isEmpty(name)) {
            this.nameEdit.setSelection(0, this.nameEdit.getText().length());
        }
        this.commentEdit = (EditText) findViewById(ResourceIds2.archive_comment);
        this.commentEdit.setHint(ResHelper.getString(StringResourceIds.meta_comment));
        this.commentEdit.setOnEditorActionListener(getEditorActionListener());
        String savedKey = "";
        this.commentEdit.setText("");
        this.commentEdit.setMinLines(1);
        this.keyEdit = (EditText) findViewById(ResourceIds2.archive_key);
        this.keyEdit.setHint(ResHelper.getString(StringResourceIds.enter_key));
        this.keyEdit.setOnEditorActionListener(getEditorActionListener());
        // DEF_PASS_REM is one preference shared by every format and is decoded before display;
        // putting the same text in keyReenterEdit lets the match check in onClick pass without
        // retyping.
        if (this.options.verbose) {
            savedKey = AppImpl.preferences.get("DEF_PASS_REM", "");
            if (!StringUtils2.isEmpty(savedKey)) {
                savedKey = ByteCodec2.decryptWithMode(savedKey, true);
            }
            this.keyEdit.setText(savedKey);
        }
        this.keyReenterEdit = (EditText) findViewById(ResourceIds2.archive_key_reenter);
        this.keyReenterEdit.setHint(ResHelper.getString(StringResourceIds.reenter));
        this.keyReenterEdit.setOnEditorActionListener(getEditorActionListener());
        if (this.options.verbose) {
            this.keyReenterEdit.setText(savedKey);
        }
        this.rememberBox = (CheckBox) findViewById(ResourceIds2.remember);
        this.rememberBox.setTypeface(SkinManager.popupFont);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, matching the pixel size getTextSize returns, so
        // the text shrinks by a factor of 1.2; for example 24 px becomes 20 px.
        this.rememberBox.setTextSize(0, this.rememberBox.getTextSize() / 1.2f);
        this.rememberBox.setButtonDrawable(SkinManager.getCheckBg());
        this.rememberBox.setText(ResHelper.getString(StringResourceIds.remember));
        this.rememberBox.setChecked(this.options.verbose);
        // The byte tag lets one listener class tell this box (0) from encryptNamesBox (1).
        this.rememberBox.setOnCheckedChangeListener(new SettingsToggleListener(this, (byte) 0));
        this.separatelyBox = (CheckBox) findViewById(ResourceIds2.separately);
        // Without multipleFiles the separately box is hidden, and onClick then accepts only a
        // non-empty name.
        if (multipleFiles) {
            this.separatelyBox.setTypeface(SkinManager.popupFont);
            this.separatelyBox.setButtonDrawable(SkinManager.getCheckBg());
            this.separatelyBox.setText(ResHelper.getString(StringResourceIds.archive_files_separately));
            this.separatelyBox.setOnClickListener(new SeparatelyClickListener(this, splitAllowed, onlyFiles));
        } else {
            // 8 is View.GONE, and 0, used further down, is View.VISIBLE.
            this.separatelyBox.setVisibility(8);
        }
        this.deleteSourceBox = (CheckBox) findViewById(ResourceIds2.delete_source);
        this.deleteSourceBox.setTypeface(SkinManager.popupFont);
        this.deleteSourceBox.setButtonDrawable(SkinManager.getCheckBg());
        this.deleteSourceBox.setText(ResHelper.getString(StringResourceIds.delete_source));
        this.splitLengthEdit = (EditText) findViewById(ResourceIds2.archive_split_length);
        this.splitUnitCombo = (MiCombo) findViewById(ResourceIds2.archive_split_unit);
        if (splitAllowed) {
            this.splitLengthEdit.setHint(ResHelper.getString(StringResourceIds.archive_split_length));
            this.splitLengthEdit.setOnEditorActionListener(getEditorActionListener());
            // Each SizeItem holds the byte multiplier for its unit: 1024, 1048576 and 1073741824.
            // onClick multiplies the typed length by the selected one, so 5 with the default
            // selection 1 gives 5,242,880 bytes.
            this.splitUnitCombo.setItemsArray(new SizeItem[]{new SizeItem(1024L, ResHelper.getUnits()[5]), new SizeItem(1048576L, ResHelper.getUnits()[4]), new SizeItem(1073741824L, ResHelper.getUnits()[3])}, null);
            this.splitUnitCombo.setSelection(1);
        } else {
            // Hidden split fields stay empty, so onClick's split length stays 0.
            this.splitLengthEdit.setVisibility(8);
            this.splitUnitCombo.setVisibility(8);
        }
        this.encryptNamesBox = (CheckBox) findViewById(ResourceIds2.archive_encrypt_filenames);
        this.encryptNamesBox.setButtonDrawable(SkinManager.getCheckBg());
        this.encryptNamesBox.setText(ResHelper.getString(StringResourceIds.encrypt_file_names));
        this.encryptNamesBox.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
        this.encryptNamesBox.setChecked(this.options.secure);
        this.encryptNamesBox.setOnCheckedChangeListener(new SettingsToggleListener(this, (byte) 1));
        this.formatCombo = (MiCombo) findViewById(ResourceIds2.archive_format);
        // Single-stream formats (ids 4 to 11) are offered only for a single item, when onlyFiles
        // is set and multipleFiles is not.
        populateFormats(splitAllowed, !multipleFiles && onlyFiles);
        // Runs before the later combos are assigned; it reads only nameEdit, formatCombo and
        // extension.
        syncExtension();
        this.encryptionCombo = (MiCombo) findViewById(ResourceIds2.archive_encryption);
        // Each combo gets the shared listener class with its own byte tag, 0 to 5, so the listener
        // can tell the sources apart.
        this.encryptionCombo.setListener(new ComboChangeListener(this, (byte) 0));
        this.levelCombo = (MiCombo) findViewById(ResourceIds2.archive_level);
        this.levelCombo.setListener(new ComboChangeListener(this, (byte) 1));
        this.levelCombo.setItemsArray(BuilderUtil.levelNames(), null);
        // levelIndex maps the stored level back to its position in the levelNames list.
        this.levelCombo.setSelection(BuilderUtil.levelIndex(this.options.level));
        this.dictSizeLabel = setupLabel(ResourceIds2.archive_dict_size_label, StringResourceIds.dictionary_size);
        this.dictSizeCombo = (MiCombo) findViewById(ResourceIds2.archive_dict_size);
        this.dictSizeCombo.setListener(new ComboChangeListener(this, (byte) 2));
        this.wordSizeLabel = setupLabel(ResourceIds2.archive_word_size_label, StringResourceIds.word_size);
        this.wordSizeCombo = (MiCombo) findViewById(ResourceIds2.archive_word_size);
        this.wordSizeCombo.setListener(new ComboChangeListener(this, (byte) 3));
        this.methodCombo = (MiCombo) findViewById(ResourceIds2.archive_method);
        this.methodCombo.setListener(new ComboChangeListener(this, (byte) 4));
        this.blockSizeLabel = setupLabel(ResourceIds2.archive_block_size_label, StringResourceIds.block_size);
        this.solidSizeCombo = (MiCombo) findViewById(ResourceIds2.archive_solid_size);
        this.solidSizeCombo.setListener(new ComboChangeListener(this, (byte) 5));
        // Labels for solidSizeCombo: 64 KB, then 1 MB doubling through 64 GB, then Solid at index
        // 18. options.retries indexes this list, so the 7 that buildOptions sets for xz is "64
        // MB".
        String[] strArr = new String[19];
        for (int i2 = 0; i2 < 19; i2++) {
            String str4;
            switch (i2) {
                case 0:
                    str4 = "64 KB";
                    break;
                case 1:
                    str4 = "1 MB";
                    break;
                case 2:
                    str4 = "2 MB";
                    break;
                case 3:
                    str4 = "4 MB";
                    break;
                case 4:
                    str4 = "8 MB";
                    break;
                case 5:
                    str4 = "16 MB";
                    break;
                case 6:
                    str4 = "32 MB";
                    break;
                case 7:
                    str4 = "64 MB";
                    break;
                case 8:
                    str4 = "128 MB";
                    break;
                case 9:
                    str4 = "256 MB";
                    break;
                case 10:
                    str4 = "512 MB";
                    break;
                case 11:
                    str4 = "1 GB";
                    break;
                case 12:
                    str4 = "2 GB";
                    break;
                case 13:
                    str4 = "4 GB";
                    break;
                case 14:
                    str4 = "8 GB";
                    break;
                case 15:
                    str4 = "16 GB";
                    break;
                case 16:
                    str4 = "32 GB";
                    break;
                case 17:
                    str4 = "64 GB";
                    break;
                case 18:
                    str4 = "Solid";
                    break;
                default:
                    str4 = null;
                    break;
            }
            strArr[i2] = str4;
        }
        this.solidSizeCombo.setItemsArray(strArr, null);
        // The saved or default block index held in options.retries picks the entry.
        this.solidSizeCombo.setSelection(this.options.retries);
        // Uses the selected item's id rather than options.port, and runs after every combo, label
        // and box has been assigned, since applyFormat touches all of them.
        applyFormat(((MenuItem2) this.formatCombo.getSelectedItem()).id);
        this.nameEdit.requestFocus();
        setupWindow(true);
    }

    /**
     * Builds default options for archiving fileInfo as type with key; a non-empty key
     * turns secure on. Any exception is logged, and the options filled in so far are returned.
     */
    public static ScanOptions buildOptions(String type, FileInfo fileInfo, String key) {
        ScanOptions scanOptions = new ScanOptions();
        try {
            // An empty type falls back to 7z.
            if (StringUtils2.isEmpty(type)) {
                type = "7z";
            }
            String name;
            // Archive types take the base name and other types the full name, matching
            // syncExtension, which keeps the source extension only for the single-stream ids 4 and
            // up.
            if ("tar".equalsIgnoreCase(type) || "7z".equalsIgnoreCase(type) || "zip".equalsIgnoreCase(type)) {
                name = fileInfo.getBaseName();
            } else {
                name = fileInfo.getName();
            }
            scanOptions.label = key;
            scanOptions.secure = !StringUtils2.isEmpty(key);
            scanOptions.timeout = 0;
            scanOptions.limit = 0L;
            // The type is appended as given, not lower-cased, so "ZIP" yields a name ending in
            // ".ZIP".
            scanOptions.host = name + "." + type;
            // port gets the same numbers onClick maps from the dialog's format ids; 7z, lz and any
            // unknown type take the default 35, the same value onClick uses for id 1.
            String lowerType = type.toLowerCase(Locale.ROOT);
            int i;
            switch (lowerType) {
                case "brotli":
                    i = 2;
                    break;
                case "gz":
                    i = 16;
                    break;
                case "xz":
                    i = 48;
                    break;
                case "bz2":
                    i = 3;
                    break;
                case "liz":
                    i = 20;
                    break;
                case "lz4":
                    i = 22;
                    break;
                case "lz5":
                    i = 23;
                    break;
                case "tar":
                    i = 38;
                    break;
                case "wim":
                    i = 46;
                    break;
                case "zip":
                    i = 50;
                    break;
                case "zstd":
                    i = 51;
                    break;
                default:
                    i = 35;
                    break;
            }
            scanOptions.port = i;
            scanOptions.user = "";
            int methodGroup;
            // methodGroup is the dialog format id that getMethodNames expects; for example gz
            // gives 4, the id populateFormats gives Gzip. A type with no entry here, such as rar,
            // throws, and the catch then returns options whose label, secure, host and port are
            // already set but whose mode and level are not.
            switch (lowerType) {
                case "brotli":
                    methodGroup = 11;
                    break;
                case "7z":
                    methodGroup = 1;
                    break;
                case "gz":
                    methodGroup = 4;
                    break;
                case "lz":
                case "liz":
                    methodGroup = 7;
                    break;
                case "xz":
                    methodGroup = 6;
                    break;
                case "bz2":
                    methodGroup = 5;
                    break;
                case "lz4":
                    methodGroup = 8;
                    break;
                case "lz5":
                    methodGroup = 9;
                    break;
                case "tar":
                    methodGroup = 2;
                    break;
                case "wim":
                    methodGroup = 3;
                    break;
                case "zip":
                    methodGroup = 0;
                    break;
                case "zstd":
                    methodGroup = 10;
                    break;
                default:
                    throw new RuntimeException("AD?");
            }
            ArrayList methodNames = getMethodNames(methodGroup);
            // wim maps to 3, for which getMethodNames returns an empty list, so mode is not set.
            if (!methodNames.isEmpty()) {
                scanOptions.mode = (String) methodNames.get(0);
            }
            // Fixed defaults: level 5, a solid block index of 7 for port 48 (xz) and 12 otherwise,
            // a "16m" dictionary in the suffix form onClick builds from "16 MB", and a word size
            // of 32.
            scanOptions.level = 5;
            if (scanOptions.port == 48) {
                scanOptions.retries = 7;
            } else {
                scanOptions.retries = 12;
            }
            scanOptions.suffix = "16m";
            scanOptions.depth = 32;
            return scanOptions;
        } catch (Throwable th) {
            AppLog.errorTagged("ARC_DATA", StringUtils2.errorText(th));
            return scanOptions;
        }
    }

    /** Same as {@link #buildOptions(String, FileInfo, String)}. */
    public static ScanOptions createFormat(String type, FileInfo fileInfo, String key) { return buildOptions(type, fileInfo, key); }

    /**
     * Matches the name case-insensitively and returns the spelling getMethodNames uses; for
     * example "ppmd" gives "PPMd" and "LIZARD" gives "Lizard_FastLZ4". Any other non-empty name
     * gives "LZMA2", and an empty one gives null.
     */
    public static String mapMethodName(String name) {
        if (StringUtils2.isEmpty(name)) {
            return null;
        }
        switch (name.toUpperCase(Locale.ROOT)) {
            case "LIZARD":
                return "Lizard_FastLZ4";
            case "DEFLATE":
                return "Deflate";
            case "LZ4":
                return "LZ4";
            case "LZ5":
                return "LZ5";
            case "LZMA":
                return "LZMA";
            case "PPMD":
                return "PPMd";
            case "ZSTD":
                return "Zstandard";
            case "BZIP2":
                return "BZip2";
            case "LZMA2":
                return "LZMA2";
            case "DEFLATE64":
                return "Deflate64";
            case "BROTLI":
                return "Brotli";
            default:
                return "LZMA2";
        }
    }

    /**
     * The place in the 7z method list (format id 1) of a method as an archive names it, such as
     * "LZMA2" or "PPMD"; 0, the first (LZMA2), for an empty name.
     */
    public static int parseMethod(String name) {
        // For example "ppmd" maps to "PPMd", which sits at index 10 of the 14-entry 7z list.
        return Math.max(0, getMethodNames(1).indexOf(mapMethodName(name)));
    }

    /**
     * Returns a new list on each call, holding the methods offered for a dialog format id: Deflate
     * for Zip (0), fourteen for 7z (1), one or four for ids 4 to 11, and none for Tar (2), 3 or
     * any other id.
     */
    public static ArrayList getMethodNames(int formatId) {
        ArrayList arrayList = new ArrayList();
        if (formatId == 0) {
            arrayList.add("Deflate");
            return arrayList;
        }
        if (formatId != 1) {
            switch (formatId) {
                case 4:
                    arrayList.add("Deflate");
                    break;
                case 5:
                    arrayList.add("BZip2");
                    break;
                case 6:
                    arrayList.add("LZMA2");
                    break;
                case 7:
                    StringHelper.addAllFour(arrayList, "Lizard_FastLZ4", "Lizard_LIZv1", "Lizard_FastLZ4_Huffman", "Lizard_LIZv1_Huffman");
                    break;
                case 8:
                    arrayList.add("LZ4");
                    break;
                case 9:
                    arrayList.add("LZ5");
                    break;
                case 10:
                    arrayList.add("Zstandard");
                    break;
                case 11:
                    arrayList.add("Brotli");
                    break;
                default:
                    break;
            }
            return arrayList;
        }
        // The 7z order matters: the "method" slot in loadSetting stores a position in this list,
        // and parseMethod returns one.
        StringHelper.addAllFour(arrayList, "LZMA2", "LZMA", "Zstandard", "Brotli");
        StringHelper.addAllFour(arrayList, "LZ4", "LZ5", "Lizard_FastLZ4", "Lizard_LIZv1");
        StringHelper.addAllFour(arrayList, "Lizard_FastLZ4_Huffman", "Lizard_LIZv1_Huffman", "PPMd", "Deflate");
        arrayList.add("Deflate64");
        arrayList.add("BZip2");
        return arrayList;
    }

    /**
     * forPpmd drops both ends, 64 KB and 1536 MB, giving 20 entries instead of 22. The stored
     * dict_size index is shared, so index 8 means "16 MB" with forPpmd false but "24 MB" with
     * forPpmd true.
     */
    public static ArrayList getDictSizes(boolean forPpmd) {
        ArrayList arrayList = new ArrayList();
        if (!forPpmd) {
            arrayList.add("64 KB");
        }
        StringHelper.addAllFour(arrayList, "1 MB", "2 MB", "3 MB", "4 MB");
        StringHelper.addAllFour(arrayList, "6 MB", "8 MB", "12 MB", "16 MB");
        StringHelper.addAllFour(arrayList, "24 MB", "32 MB", "48 MB", "64 MB");
        StringHelper.addAllFour(arrayList, "96 MB", "128 MB", "192 MB", "256 MB");
        StringHelper.addAllFour(arrayList, "384 MB", "512 MB", "768 MB", "1024 MB");
        if (!forPpmd) {
            arrayList.add("1536 MB");
        }
        return arrayList;
    }

    @Override
    public final boolean isReloadNeeded() {
        // The flag lives on the activity; the dialog keeps no copy of it, and setReloadNeeded
        // writes the same field.
        return activity.pendingRecreate;
    }

    /**
     * Returns a level combo position, not a level: the stored "level" slot, or the position of
     * level 5 when nothing is stored, clamped to 0..5. The constructor turns it into a level with
     * levelAt, while applyFormat selects it directly.
     */
    public final int getCompressionLevel() {
        int v = BuilderUtil.levelIndex(5);
        long level = AppContext.parseInt(v, loadSetting("level", "" + v));
        BuilderUtil.levelNames();
        return AppContext.clamp(level, 0, 5);
    }

    @Override
    public final void setReloadNeeded(boolean needed) {
        activity.pendingRecreate = needed;
    }

    /**
     * Writes the current format position to "ARCHIVE--FORMAT" and this format's values to
     * "ARCHIVE-" plus port, e.g. "ARCHIVE-1" for 7z. The method, dictionary and word entries are
     * the combos' selected positions, so they only mean something next to the list they were taken
     * from.
     */
    public final void saveSettings() {
        AppSettings settings = AppImpl.preferences;
        ScanOptions scanOptions = this.options;
        settings.put("ARCHIVE--FORMAT", "" + scanOptions.port);
        String key = "ARCHIVE-" + scanOptions.port;
        String methodIndex = "" + this.methodCombo.getSelectedIndex();
        String levelIndex = "" + BuilderUtil.levelIndex(scanOptions.level);
        String encryption = TextUtil.concat(scanOptions.timeout, "", new StringBuilder());
        String encrypt = "" + scanOptions.secure;
        String dictSizeIndex = "" + this.dictSizeCombo.getSelectedIndex();
        String wordSizeIndex = "" + this.wordSizeCombo.getSelectedIndex();
        // Order matches the indexes read back in loadSetting
        this.savedValues = new String[]{methodIndex, levelIndex, encryption, encrypt, dictSizeIndex, wordSizeIndex, TextUtil.concat(scanOptions.retries, "", new StringBuilder()), "", "" + scanOptions.verbose};
        String joined = TextUtils.join("|", this.savedValues);
        AppImpl.preferences.put(key, joined);
    }

    /**
     * Returns the stored value called name for the current format, or defaultValue when nothing
     * is stored or the list is too short. Values are split once and cached in savedValues, so the cache must be
     * cleared whenever port changes or the old format's values keep coming back.
     */
    public final String loadSetting(String name, String defaultValue) {
        String key = "ARCHIVE-" + this.options.port;
        if (this.savedValues == null) {
            String saved = AppImpl.preferences.get(key, null);
            // A missing or empty entry leaves savedValues null, so every name returns its default
            // and the next call reads preferences again.
            if (!StringUtils2.isEmpty(saved)) {
                this.savedValues = StringUtils2.splitWithCachedPattern(saved, 0, "\\|");
            }
        }
        String[] values = this.savedValues;
        if (values != null) {
            // Slots: 0 method, 1 level, 2 encryption, 3 encrypt, 4 dict_size, 5 word_size, 6
            // block_size, 7 thread_count, 8 remember. Any other name falls through to
            // defaultValue.
            switch (name) {
                case "encrypt":
                    if (values.length > 3) {
                        return values[3];
                    }
                    break;
                case "encryption":
                    if (values.length > 2) {
                        return values[2];
                    }
                    break;
                case "method":
                    if (values.length > 0) {
                        return values[0];
                    }
                    break;
                case "dict_size":
                    if (values.length > 4) {
                        return values[4];
                    }
                    break;
                case "remember":
                    if (values.length > 8) {
                        return values[8];
                    }
                    break;
                case "thread_count":
                    if (values.length > 7) {
                        return values[7];
                    }
                    break;
                case "level":
                    if (values.length > 1) {
                        return values[1];
                    }
                    break;
                case "word_size":
                    if (values.length > 5) {
                        return values[5];
                    }
                    break;
                case "block_size":
                    if (values.length > 6) {
                        return values[6];
                    }
                    break;
                default:
                    break;
            }
        }
        return defaultValue;
    }

    /**
     * Always offers Zip, offers 7z and Tar only with splitAllowed, and offers ids 4 to 11 only
     * when singleFormats is also set; id 3 is never listed, so positions and ids part from
     * position 3 on. The stored position is clamped to the list: with only Zip it becomes 0, and a
     * stored 7 with three entries becomes 2 (Tar). Returns that position.
     */
    public final int populateFormats(boolean splitAllowed, boolean singleFormats) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new MenuItem2(0, null, "Zip"));
        if (splitAllowed) {
            arrayList.add(new MenuItem2(1, null, "7z"));
            arrayList.add(new MenuItem2(2, null, "Tar"));
            if (singleFormats) {
                arrayList.add(new MenuItem2(4, null, "Gzip"));
                arrayList.add(new MenuItem2(5, null, "BZip2"));
                arrayList.add(new MenuItem2(6, null, "XZ"));
                arrayList.add(new MenuItem2(7, null, "Lizard"));
                arrayList.add(new MenuItem2(8, null, "Lz4"));
                arrayList.add(new MenuItem2(9, null, "Lz5"));
                arrayList.add(new MenuItem2(10, null, "ZStd"));
                arrayList.add(new MenuItem2(11, null, "Brotli"));
            }
        }
        Object[] items = arrayList.toArray(new MenuItem2[0]);
        MiCombo miCombo = this.formatCombo;
        miCombo.setItemsArray(items, this);
        int selection = Math.min(arrayList.size() - 1, this.options.port);
        miCombo.setSelection(selection);
        return selection;
    }

    /**
     * Adds or strips "." plus extension on the typed name to suit the selected format. With
     * extension "txt" and name "notes.txt", choosing Zip (0) gives "notes", and switching to Gzip
     * (4) gives "notes.txt" back. An empty extension or name, or no selected item, changes
     * nothing, and any exception is ignored.
     */
    public final void syncExtension() {
        EditText editText = this.nameEdit;
        String ext = this.extension;
        if (!StringUtils2.isEmpty(ext)) {
            try {
                MenuItem2 menuItem2 = (MenuItem2) this.formatCombo.getSelectedItem();
                if (menuItem2 != null) {
                    int id = menuItem2.id;
                    String name = editText.getText().toString();
                    if (!StringUtils2.isEmpty(name)) {
                        String dotExt = "." + ext;
                        // Single-file compressors keep the source extension, archives drop it
                        if (id >= 4) {
                            if (!name.endsWith(dotExt)) {
                                editText.setText(name.concat(dotExt));
                            }
                        } else if (name.endsWith(dotExt)) {
                            editText.setText(name.substring(0, name.length() - dotExt.length()));
                        }
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Runs only when options.port is 1 (7z) and refills only the size combos that are visible. The
     * dictionary list depends on the method: 22 sizes for LZMA and LZMA2, 20 for PPMd, 100 KB to
     * 900 KB for BZip2, a single entry for Deflate and for Deflate64, and none otherwise.
     */
    public final void updateSizeCombos() {
        if (this.options.port == 1) {
            String method = (String) this.methodCombo.getSelectedItem();
            MiCombo dictCombo = this.dictSizeCombo;
            if (dictCombo.getVisibility() == 0) {
                ArrayList arrayList = new ArrayList();
                switch (method) {
                    case "Deflate":
                        arrayList.add("32 KB");
                        break;
                    case "LZMA":
                    case "LZMA2":
                        arrayList.addAll(getDictSizes(false));
                        break;
                    case "PPMd":
                        arrayList.addAll(getDictSizes(true));
                        break;
                    case "BZip2":
                        StringHelper.addAllFour(arrayList, "100 KB", "200 KB", "300 KB", "400 KB");
                        StringHelper.addAllFour(arrayList, "500 KB", "600 KB", "700 KB", "800 KB");
                        arrayList.add("900 KB");
                        break;
                    case "Deflate64":
                        arrayList.add("64 KB");
                        break;
                    default:
                        break;
                }
                dictCombo.setItemsArray(arrayList.toArray(new String[0]), null);
                // The stored dict_size position, 8 by default, is clamped to the new list: 8 is
                // "16 MB" for LZMA and "900 KB" for BZip2, and becomes 0 for a one-entry list.
                dictCombo.setSelection(AppContext.clamp(AppContext.parseInt(8, loadSetting("dict_size", "8")), 0, arrayList.size() - 1));
            }
            MiCombo wordCombo = this.wordSizeCombo;
            if (wordCombo.getVisibility() == 0) {
                // Word sizes are held as Integer items because onClick reads them back by casting
                // to Integer.
                ArrayList arrayList = new ArrayList();
                switch (method) {
                    case "Deflate":
                        arrayList.add(Integer.valueOf(8));
                        arrayList.add(Integer.valueOf(12));
                        arrayList.add(Integer.valueOf(16));
                        arrayList.add(Integer.valueOf(24));
                        arrayList.add(Integer.valueOf(32));
                        arrayList.add(Integer.valueOf(48));
                        arrayList.add(Integer.valueOf(64));
                        arrayList.add(Integer.valueOf(96));
                        arrayList.add(Integer.valueOf(128));
                        arrayList.add(Integer.valueOf(192));
                        arrayList.add(Integer.valueOf(256));
                        arrayList.add(Integer.valueOf(258));
                        break;
                    case "LZMA":
                    case "LZMA2":
                        arrayList.add(Integer.valueOf(8));
                        arrayList.add(Integer.valueOf(12));
                        arrayList.add(Integer.valueOf(16));
                        arrayList.add(Integer.valueOf(24));
                        arrayList.add(Integer.valueOf(32));
                        arrayList.add(Integer.valueOf(48));
                        arrayList.add(Integer.valueOf(64));
                        arrayList.add(Integer.valueOf(96));
                        arrayList.add(Integer.valueOf(128));
                        arrayList.add(Integer.valueOf(192));
                        arrayList.add(Integer.valueOf(256));
                        arrayList.add(Integer.valueOf(273));
                        break;
                    case "PPMd":
                        arrayList.add(Integer.valueOf(2));
                        arrayList.add(Integer.valueOf(3));
                        arrayList.add(Integer.valueOf(4));
                        arrayList.add(Integer.valueOf(5));
                        arrayList.add(Integer.valueOf(6));
                        arrayList.add(Integer.valueOf(7));
                        arrayList.add(Integer.valueOf(8));
                        arrayList.add(Integer.valueOf(10));
                        arrayList.add(Integer.valueOf(12));
                        arrayList.add(Integer.valueOf(14));
                        arrayList.add(Integer.valueOf(16));
                        arrayList.add(Integer.valueOf(24));
                        arrayList.add(Integer.valueOf(28));
                        arrayList.add(Integer.valueOf(32));
                        break;
                    case "Deflate64":
                        arrayList.add(Integer.valueOf(8));
                        arrayList.add(Integer.valueOf(12));
                        arrayList.add(Integer.valueOf(16));
                        arrayList.add(Integer.valueOf(24));
                        arrayList.add(Integer.valueOf(32));
                        arrayList.add(Integer.valueOf(48));
                        arrayList.add(Integer.valueOf(64));
                        arrayList.add(Integer.valueOf(96));
                        arrayList.add(Integer.valueOf(128));
                        arrayList.add(Integer.valueOf(192));
                        arrayList.add(Integer.valueOf(256));
                        arrayList.add(Integer.valueOf(257));
                        break;
                    default:
                        break;
                }
                wordCombo.setItemsArray(arrayList.toArray(new Integer[0]), null);
                // The stored word_size position, 4 by default, gives 32 for LZMA, LZMA2, Deflate
                // and Deflate64, and 6 for PPMd.
                wordCombo.setSelection(AppContext.clamp(AppContext.parseInt(4, loadSetting("word_size", "4")), 0, arrayList.size() - 1));
            }
        }
    }

    /**
     * First hides every per-format view, then shows the set for format id i: Zip (0) gets the
     * comment, method, level, key, remember, encryption and, with splitSupported, the split
     * fields; 7z (1) gets all of those except the comment, plus the size combos, their labels and
     * encrypt-names; ids 4 to 11 get only method and level; Tar (2) and any other id show none, so
     * no password can be set for them. It then refills the visible combos through loadSetting, so
     * savedValues must already belong to the current format.
     */
    public final void applyFormat(int i) {
        MiCombo miCombo = this.methodCombo;
        if (miCombo.getVisibility() != 8) {
            miCombo.setVisibility(8);
        }
        MiCombo miCombo2 = this.levelCombo;
        if (miCombo2.getVisibility() != 8) {
            miCombo2.setVisibility(8);
        }
        View checkBox = this.rememberBox;
        if (checkBox.getVisibility() != 8) {
            checkBox.setVisibility(8);
        }
        View editText = this.keyEdit;
        if (editText.getVisibility() != 8) {
            editText.setVisibility(8);
        }
        View editText2 = this.keyReenterEdit;
        if (editText2.getVisibility() != 8) {
            editText2.setVisibility(8);
        }
        View editText3 = this.splitLengthEdit;
        if (editText3.getVisibility() != 8) {
            editText3.setVisibility(8);
        }
        View miCombo3 = this.splitUnitCombo;
        if (miCombo3.getVisibility() != 8) {
            miCombo3.setVisibility(8);
        }
        MiCombo miCombo4 = this.encryptionCombo;
        if (miCombo4.getVisibility() != 8) {
            miCombo4.setVisibility(8);
        }
        View checkBox2 = this.encryptNamesBox;
        if (checkBox2.getVisibility() != 8) {
            checkBox2.setVisibility(8);
        }
        View textView = this.dictSizeLabel;
        if (textView.getVisibility() != 8) {
            textView.setVisibility(8);
        }
        View textView2 = this.wordSizeLabel;
        if (textView2.getVisibility() != 8) {
            textView2.setVisibility(8);
        }
        View textView3 = this.blockSizeLabel;
        if (textView3.getVisibility() != 8) {
            textView3.setVisibility(8);
        }
        View miCombo5 = this.dictSizeCombo;
        if (miCombo5.getVisibility() != 8) {
            miCombo5.setVisibility(8);
        }
        View miCombo6 = this.wordSizeCombo;
        if (miCombo6.getVisibility() != 8) {
            miCombo6.setVisibility(8);
        }
        View miCombo7 = this.solidSizeCombo;
        if (miCombo7.getVisibility() != 8) {
            miCombo7.setVisibility(8);
        }
        View editText4 = this.commentEdit;
        if (editText4.getVisibility() != 8) {
            editText4.setVisibility(8);
        }
        // Encryption entries for the combo; their ids differ by format, 1 and 2 for Zip but only 1
        // for 7z.
        ArrayList arrayList = new ArrayList();
        boolean z = this.splitSupported;
        if (i != 0) {
            if (i != 1) {
                switch (i) {
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        if (miCombo2.getVisibility() != 0) {
                            miCombo2.setVisibility(0);
                        }
                        if (miCombo.getVisibility() != 0) {
                            miCombo.setVisibility(0);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                if (miCombo.getVisibility() != 0) {
                    miCombo.setVisibility(0);
                }
                if (miCombo2.getVisibility() != 0) {
                    miCombo2.setVisibility(0);
                }
                if (textView.getVisibility() != 0) {
                    textView.setVisibility(0);
                }
                if (textView2.getVisibility() != 0) {
                    textView2.setVisibility(0);
                }
                if (miCombo5.getVisibility() != 0) {
                    miCombo5.setVisibility(0);
                }
                if (miCombo6.getVisibility() != 0) {
                    miCombo6.setVisibility(0);
                }
                if (checkBox.getVisibility() != 0) {
                    checkBox.setVisibility(0);
                }
                if (editText.getVisibility() != 0) {
                    editText.setVisibility(0);
                }
                if (editText2.getVisibility() != 0) {
                    editText2.setVisibility(0);
                }
                if (checkBox2.getVisibility() != 0) {
                    checkBox2.setVisibility(0);
                }
                if (textView3.getVisibility() != 0) {
                    textView3.setVisibility(0);
                }
                if (miCombo7.getVisibility() != 0) {
                    miCombo7.setVisibility(0);
                }
                if (z && editText3.getVisibility() != 0) {
                    editText3.setVisibility(0);
                }
                if (z && miCombo3.getVisibility() != 0) {
                    miCombo3.setVisibility(0);
                }
                if (miCombo4.getVisibility() != 0) {
                    miCombo4.setVisibility(0);
                }
                arrayList.add(new MenuItem2(1, null, "AES-256"));
            }
        } else {
            if (editText4.getVisibility() != 0) {
                editText4.setVisibility(0);
            }
            if (miCombo.getVisibility() != 0) {
                miCombo.setVisibility(0);
            }
            if (miCombo2.getVisibility() != 0) {
                miCombo2.setVisibility(0);
            }
            if (editText.getVisibility() != 0) {
                editText.setVisibility(0);
            }
            if (checkBox.getVisibility() != 0) {
                checkBox.setVisibility(0);
            }
            if (editText2.getVisibility() != 0) {
                editText2.setVisibility(0);
            }
            if (z && editText3.getVisibility() != 0) {
                editText3.setVisibility(0);
            }
            if (z && miCombo3.getVisibility() != 0) {
                miCombo3.setVisibility(0);
            }
            if (miCombo4.getVisibility() != 0) {
                miCombo4.setVisibility(0);
            }
            arrayList.add(new MenuItem2(1, null, "ZipCrypto"));
            arrayList.add(new MenuItem2(2, null, "AES-256"));
        }
        ArrayList methodNames = getMethodNames(i);
        if (miCombo2.getVisibility() == 0) {
            // Only visible combos are filled, so hidden ones keep their previous items.
            miCombo2.setSelection(getCompressionLevel());
        }
        if (miCombo.getVisibility() == 0) {
            miCombo.setItemsArray(methodNames.toArray(new String[0]), null);
            // The stored method position is clamped to the new list, so a 7z position such as 10
            // (PPMd) becomes 0 for single-method formats. updateSizeCombos must come after this
            // because its lists depend on the method just selected.
            miCombo.setSelection(AppContext.clamp(AppContext.parseInt(0, loadSetting("method", "0")), 0, methodNames.size() - 1));
            updateSizeCombos();
        }
        if (miCombo4.getVisibility() == 0) {
            miCombo4.setItemsArray(arrayList.toArray(new MenuItem2[0]), null);
            // options.timeout is capped at the last entry: 1 selects AES-256 for Zip, while the
            // one-entry list of 7z always selects position 0.
            miCombo4.setSelection(Math.min(arrayList.size() - 1, this.options.timeout));
        }
    }

    /**
     * Handles only the OK button and leaves other views to the base class. It returns with the
     * dialog open when the name is empty and separately is unchecked, the two key fields differ, a
     * format other than Zip lacks the archive addon, the split size is under 64 KB, or posting
     * fails; otherwise it builds a new ScanOptions, posts it, stores or clears the remembered key
     * and dismisses.
     */
    @Override
    public final void onClick(View view) {
        EditText editText = this.nameEdit;
        hideKeyboard(editText);
        if (view.getId() == ResourceIds2.ok) {
            CharSequence text = editText.getText();
            boolean nameEmpty = StringUtils2.isEmpty(text);
            CompoundButton separately = this.separatelyBox;
            // An empty name passes only with separately checked; host then becomes just the
            // extension, such as ".zip".
            if (nameEmpty && !separately.isChecked()) {
                return;
            }
            CharSequence comment = this.commentEdit.getText();
            int format = ((MenuItem2) this.formatCombo.getSelectedItem()).id;
            StringBuilder stringBuilder = new StringBuilder();
            String noKey = "";
            String password = CommonUtils.appendEditText(this.keyEdit, stringBuilder, "");
            // Both fields are compared as text, so two empty fields match and give an empty
            // password.
            if (!("" + this.keyReenterEdit.getText()).equals(password)) {
                Toaster.show(StringResourceIds.key_not_matched);
                return;
            }
            // Zip works without the addon; every other format asks for the addon's installation
            // and leaves the dialog open.
            if (format != 0) {
                Addon addon = AddonRegistry.archive;
                if (!addon.checkInstalled(null)) {
                    addon.requestInstall();
                    return;
                }
            }
            CharSequence splitText = this.splitLengthEdit.getText();
            long splitLength = 0L;
            try {
                if (!StringUtils2.isEmpty(splitText)) {
                    // Example: 50 in KB is 51,200 bytes, below the 65,536 minimum, so it is
                    // rejected; 64 KB passes exactly.
                    long splitBytes = Long.parseLong(splitText.toString()) * ((SizeItem) this.splitUnitCombo.getSelectedItem()).size;
                    if (splitBytes < 65536L) {
                        Toaster.show(StringResourceIds.archive_split_length);
                        return;
                    }
                    splitLength = splitBytes;
                }
            } catch (Throwable unused) {
            }
            MiCombo methods = this.methodCombo;
            String method;
            if (methods.getItemCount() > 0) {
                method = (String) methods.getSelectedItem();
            } else {
                // With no method items the mode ends up empty.
                method = "NONE";
            }
            if (method.equalsIgnoreCase("NONE")) {
                method = "";
            }
            MiCombo dictSizes = this.dictSizeCombo;
            String dictSuffix;
            // The size combo is read whether or not it is visible; each label maps to its number
            // and a k or m suffix, e.g. "16 MB" to "16m", and an unknown label maps to "".
            if (dictSizes.getItemCount() > 0) {
                String dictSize = (String) dictSizes.getSelectedItem();
                switch (dictSize) {
                    case "1 MB":
                        dictSuffix = "1m";
                        break;
                    case "2 MB":
                        dictSuffix = "2m";
                        break;
                    case "3 MB":
                        dictSuffix = "3m";
                        break;
                    case "4 MB":
                        dictSuffix = "4m";
                        break;
                    case "6 MB":
                        dictSuffix = "6m";
                        break;
                    case "8 MB":
                        dictSuffix = "8m";
                        break;
                    case "12 MB":
                        dictSuffix = "12m";
                        break;
                    case "16 MB":
                        dictSuffix = "16m";
                        break;
                    case "24 MB":
                        dictSuffix = "24m";
                        break;
                    case "32 KB":
                        dictSuffix = "32k";
                        break;
                    case "32 MB":
                        dictSuffix = "32m";
                        break;
                    case "48 MB":
                        dictSuffix = "48m";
                        break;
                    case "64 KB":
                        dictSuffix = "64k";
                        break;
                    case "64 MB":
                        dictSuffix = "64m";
                        break;
                    case "96 MB":
                        dictSuffix = "96m";
                        break;
                    case "100 KB":
                        dictSuffix = "100k";
                        break;
                    case "128 MB":
                        dictSuffix = "128m";
                        break;
                    case "192 MB":
                        dictSuffix = "192m";
                        break;
                    case "200 KB":
                        dictSuffix = "200k";
                        break;
                    case "256 MB":
                        dictSuffix = "256m";
                        break;
                    case "300 KB":
                        dictSuffix = "300k";
                        break;
                    case "384 MB":
                        dictSuffix = "384m";
                        break;
                    case "400 KB":
                        dictSuffix = "400k";
                        break;
                    case "500 KB":
                        dictSuffix = "500k";
                        break;
                    case "512 MB":
                        dictSuffix = "512m";
                        break;
                    case "600 KB":
                        dictSuffix = "600k";
                        break;
                    case "700 KB":
                        dictSuffix = "700k";
                        break;
                    case "768 MB":
                        dictSuffix = "768m";
                        break;
                    case "800 KB":
                        dictSuffix = "800k";
                        break;
                    case "900 KB":
                        dictSuffix = "900k";
                        break;
                    case "1024 MB":
                        dictSuffix = "1024m";
                        break;
                    case "1536 MB":
                        dictSuffix = "1536m";
                        break;
                    default:
                        dictSuffix = "";
                        break;
                }
            } else {
                dictSuffix = "";
            }
            MiCombo wordSizes = this.wordSizeCombo;
            // Word size is 0 when the combo is empty.
            int wordSize = wordSizes.getItemCount() > 0 ? ((Integer) wordSizes.getSelectedItem()).intValue() : 0;
            int i;
            // The same numbers as the port mapping in buildOptions; 7z (1) falls to the default
            // 35.
            switch (format) {
                case 0:
                    i = 50;
                    break;
                case 2:
                    i = 38;
                    break;
                case 3:
                    i = 46;
                    break;
                case 4:
                    i = 16;
                    break;
                case 5:
                    i = 3;
                    break;
                case 6:
                    i = 48;
                    break;
                case 7:
                    i = 20;
                    break;
                case 8:
                    i = 22;
                    break;
                case 9:
                    i = 23;
                    break;
                case 10:
                    i = 51;
                    break;
                case 11:
                    i = 2;
                    break;
                default:
                    i = 35;
                    break;
            }
            String dotExtension;
            // The extension is appended to the name and also stored in prefix.
            switch (format) {
                case 0:
                    dotExtension = ".zip";
                    break;
                case 1:
                    dotExtension = ".7z";
                    break;
                case 2:
                    dotExtension = ".tar";
                    break;
                case 3:
                    dotExtension = ".wim";
                    break;
                case 4:
                    dotExtension = ".gz";
                    break;
                case 5:
                    dotExtension = ".bz2";
                    break;
                case 6:
                    dotExtension = ".xz";
                    break;
                case 7:
                    dotExtension = ".liz";
                    break;
                case 8:
                    dotExtension = ".lz4";
                    break;
                case 9:
                    dotExtension = ".lz5";
                    break;
                case 10:
                    dotExtension = ".zst";
                    break;
                case 11:
                    dotExtension = ".br";
                    break;
                default:
                    dotExtension = "";
                    break;
            }
            ScanOptions scanOptions = new ScanOptions();
            scanOptions.prefix = dotExtension;
            scanOptions.port = i;
            scanOptions.mode = method;
            scanOptions.suffix = dictSuffix;
            scanOptions.depth = wordSize;
            // level, timeout, secure and retries come from the working options, the rest from the
            // views.
            ScanOptions current = this.options;
            scanOptions.level = current.level;
            scanOptions.timeout = current.timeout;
            scanOptions.secure = current.secure;
            scanOptions.retries = current.retries;
            scanOptions.limit = splitLength;
            scanOptions.label = password;
            // The trimmed name plus the extension: " photos " with Zip gives "photos.zip", and
            // "notes.txt", kept by syncExtension, with Gzip gives "notes.txt.gz".
            scanOptions.host = text.toString().trim() + dotExtension;
            scanOptions.enabled = this.deleteSourceBox.isChecked();
            scanOptions.strict = separately.isChecked();
            scanOptions.user = comment.toString().trim();
            CheckBox checkBox = this.rememberBox;
            // Remember is false whenever the box is hidden, as for ids 4 to 11 and Tar.
            scanOptions.verbose = checkBox.getVisibility() == 0 && checkBox.isChecked();
            try {
                ArchiveRequest holder = this.request;
                BlockSink host = (BlockSink) holder.first;
                ArchiveSource entry = (ArchiveSource) holder.second;
                String key = holder.key;
                ArchiveOptions listener = (ArchiveOptions) holder.third;
                Properties properties = holder.extra;
                // Dispatch is posted 300 ms later on the sink's handler; a failure here is shown
                // as a toast and returns before the key is stored or the dialog dismissed.
                host.handler.postDelayed(new DispatchTask5(host, entry, key, listener, scanOptions, properties, (byte) 0), 300L);
            } catch (Throwable th) {
                Toaster.show(th.toString());
                return;
            }
            // Runs only when the remember box is visible: checked stores the password, unchecked
            // stores the empty string, both encoded with encryptWithDefaultKey, so the shared
            // DEF_PASS_REM entry is overwritten either way.
            if (checkBox.getVisibility() == 0) {
                String storedKey = checkBox.isChecked() ? password : noKey;
                AppImpl.preferences.put("DEF_PASS_REM", ByteCodec2.encryptWithDefaultKey(storedKey));
            }
            dismiss();
            return;
        }
        super.onClick(view);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.savedValues = null;
        ScanOptions scanOptions = this.options;
        // port stores the list position; the constructor reads it back through ARCHIVE--FORMAT,
        // and populateFormats clamps it to the formats offered.
        scanOptions.port = position;
        // Stored at once, so the next dialog opens on this format even if OK is never pressed.
        AppImpl.preferences.put("ARCHIVE--FORMAT", "" + scanOptions.port);
        ArrayAdapter arrayAdapter = this.formatCombo.popupAdapter;
        // The adapter item's id, not position, drives applyFormat, because ids skip 3 while
        // positions do not.
        applyFormat(((MenuItem2) (arrayAdapter != null ? arrayAdapter.getItem(position) : null)).id);
        // Runs after applyFormat to add or drop the source extension for the new format.
        syncExtension();
    }
}
