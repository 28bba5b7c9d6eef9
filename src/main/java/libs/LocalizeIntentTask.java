package libs;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.LocalizeActivity;

import java.util.ArrayList;

/**
 * Opcode 0 opens a chooser for the intent. Any other opcode loads the resource files the intent
 * points at.
 */
public final class LocalizeIntentTask implements Runnable {
    public final LocalizeActivity activity;
    public final android.content.Intent intent;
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
                final int status = LocalizeActivity.status;
                try {
                    // A failure to start the chooser is logged and reported with a "failed" toast,
                    // not rethrown.
                    ViewUtils.Msg(this.activity, android.content.Intent.createChooser(this.intent, ResHelper.Add(StringResourceIds.mail_to)), null);
                } catch (Throwable t) {
                    AppLog.errorTagged("LocalizeAct", StringUtils2.Set(t));
                    Toaster.showMessage(StringResourceIds.failed);
                }
            }
            break;
            default: {
                final ArrayList list = this.activity.resources;
                final int status = LocalizeActivity.status;
                final ArrayList list2 = this.activity.parentResources;
                // This branch must run on an InterruptibleThread, or the cast throws.
                final InterruptibleThread interruptibleThread = (InterruptibleThread) Thread.currentThread();
                android.net.Uri uri = ViewUtils.getIntentUri(this.intent);
                final ArrayList intentUris = BaseActivity.getIntentUris(this.intent);
                // A single URI in the intent's extras replaces the intent's own data URI.
                if (intentUris != null && intentUris.size() > 0 && intentUris.size() == 1) {
                    uri = UrlParams.parse((java.lang.String) intentUris.get(0));
                }
                java.lang.String s;
                compute: {
                    // Without a URI, a failure message is shown and nothing is loaded.
                    if (uri == null) {
                        AppLog.errorTagged("LocalizeAct", "No file!");
                        s = ResHelper.Add(StringResourceIds.failed);
                    } else {
                        FileInfo buildItemFromIntent = BaseActivity.buildItemFromIntent(this.intent, uri, false);
                        this.activity.Uniform = this.intent.getBooleanExtra("internal", false);
                        if (this.intent.hasExtra("locale")) {
                            this.activity.Sierra = this.intent.getStringExtra("locale");
                        }
                        // If the thread has been interrupted, loading is skipped and the result
                        // stays null, so no error is shown.
                        if (!interruptibleThread.isInterrupted()) {
                            if (!buildItemFromIntent.One) {
                                switch (buildItemFromIntent.Two) {
                                    case "strings.xml":
                                    case "arrays.xml":
                                    case "plurals.xml": {
                                        // A single resource file: work on its "values" folder instead
                                        final FileInfo context = buildItemFromIntent.View().Context(buildItemFromIntent.Link());
                                        if (context.Two.startsWith("values")) {
                                            // Victor keeps the chosen file's name, so the matching
                                            // entry can be preselected later.
                                            this.activity.Victor = buildItemFromIntent.Two;
                                            buildItemFromIntent = context;
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            // This is a reference comparison. The lists are reloaded only when a
                            // different base file arrives, and they are cleared before loading, so
                            // an early exit leaves them empty.
                            if (this.activity.baseFile != buildItemFromIntent) {
                                this.activity.baseFile = buildItemFromIntent;
                                list.clear();
                                list2.clear();
                                // A "mil" extension always takes the entry-walking branch below.
                                final boolean skipTranslation = this.activity.skipTranslation = "mil".equalsIgnoreCase(this.activity.baseFile.Xi);
                                if (!this.activity.baseFile.One && !skipTranslation) {
                                    LocalizeActivity.hideFirstColumn = false;
                                    final ResourceFile link2 = this.activity.Link(this.activity.baseFile);
                                    if (link2 != null) {
                                        list.add(0, link2);
                                        if (link2.file.Two.equals(this.activity.Victor)) {
                                            // Whiskey is the index of the entry to open first.
                                            this.activity.Whiskey = 0;
                                        }
                                        list2.add(0, this.activity.Node(this.activity.baseFile, link2.content));
                                    }
                                    if (link2 == null) {
                                        s = ResHelper.Add(StringResourceIds.not_supported);
                                        break compute;
                                    }
                                    if (StringUtils2.String(this.activity.Sierra)) {
                                        final java.lang.String context2 = StringUtils2.Context(this.activity.baseFile.Link(), false, false);
                                        // Takes the locale from the folder name: "values-de" gives
                                        // "de".
                                        if (context2.startsWith("values-")) {
                                            this.activity.Sierra = context2.substring(7);
                                        }
                                    }
                                } else {
                                    LocalizeActivity.hideFirstColumn = true;
                                    try {
                                        final ArrayList<FileInfo> list3 = new ArrayList<FileInfo>();
                                        // Collects the base file's entries and sorts them before
                                        // pairing resources.
                                        ArchiveWalker.Call(this.activity.baseFile.Three, new ItemCollector(list3, (byte) 4));
                                        new ItemComparator(new ListConfig(3)).sortList(list3);
                                        java.lang.String s2 = this.activity.baseFile.Item();
                                        int n = 0;
                                        for (final FileInfo fileInfo : list3) {
                                            // Entries with One set only update the folder name s2,
                                            // which is checked for the "values" prefix afterwards.
                                            if (fileInfo.One) {
                                                s2 = fileInfo.Two;
                                            } else {
                                                final ResourceFile link = this.activity.Link(fileInfo);
                                                if (link != null) {
                                                    list.add(n, link);
                                                    if (link.file.Two.equals(this.activity.Victor)) {
                                                        this.activity.Whiskey = n;
                                                    }
                                                    list2.add(n, this.activity.Node(fileInfo, link.content));
                                                }
                                                // n advances for every non-One entry, even when no
                                                // resource is produced.
                                                ++n;
                                            }
                                        }
                                        if (!s2.startsWith("values")) {
                                            s = ResHelper.Add(StringResourceIds.not_supported);
                                            break compute;
                                        }
                                        // Only names longer than "values-" yield a locale, so
                                        // "values" alone leaves Sierra unchanged.
                                        if (StringUtils2.String(this.activity.Sierra) && s2.length() > 7) {
                                            this.activity.Sierra = s2.substring(7);
                                        }
                                    } catch (Throwable t2) {
                                        // Any failure during the walk becomes the message shown to
                                        // the user.
                                        s = StringUtils2.Set(t2);
                                        break compute;
                                    }
                                }
                                // "xx" is used when no locale is known. Otherwise Sierra needs at
                                // least two characters for the substring.
                                if (StringUtils2.String(this.activity.Sierra)) {
                                    this.activity.Sierra = "xx";
                                } else {
                                    this.activity.Tango = ResHelper.Work(this.activity.Sierra.substring(0, 2));
                                }
                                this.activity.Add(this.activity.Whiskey);
                            }
                        }
                        // A null result means success; any message is shown by the UI task.
                        s = null;
                    }
                }
                this.activity.runOnUiThread(new UiActionTask(this.activity, s, (byte) 15));
            }
            break;
        }
    }
}
