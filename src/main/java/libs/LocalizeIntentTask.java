/*
 * Runs one of two jobs for the localize screen, chosen by an opcode. Opcode 0 opens a mail chooser
 * for the stored intent. Any other opcode works off the UI thread on an interruptible thread: it
 * resolves the file named by the intent, fills the activity's resource list and the parallel list
 * of localized counterparts, and works out the locale code and text direction. That job then
 * always posts a UI task carrying either null or an error message.
 */
package libs;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.LocalizeActivity;

import java.util.ArrayList;

public final class LocalizeIntentTask implements Runnable {
    public final LocalizeActivity activity;
    public final android.content.Intent intent;
    /**
     * 0 sends the intent through a chooser; any other value loads the resources.
     */
    public final byte opcode;

    public LocalizeIntentTask(final LocalizeActivity snap, final android.content.Intent intent, final byte b) {
        this.opcode = b;
        this.activity = snap;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                try {
                    ViewUtils.startActivity(this.activity, android.content.Intent.createChooser(this.intent, ResHelper.getString(StringResourceIds.mail_to)), null);
                } catch (Throwable t) {
                    AppLog.errorTagged("LocalizeAct", StringUtils2.describe(t));
                    // A failed launch is logged and only a short "failed" message is shown.
                    Toaster.showMessage(StringResourceIds.failed);
                }
            }
            break;
            default: {
                // Both lists are filled in step: index i of the second holds the localized
                // counterpart of entry i in the first.
                final ArrayList list = this.activity.resources;
                final ArrayList list2 = this.activity.parentResources;
                // The cast needs this task to run on an InterruptibleThread; any other thread type
                // throws here.
                final InterruptibleThread interruptibleThread = (InterruptibleThread) Thread.currentThread();
                android.net.Uri uri = ViewUtils.getIntentUri(this.intent);
                final ArrayList intentUris = BaseActivity.getIntentUris(this.intent);
                // Exactly one extra URI overrides the intent's own URI; zero or several keep the
                // original.
                if (intentUris != null && intentUris.size() > 0 && intentUris.size() == 1) {
                    uri = UrlParams.parse((java.lang.String) intentUris.get(0));
                }
                java.lang.String s;
                // Each failure sets s and leaves the block; s stays null only on success, and the
                // posting below runs in every case.
                compute: {
                    if (uri == null) {
                        AppLog.errorTagged("LocalizeAct", "No file!");
                        s = ResHelper.getString(StringResourceIds.failed);
                    } else {
                        FileInfo buildItemFromIntent = BaseActivity.buildItemFromIntent(this.intent, uri, false);
                        this.activity.isSystemLocale = this.intent.getBooleanExtra("internal", false);
                        if (this.intent.hasExtra("locale")) {
                            this.activity.localeCode = this.intent.getStringExtra("locale");
                        }
                        // An interrupted thread skips the reload but still reports success.
                        if (!interruptibleThread.isInterrupted()) {
                            if (!buildItemFromIntent.directory) {
                                switch (buildItemFromIntent.getFileName()) {
                                    case "strings.xml":
                                    case "arrays.xml":
                                    case "plurals.xml": {
                                        // A single resource file: work on its "values" folder instead
                                        final FileInfo context = buildItemFromIntent.getArchiveOptions().getItem(buildItemFromIntent.getParentPath());
                                        if (context.getFileName().startsWith("values")) {
                                            // lastLocale keeps the chosen file's name, so the matching
                                            // entry can be preselected later.
                                            this.activity.lastLocale = buildItemFromIntent.getFileName();
                                            buildItemFromIntent = context;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            // Compared by reference, so the lists are rebuilt only for a different
                            // FileInfo object; the same object keeps the current lists and
                            // selection.
                            if (this.activity.baseFile != buildItemFromIntent) {
                                this.activity.baseFile = buildItemFromIntent;
                                list.clear();
                                list2.clear();
                                // A "mil" extension, in any letter case, is walked like a folder
                                // instead of read as one resource file.
                                final boolean skipTranslation = this.activity.skipTranslation = "mil".equalsIgnoreCase(this.activity.baseFile.extension);
                                if (!this.activity.baseFile.directory && !skipTranslation) {
                                    LocalizeActivity.hideFirstColumn = false;
                                    // A single file gives at most one entry, put at index 0.
                                    final LocaleResource link2 = this.activity.detectResource(this.activity.baseFile);
                                    if (link2 != null) {
                                        list.add(0, link2);
                                        if (link2.file.getFileName().equals(this.activity.lastLocale)) {
                                            // count is the index of the entry to open first.
                                            this.activity.count = 0;
                                        }
                                        list2.add(0, this.activity.findLocalizedResource(this.activity.baseFile, link2.type));
                                    }
                                    if (link2 == null) {
                                        s = ResHelper.getString(StringResourceIds.not_supported);
                                        break compute;
                                    }
                                    if (StringUtils2.isEmpty(this.activity.localeCode)) {
                                        // The locale comes from the parent folder, e.g.
                                        // "values-fr" gives "fr" because "values-" is 7 characters
                                        // long.
                                        final java.lang.String context2 = StringUtils2.getNameSegment(this.activity.baseFile.getParentPath(), false, false);
                                        if (context2.startsWith("values-")) {
                                            this.activity.localeCode = context2.substring(7);
                                        }
                                    }
                                } else {
                                    // Folders and "mil" files are walked and every recognised
                                    // resource is collected.
                                    LocalizeActivity.hideFirstColumn = true;
                                    try {
                                        final ArrayList<FileInfo> list3 = new ArrayList<FileInfo>();
                                        ArchiveWalker.walk(this.activity.baseFile.path, new ItemCollector(list3, (byte) 4));
                                        // Sorting decides both the index order of the entries and
                                        // which folder name s2 ends on.
                                        new ItemComparator(new ListConfig(3)).sortList(list3);
                                        // s2 starts as the base name, so a walk with no folder
                                        // entries checks the base name itself.
                                        java.lang.String s2 = this.activity.baseFile.getFileName();
                                        int n = 0;
                                        for (final FileInfo fileInfo : list3) {
                                            // Directory entries only update the folder name s2,
                                            // which is checked for the "values" prefix afterwards.
                                            if (fileInfo.directory) {
                                                s2 = fileInfo.getFileName();
                                            } else {
                                                final LocaleResource link = this.activity.detectResource(fileInfo);
                                                if (link != null) {
                                                    list.add(n, link);
                                                    if (link.file.getFileName().equals(this.activity.lastLocale)) {
                                                        this.activity.count = n;
                                                    }
                                                    list2.add(n, this.activity.findLocalizedResource(fileInfo, link.type));
                                                    // n is the next resource's index in the lists.
                                                    ++n;
                                                }
                                            }
                                        }
                                        if (!s2.startsWith("values")) {
                                            s = ResHelper.getString(StringResourceIds.not_supported);
                                            break compute;
                                        }
                                        // Only names longer than "values-" yield a locale, so
                                        // "values" alone leaves the locale code unchanged.
                                        if (StringUtils2.isEmpty(this.activity.localeCode) && s2.length() > 7) {
                                            this.activity.localeCode = s2.substring(7);
                                        }
                                    } catch (Throwable t2) {
                                        s = StringUtils2.describe(t2);
                                        break compute;
                                    }
                                }
                                // "xx" is used when no locale is known. Otherwise the locale code needs at
                                // least two characters for the substring.
                                if (StringUtils2.isEmpty(this.activity.localeCode)) {
                                    this.activity.localeCode = "xx";
                                } else {
                                    // Only the first two characters are checked, so "ar-rEG" is
                                    // tested as "ar".
                                    this.activity.rtlDetected = ResHelper.isRtlLanguage(this.activity.localeCode.substring(0, 2));
                                }
                                // Opens the entry at count, which is the last-used file when it
                                // was found, otherwise whatever count already held.
                                this.activity.selectResource(this.activity.count);
                            }
                        }
                        s = null;
                    }
                }
                // Opcode 15 hands s back to the activity on the UI thread, where null means the
                // load went through.
                this.activity.runOnUiThread(new UiActionTask(this.activity, s, (byte) 15));
            }
            break;
        }
    }
}
