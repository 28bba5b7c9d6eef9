/*
 * Gathers metadata for one file and shows it as styled text. Mode 0 opens the file as an archive
 * and lists encryption, method and header details. Any other mode parses the file as XML and lists
 * a book title and author. Both paths build an Editable, abort with InterruptedException if the
 * dialog was cancelled, and otherwise post the text to the activity's UI thread through a
 * PlayerTask2.
 */
package libs;

import android.app.Activity;
import android.text.Editable;

import exceptions.EncryptedException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public final class MetadataCallback implements DialogAction {
    public final byte mode;
    public final DialogHost host;
    public final FileInfo file;
    public final Activity activity;

    public MetadataCallback(DialogHost host, FileInfo file, Activity activity, byte mode) {
        this.mode = mode;
        this.host = host;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public final void onResult(ActionResult result) {
        ArchiveOptions value;
        switch (mode) {
            case 0:
                // The accent colour is read once and used for every value span in this pass.
                final int accentColor = host.accentColor;

                try {
                    Editable editable = Editable.Factory.getInstance().newEditable("");
                    value = null;
                    // The archive addon's support check picks how the file is opened:
                    // ConnectionManager.resolve when it reports unsupported, otherwise
                    // ArchiveFileSystemEntry.openArchive with an empty string.
                    if (!AddonRegistry.archive.isSupported(null)) {
                        value = ConnectionManager.resolve(file.path, null, true, true);
                    } else {
                        value = ArchiveFileSystemEntry.openArchive(file, "");
                    }
                    try {
                        // Only ArchiveFileSystemEntry and ZipProvider results add lines. Any other
                        // result leaves the text empty, yet it is still posted below.
                        if (value instanceof ArchiveFileSystemEntry) {
                            ArchiveHeader header = ((ArchiveFileSystemEntry) value).loadHeader();
                            // For this type, encryption is reported from whether a password is
                            // set, not from a header flag.
                            boolean isEncrypted = !StringUtils.isEmpty(((ArchiveFileSystemEntry) value).password);
                            editable.append("Encrypted: ").append(
                                    DialogHost.styleText(
                                            accentColor,
                                            ResHelper.getString(isEncrypted ? StringResourceIds.yes : StringResourceIds.no)
                                    )
                            ).append("\n");
                            // Each header line is added only when its value is present: a
                            // non-empty string, or a count above zero.
                            if (!StringUtils.isEmpty(header.methodName)) {
                                editable.append("Method: ").append(DialogHost.styleText(accentColor, header.methodName)).append("\n");
                            }
                            if (!StringUtils.isEmpty(header.dictionarySize)) {
                                editable.append("Dictionary size: ").append(DialogHost.styleText(accentColor, header.dictionarySize)).append("\n");
                            }
                            if (header.wordSize > 0) {
                                editable.append("Word size: ").append(DialogHost.styleText(accentColor, String.valueOf(header.wordSize))).append("\n");
                            }
                            if (header.headerCount > 0L) {
                                editable.append("Headers: ").append(DialogHost.styleText(accentColor, String.valueOf(header.headerCount))).append("\n");
                            }
                            if (!StringUtils.isEmpty(header.comment)) {
                                editable.append("Comment: ").append(DialogHost.styleText(accentColor, header.comment)).append("\n");
                            }
                        } else if (value instanceof ZipProvider) {
                            ArchiveHeader header = ((ZipProvider) value).getHeader();
                            StringUtils.isEmpty(((ZipProvider) value).password);
                            // For zip results, encryption comes from the header's own flag.
                            editable.append("Encrypted: ").append(
                                    DialogHost.styleText(
                                            accentColor,
                                            ResHelper.getString(header.encrypted ? StringResourceIds.yes : StringResourceIds.no)
                                    )
                            ).append("\n");
                            if (!StringUtils.isEmpty(header.comment)) {
                                editable.append("Comment: ").append(DialogHost.styleText(accentColor, header.comment)).append("\n");
                            }
                        }
                    } catch (EncryptedException e) {
                        // An encrypted archive whose header cannot be read still yields a single
                        // encrypted line, and that text is posted.
                        editable.append(ResHelper.getString(StringResourceIds.encrypted) + ": ").append(DialogHost.styleText(accentColor,
                                ResHelper.getString(StringResourceIds.yes))).append("\n");
                    }
                    if (DialogHolder.isCancelled()) {
                        throw new InterruptedException();
                    }
                    activity.runOnUiThread(new PlayerTask2(editable, (byte) 8));
                } catch (Throwable e) {
                    AppLog.errorFormat("META_HELPER", "7zip", StringUtils.describeThrowable(e));
                    Toaster.dismiss();
                    Toaster.showMessage(StringResourceIds.failed);
                }
                return;
            default:
                final int color = host.accentColor;

                try {
                    Dispatcher reader = null;
                    InputStream is = file.openStream(0L);
                    try {
                        Dispatcher parsed = new Dispatcher((byte) 12, false);
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        try {
                            // External entities and external DTD loading are switched off before
                            // parsing. A parser that rejects a feature name keeps its defaults.
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        } catch (Exception ignored) {
                            // not every parser supports these features
                        }
                        // The document's root element is stored on the Dispatcher. reader stays
                        // null when building the parser or parsing throws.
                        parsed.tertiary = factory.newDocumentBuilder().parse(is).getDocumentElement();
                        reader = parsed;
                    } catch (Throwable error) {
                        AppLog.errorTagged("FB2", StringUtils.describeThrowable(error));
                    } finally {
                        // The stream is closed whether or not parsing succeeded, and close errors
                        // are ignored.
                        try {
                            is.close();
                        } catch (Exception closeError) {
                            // nothing more to release
                        }
                    }
                    // A failed parse shows the failed message, since reader is only set after a
                    // successful parse.
                    if (reader == null) {
                        Toaster.dismiss();
                        Toaster.showMessage(StringResourceIds.failed);
                    } else {
                        Editable editable = Editable.Factory.getInstance().newEditable("");
                        // The title line ends with a newline; the author line that follows does
                        // not.
                        if (reader.getBookTitle() != null) {
                            editable.append(ResHelper.getString(StringResourceIds.meta_title)).append(": ");
                            editable.append(ShareUtils.colorText(color, reader.getBookTitle()));
                            editable.append("\n");
                        }
                        if (reader.getFullName() != null) {
                            editable.append(ResHelper.getString(StringResourceIds.author)).append(": ");
                            editable.append(ShareUtils.colorText(color, reader.getFullName()));
                        }
                        if (DialogHolder.isCancelled()) throw new InterruptedException();
                        activity.runOnUiThread(new PlayerTask2(editable, (byte) 8));
                    }
                } catch (Throwable error) {
                    // Here errors, including cancellation and a failure in openStream, are only
                    // logged, and no message is shown.
                    AppLog.errorTagged("META_HELPER", "showReaderFB2" + StringUtils.stackTraceOf(error));
                }

                return;
        }
    }
}
