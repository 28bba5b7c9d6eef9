/*
 * Turns rename dialog input into a settings Properties and applies it to produce each file's new
 * name. readRenameOptions reads the dialog view, picks a mode number from the selected option id,
 * saves two preferences and passes everything to buildProperties. buildNewName then takes one
 * FileInfo and those settings and forms a name by mode. It expands placeholder tokens through
 * replacePlaceholders, then applies case changes and character removal. A shared AtomicInteger
 * carries the running number for %A across calls, so successive previews draw increasing numbers.
 */
package libs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiEditText;

import java.lang.String;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class RenameHelper {

    public BrowseActivity activity;
    public MessageDialog dialog;
    public MiEditText nameEdit;
    public SafeRadioGroup radioGroup;
    public boolean enabled;
    /**
     * Alternatives list longer tokens before their prefixes (%API and %ABI before %A; %TT and %TN
     * before %T; %DN before %D) so the longer token is tried first. Used with matches(), the text
     * counts only if it contains at least one token.
     */
    public static final Pattern placeholderPattern = Pattern.compile("(.*?)(%API|%ABI|%TT|%TN|%DN|%A|%F|%N|%E|%D|%T|%S|%L|%P|%V|%C)(.*?)");

    /**
     * Returns template unchanged when expand is false; otherwise replaces tokens in a fixed order.
     * Every token except %A is replaced on each call, and %A only when preview is true.
     */
    public static String replacePlaceholders(boolean preview, AtomicInteger index, Properties settings, String template, FileInfo fileInfo, ApplicationInfo appInfo, PackageInfo packageInfo, boolean expand) {
        String result = template;
        if (expand) {
            // The tag query is skipped entirely unless a %TT, %TN or %DN token is present.
            if (template.contains("%TT") || template.contains("%TN") || template.contains("%DN")) {
                ArrayList fields = new ArrayList();
                fields.add(7);
                fields.add(0);
                fields.add(14);
                ArrayList tags = new ArrayList();
                // Any failure leaves tags empty, so the defaults below apply.
                try {
                    if (fileInfo.urlLike) {
                        // Local audio and video files (category 32768 or 65536) use
                        // queryPrimary. Other local files use queryMain, and fall back to the
                        // tagger addon only when that returned nothing.
                        if (fileInfo.blockSize == 32768L || fileInfo.blockSize == 65536L) {
                            tags = Timestamp.queryPrimary(fileInfo, fields, true);
                        } else {
                            tags = Timestamp.queryMain(fileInfo, fields, true);
                            if (tags.size() <= 0 && AddonRegistry.tagger.isAvailable(null)) {
                                tags = Timestamp.queryFallback(fileInfo, fields, true);
                            }
                        }
                    } else if (fileInfo.blockSize == 32768L && "mp3".equalsIgnoreCase(fileInfo.extension)) {
                        // For files that are not urlLike, only an mp3 with blockSize 32768 uses
                        // queryPrimary; others use queryFallback when the tagger addon is
                        // available, and otherwise tags stays empty.
                        tags = Timestamp.queryPrimary(fileInfo, fields, true);
                    } else if (AddonRegistry.tagger.isAvailable(null)) {
                        tags = Timestamp.queryFallback(fileInfo, fields, true);
                    }
                } catch (Throwable ignored) {
                }

                {
                    // Tag positions are fixed: index 0 is the title, 1 the track number and 2 the
                    // disc number. A missing or empty title falls back to the file name, and
                    // missing numbers fall back to "0".
                    if (template.contains("%TT")) {
                        String title;
                        if (tags.size() > 0) {
                            title = (String) tags.get(0);
                        } else {
                            title = "";
                        }

                        result = template.replace("%TT", StringUtils2.isNullOrEmpty(title) ? fileInfo.getFileName() : title);
                    }

                    if (result.contains("%TN")) {
                        String trackNumber;
                        if (tags.size() > 1) {
                            trackNumber = (String) tags.get(1);
                        } else {
                            trackNumber = "";
                        }

                        result = result.replace("%TN", StringUtils2.isNullOrEmpty(trackNumber) ? "0" : trackNumber);
                    }

                    if (result.contains("%DN")) {
                        String discNumber;
                        if (tags.size() > 2) {
                            discNumber = (String) tags.get(2);
                        } else {
                            discNumber = "";
                        }

                        result = result.replace("%DN", StringUtils2.isNullOrEmpty(discNumber) ? "0" : discNumber);
                    }
                }
            }

            // Must run before %A, which would otherwise consume the start of %API and %ABI.
            if (result.contains("%API")) {
                String api;
                if (appInfo != null) {
                    final StringBuilder apiBuilder = new StringBuilder();
                    api = IntFormatter.formatWith(appInfo.targetSdkVersion, "", apiBuilder);
                } else {
                    api = null;
                }

                // Without ApplicationInfo, as for non-APK files from buildNewName, the text NO-API
                // is used.
                result = result.replace("%API", StringUtils2.isNullOrEmpty(api) ? "NO-API" : api);
            }

            if (result.contains("%ABI")) {
                Pattern archivePattern = ZipProvider.ARCHIVE_PATTERN;
                String abi = "unknown";
                try {
                    // Each directory under path + "/lib" whose name starts with an ABI prefix
                    // counts as that ABI. If the listing fails, the result stays "unknown".
                    ArrayList children = ArchiveWalker.listChildren(fileInfo.path + "/lib");
                    int size = children.size();
                    boolean arm = false;
                    boolean arm64 = false;
                    boolean x86 = false;
                    boolean x86_64 = false;
                    boolean mips = false;
                    boolean mips64 = false;
                    for (int position = 0; position < size; position++) {
                        FileInfo child = (FileInfo) children.get(position);
                        if (!child.directory) {
                            continue;
                        }
                        // Longer prefixes are tested first because "arm64-v8a" also starts with
                        // "arm"; the same holds for x86_64 and mips64.
                        if (child.getName().startsWith("arm64")) {
                            arm64 = true;
                        } else if (child.getName().startsWith("arm")) {
                            arm = true;
                        } else if (child.getName().startsWith("x86_64")) {
                            x86_64 = true;
                        } else if (child.getName().startsWith("x86")) {
                            x86 = true;
                        } else if (child.getName().startsWith("mips64")) {
                            mips64 = true;
                        } else if (child.getName().startsWith("mips")) {
                            mips = true;
                        }
                    }

                    // Example: lib dirs arm64-v8a and x86 give "-arm64-v8-x86", and cutting the
                    // leading dash gives "arm64-v8-x86"; no matching dir gives "all", and a failed
                    // listing leaves "unknown".
                    String abis = arm ? "-armeabi" : "";
                    if (arm64) {
                        abis = abis + "-arm64-v8";
                    }
                    if (x86) {
                        abis = abis + "-x86";
                    }
                    if (x86_64) {
                        abis = abis + "-x86_64";
                    }
                    if (mips) {
                        abis = abis + "-mips";
                    }
                    if (mips64) {
                        abis = abis + "-mips64";
                    }

                    if (StringUtils2.isNullOrEmpty(abis)) {
                        abi = "all";
                    } else {
                        abi = abis.substring(1);
                    }
                } catch (Throwable ignored) {
                }

                result = result.replace("%ABI", StringUtils2.isNullOrEmpty(abi) ? "ALL" : abi);
            }

            // Numbering happens only in preview; getAndIncrement makes each expansion take the
            // next number from the shared counter, formatted with the stored NUM_FORMAT.
            if (preview && result.contains("%A")) {
                String numFormat = settings.getProperty(RenameKeys.NUM_FORMAT, null);
                result = result.replace("%A", StringUtils2.formatIndex(index.getAndIncrement(), numFormat));
            }

            // %F is the full name, %N the base name (the whole name for directories) and %E the
            // extension.
            String named = result.replace("%F", fileInfo.fileName)
                    .replace("%N", fileInfo.directory ? fileInfo.fileName : ShareUtils.getBaseName(fileInfo))
                    .replace("%E", fileInfo.extension);
            boolean persian = ResHelper.isPersian;
            long modified = fileInfo.timestamp;
            // Date, time and size values pass through sanitizePath before insertion, and the size
            // string also has ':' turned into '-'. The date comes from SizeFormatter when
            // ResHelper.isPersian is set. %D and %T run only after %DN, %TT and %TN are gone.
            result = named.replace("%D", StringUtils2.sanitizePath(persian ? new SizeFormatter(modified).format() : ResHelper.formatDateOnly(modified, true)))
                    .replace("%T", StringUtils2.sanitizePath(ResHelper.formatTimeOnly(fileInfo.timestamp)))
                    .replace("%S", StringUtils2.sanitizePath(ScreenUtil.formatDecimalSize(2, fileInfo.size).replace(":", "-")));
            if (result.contains("%L")) {
                String appName = PackageHelper.getAppName(appInfo);
                // An empty app name becomes the localized unknown string.
                result = result.replace("%L", StringUtils2.isNullOrEmpty(appName) ? ResHelper.getString(StringResourceIds.unknown) : appName);
            }

            if (result.contains("%P")) {
                // %P, %V and %C fall back to the literal text "null" when package data is missing
                // or empty.
                result = result.replace("%P", packageInfo != null && !StringUtils2.isNullOrEmpty(packageInfo.packageName) ? packageInfo.packageName : "null");
            }

            if (result.contains("%V")) {
                String versionName;
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                } else {
                    versionName = null;
                }

                result = result.replace("%V", StringUtils2.isNullOrEmpty(versionName) ? "null" : versionName);
            }

            if (result.contains("%C")) {
                String versionCode;
                if (packageInfo != null) {
                    versionCode = "" + PackageHelper.getVersionCode(packageInfo);
                } else {
                    versionCode = null;
                }

                result = result.replace("%C", !StringUtils2.isNullOrEmpty(versionCode) ? versionCode : "null");
            }
        }

        return result;
    }

    /**
     * Encodes dialog choices as strings: the case flags as "1"/"0", which buildNewName compares
     * against "1", and the other booleans as "true"/"false". The regex is stored only in mode 3
     * and only in encrypted form, and chars only when non-empty.
     */
    public static Properties buildProperties(final String newName, final String regex, final boolean uppercase, final boolean lowercase, final boolean capitalize, final String removeChars, final int mode, final String numFormat, final boolean multi, final boolean hasPlaceholder, final String startNum, final boolean prefix) {
        final Properties properties = new Properties();
        if (mode == 3) {
            properties.put(RenameKeys.REGEX, ByteCodec2.encryptWithDefaultKey(regex));
        }
        properties.put("uppercase", uppercase ? "1" : "0");
        properties.put("lowercase", lowercase ? "1" : "0");
        properties.put("capitalize", capitalize ? "1" : "0");
        if (!StringUtils2.isNullOrEmpty(removeChars)) {
            properties.put("chars", removeChars);
        }
        properties.put(RenameKeys.MODE, String.valueOf(mode));
        properties.put(RenameKeys.NUM_FORMAT, numFormat);
        properties.put(RenameKeys.MULTI, String.valueOf(multi));
        properties.put(RenameKeys.HAS_PLACEHOLDER, String.valueOf(hasPlaceholder));
        // start_num is stored after parseIntOrDefault, with 1 as the default value.
        properties.put(RenameKeys.START_NUM, String.valueOf(AppContext.parseIntOrDefault(1, startNum)));
        properties.put(RenameKeys.PREFIX, String.valueOf(prefix));
        properties.put("new_name", newName);
        return properties;
    }

    /**
     * Returns the new name, or null when it would be empty, when a regex fails, or, outside
     * preview, when it equals the current name. decrypt is passed on as replacePlaceholders'
     * expand flag, so when it is false no token is expanded.
     */
    public static String buildNewName(final FileInfo fileInfo, final boolean preview, final boolean decrypt, final AtomicInteger index, final Properties settings, final int mode) {
        String string = settings.getProperty("new_name", null);
        // Only non-directory files with an apk extension get package data; for all others both
        // infos stay null, which triggers the fallbacks for %API, %L, %P, %V and %C.
        final boolean equals = !fileInfo.directory && "apk".equalsIgnoreCase(fileInfo.extension);
        PackageInfo packageInfo;
        ApplicationInfo fillApplicationInfo;
        if (equals) {
            packageInfo = PackageHelper.getPackageInfo(fileInfo, 8192);
            fillApplicationInfo = PackageHelper.fillApplicationInfo(packageInfo, fileInfo.path);
        } else {
            final ApplicationInfo applicationInfo = null;
            packageInfo = null;
            fillApplicationInfo = applicationInfo;
        }
        switch (mode) {
            // Replaces the stem and keeps the extension: "song.mp3" with new_name "track" gives
            // "track.mp3"; an empty new_name keeps the old stem.
            case 0: {
                if (StringUtils2.isNullOrEmpty(string)) {
                    string = StringUtils2.stripExtension(fileInfo.fileName);
                }
                string = StringHelper.builderOf(string).append(StringUtils2.isNullOrEmpty(fileInfo.extension) ? "" : ("." + fileInfo.extension)).toString();
                break;
            }
            // Uses new_name as the whole name, or the current name if new_name is empty.
            case 1: {
                if (StringUtils2.isNullOrEmpty(string)) {
                    string = fileInfo.fileName;
                    break;
                }
                break;
            }
            case 2: {
                // Keeps the base name and swaps the extension: new_name "jpg" appends ".jpg", and
                // an empty one leaves the base name with no extension.
                string = ShareUtils.getBaseName(fileInfo) + (StringUtils2.isNullOrEmpty(string) ? "" : StringHelper.concatTwo(".", string));
                break;
            }
            case 3: {
                if (StringUtils2.isNullOrEmpty(string)) {
                    string = "";
                }
                // The stored regex is decrypted and applied with replaceAll to the current name,
                // with new_name as the replacement, so $1-style group references apply; a bad
                // pattern logs and returns null.
                final String property = settings.getProperty(RenameKeys.REGEX);
                if (!StringUtils2.isNullOrEmpty(property)) {
                    try {
                        string = fileInfo.fileName.replaceAll(ByteCodec2.decryptWithMode(property, true), string);
                    }
                    catch (Exception ex) {
                        AppLog.errorTagged("RENAME_REGEX", StringUtils2.describeError(ex));
                        return null;
                    }
                }
                // Mode 3 runs the expansion twice, here and again in the common pass after the
                // switch.
                string = replacePlaceholders(preview, index, settings, string, fileInfo, fillApplicationInfo, packageInfo, decrypt);
                break;
            }
            case 4: {
                // Mode 4 applies only to APK files: it builds the name from package data and
                // appends ".apk", returning null if no name could be built.
                if (fileInfo.directory || !equals) {
                    string = null;
                    break;
                }
                final String buildApkName = PackageHelper.buildApkName(fillApplicationInfo, null, fileInfo.path, false, true);
                if (StringUtils2.isNullOrEmpty(buildApkName)) {
                    return null;
                }
                string = StringHelper.concatStrings(buildApkName, ".apk");
                break;
            }
            default: {
                break;
            }
        }
        String string2 = replacePlaceholders(preview, index, settings, string, fileInfo, fillApplicationInfo, packageInfo, decrypt);
        if (!StringUtils2.isNullOrEmpty(string2)) {
            // The case options run in the order upper, lower, capitalize, so the later one decides
            // when several are set; upper and lower together yield lowercase.
            if ("1".equals(settings.getProperty("uppercase", "0"))) {
                string2 = string2.toUpperCase(Locale.ROOT);
            }
            if ("1".equals(settings.getProperty("lowercase", "0"))) {
                string2 = string2.toLowerCase(Locale.ROOT);
            }
            if ("1".equals(settings.getProperty("capitalize", "0"))) {
                string2 = StringUtils2.capitalizeWords(string2);
            }
            String s = settings.getProperty("chars", "");
            if (!StringUtils2.isNullOrEmpty(s)) {
                // Wraps the characters in brackets to form a regex class: "#@" becomes "[#@]", and
                // every # and @ is removed. A class that fails to compile logs and returns null.
                if (!s.startsWith("[")) {
                    s = "[".concat(s);
                }
                if (!s.endsWith("]")) {
                    s = s.concat("]");
                }
                try {
                    string2 = string2.replaceAll(s, "");
                }
                catch (Exception ex) {
                    AppLog.errorTagged("RENAME_REGEX", StringUtils2.describeError(ex));
                    return null;
                }
            }
        }
        // In preview an unchanged name is still returned; outside preview an unchanged name yields
        // null, as does an empty result in either case.
        if (!StringUtils2.isNullOrEmpty(string2) && (preview || !fileInfo.fileName.equals(string2))) {
            return string2;
        }
        return null;
    }

    /**
     * Returns null when validation fails; otherwise the mode, flags and texts are read from the
     * view and passed to buildProperties.
     */
    public static Properties readRenameOptions(final BrowseActivity browseActivity, final Set set, final int id, final View view) {
        final EditText editText = (EditText)OptionDialog.findView(view, StringResourceIds.enter_name);
        final CheckBox checkBox = (CheckBox)OptionDialog.findView(view, StringResourceIds.uppercase);
        final CheckBox checkBox2 = (CheckBox)OptionDialog.findView(view, StringResourceIds.lowercase);
        final CheckBox checkBox3 = (CheckBox)OptionDialog.findView(view, StringResourceIds.capitalize);
        // The name may be empty only in the regex, auto_rename and extension modes or when a case
        // option is checked; otherwise checkEmpty on the name field decides, and a true result
        // aborts with null.
        if (id != StringResourceIds.regex && id != StringResourceIds.auto_rename && id != StringResourceIds.extension && !checkBox.isChecked() && !checkBox2.isChecked() && !checkBox3.isChecked() && OptionDialog.checkEmpty(browseActivity, editText, StringResourceIds.enter_name)) {
            return null;
        }
        final String appendEditText = TextHelper.appendEditText(editText, new StringBuilder(), "");
        final String appendEditText2 = TextHelper.appendEditText((EditText)OptionDialog.findView(view, StringResourceIds.regex), new StringBuilder(), "");
        final String appendEditText3 = TextHelper.appendEditText((EditText)OptionDialog.findView(view, StringResourceIds.remove_chars), new StringBuilder(), "");
        // hasPlaceholder is true when the name contains at least one token, since matches()
        // requires placeholderPattern to span the whole text.
        final boolean b = !StringUtils2.isNullOrEmpty(appendEditText) && RenameHelper.placeholderPattern.matcher(appendEditText).matches();
        boolean b2 = false;
        if (set.size() > 1) {
            final Iterator<FileInfo> iterator = set.iterator();
            String linkTarget = null;
            int n = 0;
            boolean sameTarget = true;
            // compares the link targets of up to the first 102 items
            while (iterator.hasNext()) {
                final FileInfo next = iterator.next();
                // Items before the first non-null link target are not compared; after it, any
                // different target, null included, ends the scan with sameTarget false.
                if (linkTarget != null && !linkTarget.equals(next.getLinkTarget())) {
                    sameTarget = false;
                    break;
                }
                if (linkTarget == null) {
                    linkTarget = next.getLinkTarget();
                }
                if (n++ <= 100) {
                    continue;
                }
                break;
            }
            // multi is set only when more than one item is selected, the items share a target and
            // the mode is name or full_name.
            b2 = sameTarget && (id == StringResourceIds.name || id == StringResourceIds.full_name);
        }
        int n2 = 0;
        // Mode numbers match buildNewName's switch: name 0, full name 1, extension 2, regex 3, and
        // any other id, such as auto_rename, 4.
        if (id == StringResourceIds.name) {
            n2 = 0;
        }
        else if (id == StringResourceIds.full_name) {
            n2 = 1;
        }
        else if (id == StringResourceIds.extension) {
            n2 = 2;
        }
        else if (id == StringResourceIds.regex) {
            n2 = 3;
        }
        else {
            n2 = 4;
        }
        final String appendEditText4 = TextHelper.appendEditText((EditText)OptionDialog.findView(view, StringResourceIds.increment_num_format), new StringBuilder(), "");
        // The number format and prefix flag are saved to preferences here, even when the returned
        // settings go unused.
        AppImpl.preferences.putString("increment_num_format", appendEditText4);
        final boolean checked = ((CheckBox)OptionDialog.findView(view, StringResourceIds.prefix)).isChecked();
        AppImpl.preferences.putString("increment_num_prefix", String.valueOf(checked));
        return buildProperties(appendEditText, appendEditText2, checkBox.isChecked(), checkBox2.isChecked(), checkBox3.isChecked(), appendEditText3, n2, appendEditText4, b2, b, TextHelper.appendEditText((EditText)OptionDialog.findView(view, StringResourceIds.start_num), new StringBuilder(), ""), checked);
    }
}
