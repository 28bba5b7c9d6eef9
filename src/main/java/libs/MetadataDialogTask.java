/*
 * Builds and shows one of three metadata editing dialogs, chosen by kind, from a positional Object
 * array of current values. Each branch casts the entries it needs and fills a MessageDialog with
 * edit fields and tappable date values. It then installs a save listener that receives those
 * fields, the date holders, the array, the file set, the dialog and the callback. Dates live in
 * AtomicLong holders that are handed both to the TimeFieldClickListener for that value and to the
 * save listener. Any Throwable inside a branch's try block is logged and reported with a failure
 * toast instead of a dialog.
 */
package libs;

import android.app.Activity;
import android.widget.TextView;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicLong;

public final class MetadataDialogTask implements Runnable {
    public final Activity activity;
    public final DialogHost host;
    public final Action4 callback;
    public final HashSet files;
    public final TagEditorView params;
    public final java.lang.Object[] args;
    /**
     * Selects the branch in run: 0 and 1 have their own layouts, and any other value builds the
     * layout with the language combo and the ISBN/ASIN fields.
     */
    public final byte kind;

    /**
     * Fixes kind to 1, the layout whose dates arrive as Calendar values.
     */
    public MetadataDialogTask(DialogHost host, Activity act, TagEditorView params, java.lang.Object[] args,
            HashSet files, FileInfo file, java.lang.String path, Action4 callback) {
        kind = 1;
        this.host = host;
        this.activity = act;
        this.params = params;
        this.args = args;
        this.files = files;
        this.callback = callback;
    }

    /**
     * Used for kind 0 and for the default layout; kind is taken from the caller.
     */
    public MetadataDialogTask(DialogHost host, Activity act, TagEditorView params, java.lang.Object[] args,
            HashSet files, FileInfo file, Action4 callback, byte kind) {
        this.kind = kind;
        this.host = host;
        this.activity = act;
        this.params = params;
        this.args = args;
        this.files = files;
        this.callback = callback;
    }

    /**
     * Runs only the branch for kind; each branch ends in break, so one call builds at most one
     * dialog.
     */
    @Override
    public final void run() {
        switch (kind) {
            // Expects args1 entries 1 to 10, with index 1 a String and 8 to 10 Dates, plus an
            // optional byte array at 15; a wrong type or a shorter array throws and ends in the
            // catch below.
            case 0: {
                DialogHost dialogHost1 = this.host;
                final Activity activity1 = this.activity;
                final TagEditorView params1 = this.params;
                java.lang.Object[] args1 = this.args;
                HashSet files1 = this.files;
                final Action4 action41 = this.callback;
                java.lang.String pathTmp = null;
                java.lang.String trackTmp = null;
                java.lang.String albumTmp = null;
                java.lang.String descTmp = null;
                java.lang.String publiTmp = null;
                java.lang.String contTmp = null;
                java.lang.String authTmp = null;
                Date pubDate = null;
                Date modDate = null;
                Date creaDate = null;
                try {
                    pathTmp = (java.lang.String) args1[1];
                    trackTmp = args1[2] == null ? null : (java.lang.String) args1[2];
                    albumTmp = args1[3] == null ? null : (java.lang.String) args1[3];
                    descTmp = args1[4] == null ? null : (java.lang.String) args1[4];
                    publiTmp = args1[5] == null ? null : (java.lang.String) args1[5];
                    contTmp = args1[6] == null ? null : (java.lang.String) args1[6];
                    authTmp = args1[7] == null ? null : (java.lang.String) args1[7];
                    long now0 = java.lang.System.currentTimeMillis();
                    Date date1 = new Date(now0);
                    // All missing dates share one Date of the current time; e.g. a null args1[9]
                    // shows the moment the dialog was opened.
                    pubDate = args1[8] == null ? date1 : (Date) args1[8];
                    modDate = args1[9] == null ? date1 : (Date) args1[9];
                    creaDate = args1[10] == null ? date1 : (Date) args1[10];
                    // The dialog is built on AppContext.currentActivity, not on activity1, which
                    // goes only to showDialog and the listeners.
                    BaseActivity current = AppContext.currentActivity;
                    final MessageDialog ok = new MessageDialog(current, ResHelper.getString(StringResourceIds.metadata), null, 0);

                    // decode the optional thumbnail bytes into a square preview
                    int thumbSize = ScreenUtil.dpUnit * 27;
                    final ImageHolder thumb = new ImageHolder();
                    // The thumbnail entry is read only when the array has more than 15 elements;
                    // the bytes are decoded with thumbSize as both target width and height (54
                    // when dpUnit is 2), and absent bytes or a null decode leave thumb.image null.
                    byte[] thumbBytes = args1.length > 15 ? (byte[]) args1[15] : null;
                    DecodeOptions options = new DecodeOptions();
                    BitmapHolder decoded = thumbBytes == null ? null
                            : ImageUtils.decodeWith(options, new ByteArraySource(thumbBytes), thumbBytes.length, null,
                                    thumbSize, thumbSize, ImageUtils.defaultFormat, 1, null);
                    thumb.image = decoded != null ? decoded.bitmap : null;
                    // showDialog receives the dialog and the thumbnail holder before any field is
                    // added and before show() is called at the end.
                    dialogHost1.showDialog(activity1, ok, thumb, true);

                    final MiEditText metaTitle = ok.addEditText(StringResourceIds.meta_title, trackTmp);
                    final MiEditText metaAlbum = ok.addEditText(StringResourceIds.meta_subject, albumTmp);
                    final MiEditText author = ok.addEditText(StringResourceIds.author, authTmp);
                    final MiEditText metaArtist = ok.addEditText(StringResourceIds.meta_publisher, publiTmp);
                    final MiEditText contributor = ok.addEditText(StringResourceIds.contributor, contTmp);
                    final MiEditText descr = ok.addEditText(StringResourceIds.descr, descTmp);
                    descr.setMinLines(2);
                    descr.setMaxLines(15);

                    ok.addLabel(9, ResHelper.getString(StringResourceIds.publicated) + ":");
                    // The same AtomicLong goes to the click listener and to MetadataSaveTask, so
                    // both work on one shared value for this date.
                    final AtomicLong publiDate = new AtomicLong(pubDate.getTime());
                    final TextView publiDateView = ok.addValueView(10, ResHelper.formatDate(publiDate.get(), true, true));
                    publiDateView.setOnClickListener(new TimeFieldClickListener(dialogHost1, activity1, publiDate, publiDateView, (byte) 2));

                    ok.addLabel(11, ResHelper.getString(StringResourceIds.modified) + ":");
                    final AtomicLong modDateL = new AtomicLong(modDate.getTime());
                    final TextView modDateView = ok.addValueView(12, ResHelper.formatDate(modDateL.get(), true, true));
                    modDateView.setOnClickListener(new TimeFieldClickListener(dialogHost1, activity1, modDateL, modDateView, (byte) 3));

                    ok.addLabel(13, ResHelper.getString(StringResourceIds.created) + ":");
                    final AtomicLong creaDateL = new AtomicLong(creaDate.getTime());
                    final TextView creaDateView = ok.addValueView(14, ResHelper.formatDate(creaDateL.get(), true, true));
                    creaDateView.setOnClickListener(new TimeFieldClickListener(dialogHost1, activity1, creaDateL, creaDateView, (byte) 4));

                    // now0 is passed alongside the three date holders; the task is bound as
                    // okListener, so it runs when the save button is pressed.
                    final MetadataSaveTask task = new MetadataSaveTask(dialogHost1, files1, args1, metaTitle, metaAlbum, descr,
                            metaArtist, contributor, author, publiDate, now0, modDateL, creaDateL, thumb, ok, activity1,
                            params1, action41);
                    OptionDialog dialog0 = ok;
                    dialog0.okListener = task;
                    dialog0.setOkLabelById(StringResourceIds.save);
                    dialog0.setCancelable(true);
                    dialog0.show();
                } catch (Throwable th) {
                    // Any failure, including a wrong entry type or a too short args1, ends here
                    // with a logged message and a failure toast.
                    AppLog.errorTagged("META_HELPER", "Metadata PDF NULL!");
                    Toaster.cancel();
                    Toaster.show(StringResourceIds.failed);
                }
                break;
            }
            // Expects args2 entries 2 to 11, all Strings except Calendars at 4 and 5; index 6
            // fills the title and 11 the author.
            case 1: {
                DialogHost dialogHost2 = this.host;
                final Activity activity2 = this.activity;
                final TagEditorView params2 = this.params;
                java.lang.Object[] args2 = this.args;
                HashSet files2 = this.files;
                final Action4 action42 = this.callback;
                java.lang.String trackTmp = null;
                java.lang.String albumTmp = null;
                java.lang.String descTmp = null;
                java.lang.String keysTmp = null;
                java.lang.String toolTmp = null;
                java.lang.String prodTmp = null;
                java.lang.String tmp4 = null;
                java.lang.String tmp3 = null;

                Calendar creaCal = null;
                Calendar modCal = null;
                try {
                    tmp3 = (java.lang.String) args2[2];
                    albumTmp = args2[3] == null ? null : (java.lang.String) args2[3];
                    creaCal = args2[4] == null ? null : (Calendar) args2[4];
                    modCal = args2[5] == null ? null : (Calendar) args2[5];
                    trackTmp = args2[6] == null ? null : (java.lang.String) args2[6];
                    descTmp = args2[7] == null ? null : (java.lang.String) args2[7];
                    toolTmp = args2[8] == null ? null : (java.lang.String) args2[8];
                    prodTmp = args2[9] == null ? null : (java.lang.String) args2[9];
                    keysTmp = args2[10] == null ? null : (java.lang.String) args2[10];
                    tmp4 = args2[11] == null ? null : (java.lang.String) args2[11];
                    // Unlike the other branches, this dialog is built on activity2 rather than on
                    // AppContext.currentActivity.
                    final MessageDialog ok = new MessageDialog(activity2, ResHelper.getString(StringResourceIds.metadata), null, 0);
                    final MiEditText metaTitle = ok.addEditText(StringResourceIds.meta_title, trackTmp);
                    final MiEditText subject = ok.addEditText(StringResourceIds.meta_subject, albumTmp);
                    final MiEditText author = ok.addEditText(StringResourceIds.author, tmp4);
                    final MiEditText descr = ok.addEditText(StringResourceIds.descr, descTmp);
                    descr.setMinLines(2);
                    descr.setMaxLines(15);
                    final MiEditText tool = ok.addEditText(StringResourceIds.tool, toolTmp);
                    final MiEditText producer = ok.addEditText(StringResourceIds.producer, prodTmp);
                    final MiEditText keywords = ok.addEditText(StringResourceIds.keywords, keysTmp);
                    long now0 = java.lang.System.currentTimeMillis();
                    ok.addLabel(9, ResHelper.getString(StringResourceIds.created) + ":");
                    // A null Calendar falls back to now0, so both dates show the opening time when
                    // the array has none.
                    AtomicLong creaDate = new AtomicLong(creaCal == null ? now0 : creaCal.getTimeInMillis());
                    final TextView creaDateView = ok.addValueView(10, ResHelper.formatDate(creaDate.get(), true, true));
                    creaDateView.setOnClickListener(new TimeFieldClickListener(dialogHost2, activity2, creaDate, creaDateView, (byte) 6));

                    // Both date labels use id 9, while their value views use 10 and 11.
                    ok.addLabel(9, ResHelper.getString(StringResourceIds.modified) + ":");
                    AtomicLong modDate = new AtomicLong(modCal == null ? now0 : modCal.getTimeInMillis());
                    final TextView modDateView = ok.addValueView(11, ResHelper.formatDate(modDate.get(), true, true));
                    modDateView.setOnClickListener(new TimeFieldClickListener(dialogHost2, activity2, modDate, modDateView, (byte) 7));

                    // PdfMetadataSaveTask gets both date holders and now0, so dates changed
                    // through the pickers are read from the same AtomicLong objects.
                    final PdfMetadataSaveTask task1 = new PdfMetadataSaveTask(dialogHost2, files2, args2, subject, creaDate,
                            now0, modDate, metaTitle, descr, tool, producer, keywords, author, ok, activity2, params2,
                            action42);
                    ok.okListener = task1;
                    ok.setOkLabelById(StringResourceIds.save);
                    ok.setCancelable(true);
                    // With dismissOnOk off, pressing save does not close the dialog by itself; the
                    // dialog is handed to the task as ok.
                    ok.dismissOnOk = false;
                    ok.show();
                } catch (Throwable th) {
                    // Unlike kind 0, the log line here appends the stack trace before the failure
                    // toast is shown.
                    AppLog.errorTagged("META_HELPER", "Metadata PDF NULL! > " + StringUtils2.getStackTrace(th));
                    Toaster.cancel();
                    Toaster.show(StringResourceIds.failed);
                }
                break;
            }
            // Any other kind expects args3 entries 2 to 19, with byte arrays at 4 and 5, a Date at
            // 7 and a List of language Strings at 19.
            default: {
                DialogHost dialogHost3 = this.host;
                final Activity activity3 = this.activity;
                final TagEditorView params3 = this.params;
                java.lang.Object[] args3 = this.args;
                HashSet files3 = this.files;
                final Action4 callback1 = this.callback;
                BaseActivity current = AppContext.currentActivity;
                // The dialog is created before the try block, so a failure while constructing it
                // is not caught by the handler below.
                MessageDialog messageDialog = new MessageDialog(current, ResHelper.getString(StringResourceIds.metadata), null, 0);
                try {
                    final java.lang.String ftype = (java.lang.String) args3[2];
                    final java.lang.String desc = args3[3] == null ? null : (java.lang.String) args3[3];
                    final byte[] thumb = args3[4] == null ? null : (byte[]) args3[4];
                    final byte[] cover = args3[5] == null ? null : (byte[]) args3[5];
                    java.lang.String lang = args3[6] == null ? null : (java.lang.String) args3[6];
                    long now0 = java.lang.System.currentTimeMillis();
                    // A null publication date becomes the current time taken as now0, the same
                    // value passed to the save listener.
                    final Date test0 = args3[7] == null ? new Date(now0) : (Date) args3[7];
                    final java.lang.String isbn = args3[8] == null ? null : (java.lang.String) args3[8];
                    java.lang.String asin = args3[9] == null ? null : (java.lang.String) args3[9];
                    java.lang.String author = args3[10] == null ? null : (java.lang.String) args3[10];

                    final java.lang.String subject = args3[11] == null ? null : (java.lang.String) args3[11];
                    final java.lang.String descr = args3[12] == null ? null : (java.lang.String) args3[12];
                    java.lang.String cont = args3[13] == null ? null : (java.lang.String) args3[13];
                    java.lang.String publ = args3[14] == null ? null : (java.lang.String) args3[14];
                    java.lang.String rev = args3[15] == null ? null : (java.lang.String) args3[15];
                    java.lang.String rights = args3[16] == null ? null : (java.lang.String) args3[16];
                    java.lang.String source = args3[17] == null ? null : (java.lang.String) args3[17];
                    java.lang.String imprint = args3[18] == null ? null : (java.lang.String) args3[18];

                    // langs must be non-null and hold only Strings: a null list fails at indexOf
                    // and another element type fails in toArray, and both end in the catch.
                    final java.util.List langs = (java.util.List) args3[19];
                    // Selects the index of lang in langs, and Math.max turns the -1 for a null or
                    // unlisted language into 0; e.g. "fr" in [en, de, fr] selects 2, while "es"
                    // selects 0. The combo width is ten times padding10.
                    final MiCombo comboLanguage = messageDialog.addComboBoxItems(StringResourceIds.locale,
                            Math.max(langs.indexOf(lang), 0), (java.lang.String[]) langs.toArray(new java.lang.String[0]),
                            ScreenUtil.padding10 * 10, false, null, false);
                    final MiEditText title = messageDialog.addEditText(StringResourceIds.meta_title, desc);
                    final MiEditText metaAuthor = messageDialog.addEditText(StringResourceIds.author, author);
                    final MiEditText metaSubject = messageDialog.addEditText(StringResourceIds.meta_subject, subject);
                    final MiEditText descriptionField = messageDialog.addEditText(StringResourceIds.descr, descr);
                    descriptionField.setMinLines(2);
                    descriptionField.setMaxLines(15);

                    final MiEditText contributor = messageDialog.addEditText(StringResourceIds.contributor, cont);
                    final MiEditText publisher = messageDialog.addEditText(StringResourceIds.meta_publisher, publ);
                    final MiEditText review = messageDialog.addEditText(StringResourceIds.meta_review, rev);
                    review.setMinLines(2);
                    review.setMaxLines(15);

                    final MiEditText rights1 = messageDialog.addEditText(StringResourceIds.meta_rights, rights);
                    final MiEditText source1 = messageDialog.addEditText(StringResourceIds.meta_source, source);
                    final MiEditText imprint1 = messageDialog.addEditText(StringResourceIds.meta_imprint, imprint);
                    messageDialog.addLabel(9, ResHelper.getString(StringResourceIds.publicated) + ":");
                    final AtomicLong publiDate1 = new AtomicLong(test0.getTime());
                    final TextView publiDateView1 = messageDialog.addValueView(10, ResHelper.formatDate(publiDate1.get(), true, true));
                    publiDateView1.setOnClickListener(new TimeFieldClickListener(dialogHost3, activity3, publiDate1, publiDateView1, (byte) 5));
                    // The ISBN and ASIN fields are added with tags 111 and 222 and passed to the
                    // save listener.
                    final MiEditText isbn1 = messageDialog.addTaggedEditText("ISBN", 111, isbn);
                    final MiEditText asin1 = messageDialog.addTaggedEditText("ASIN", 222, asin);
                    // The listener receives every field, the combo, the date holder, now0 and the
                    // dialog; as okListener it runs on save.
                    final BatchTaskClickListener task2 = new BatchTaskClickListener(dialogHost3, files3, args3, title, comboLanguage,
                            publiDate1, now0, isbn1, asin1, metaAuthor, metaSubject, descriptionField, contributor,
                            publisher, review, rights1, source1, imprint1, messageDialog, activity3, params3, callback1);
                    messageDialog.okListener = task2;
                    messageDialog.setOkLabelById(StringResourceIds.save);
                    messageDialog.setCancelable(true);
                    messageDialog.show();
                } catch (Throwable e) {
                    // Logs the stack trace under META_HELPER, then cancels any visible toast
                    // before showing the failure message.
                    AppLog.errorFormat("META_HELPER", "METADATA", StringUtils2.getStackTrace(e));
                    Toaster.cancel();
                    Toaster.show(StringResourceIds.failed);
                }
                break;
            }
        }
    }
}
