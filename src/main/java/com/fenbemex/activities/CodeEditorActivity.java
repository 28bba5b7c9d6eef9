/*
 * Hosts a tabbed code editor in which each tab is an EditorView bound to a FileInfo and kept in
 * the CodeTabAdapter's views list behind the pager. Opening runs on worker threads, from
 * startLoadThread to openEditor. These hand view creation to the UI thread through the main
 * handler and a latch, detect the charset, and read the text on a per-editor thread. Saving writes
 * the text to a separate path through writeContent and writeText, then commitSave moves it over
 * the original and rebinds the editor. Find and replace share searchState, searchMode and
 * findDialog, and searchMode turns the toolbar's undo, redo and save slots into previous, next and
 * replace.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.print.PrintAttributes;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiHorizontalScrollView;
import com.fenbemex.widgets.MiSpinner;
import com.fenbemex.widgets.MiViewPager;

import exceptions.NotSupportedException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.ByteCodec;
import libs.OwnerRef;
import libs.OwnerRegistry;
import libs.CharsetEntry;
import libs.InterruptibleThread;
import libs.FileBrowserDialog;
import libs.MessageDialog;
import libs.EditorView;
import libs.EditorActionListener;
import libs.SlideScroller;
import libs.ClickHandler2;
import libs.MenuItemAdapter;
import libs.FindClickListener;
import libs.SafeRadioGroup;
import libs.AppSettings;
import libs.DismissListener;
import libs.PopupDismissListener;
import libs.ActionTask;
import libs.EditorTask;
import libs.MountInfo;
import libs.BackgroundTask;
import libs.StorageRegistry;
import libs.LoadRunnable;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.CodeEditorTask;
import libs.EditableText;
import libs.ResHelper;
import libs.SaveAsListener;
import libs.LazyText;
import libs.ConnectionManager;
import libs.TaskRunnable3;
import libs.ClickHandler5;
import libs.Toaster;
import libs.FeatureFlags;
import libs.TaskRunnable4;
import libs.BuilderUtil;
import libs.ErrorLog;
import libs.DimenIds;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.RadioCheckListener;
import libs.MimeTypeRegistry;
import libs.ModifierKeyTouchListener;
import libs.ResourceIds2;
import libs.Permissions;
import libs.DocumentUnpacker;
import libs.ArchiveOptions;
import libs.ToolbarClickListener;
import libs.UiResourceIds;
import libs.RootFileOperations;
import libs.MenuItemClickListener;
import libs.SkinManager;
import libs.HubUtils;
import libs.AppContext;
import libs.ArrayResourceIds;
import libs.ViewUtils;
import libs.SdStorage;
import libs.GoToListener;
import libs.ContentFileSource;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.NetFileSystem;
import libs.Refresher2;
import libs.Bytes;
import libs.OptionDialog;
import libs.CodeTabAdapter;
import libs.TaggedHolder;
import libs.DialogHolder;
import libs.CharsetHolder;
import libs.CursorInfoListener;
import libs.FileInfo;
import libs.AppLog;
import libs.EditorTextView;
import libs.MenuItem2;
import libs.PageActivity;

/**
 * Much of the editor state lives in public fields that the listener and task objects built with
 * this activity read and change.
 */
public class CodeEditorActivity extends PageActivity {

    public static final int INITIAL_STATE = 0;
    /** The same as INITIAL_STATE, under the name other classes use. */
    public static final int DEFAULT_MODE = INITIAL_STATE;

    /**
     * Allows the two-column tab layout, though onConfigurationChanged also requires landscape and
     * more than one open tab.
     */
    public final boolean multiColumn = true;
    /**
     * updateButtonStates keeps the save, undo and redo buttons' enabled state and alpha in line
     * with the current editor; in search mode updateToolbar reuses them as replace, previous and
     * next.
     */
    public ImageView overflowButton, redoButton, saveButton, undoButton;

    /**
     * fullscreen, noKeyboard, saveOffsets, showCharsView, startAtEnd and startWithKeyboard are
     * read from the editor settings in onCreate and written back by persistSettings. performFind
     * sets searchMode, and resetSearch clears it.
     */
    public boolean
            fullscreen,
            noKeyboard,
            saveOffsets,
            searchMode,
            showCharsView,
            startAtEnd,
            startWithKeyboard,
            unusedFlag;
    /**
     * Holds the highlight_old setting, blanked in onCreate when longer than 20 characters, and
     * saved back as it is by persistSettings.
     */
    public String highlightOld;
    /**
     * Serialized cursor offsets as fileId:offset pairs joined by commas; onPause rebuilds it from
     * offsets and persistSettings stores it.
     */
    public String savedOffsets;
    /**
     * The find or replace session created by performFind; findNext and replaceNext step through
     * it, and its range holds the match currently selected.
     */
    public SlideScroller searchState;
    /**
     * Percent computed by showGoToDialog as the seek bar's starting position.
     */
    public int gotoPercent;
    public TextView detailsView, insOvrView, encodingView, titleView;

    /**
     * Maps a file id to the cursor offset saved for it. Insertion order serves as recency, because
     * onPause removes and re-inserts each open file and keeps only the last nine.
     */
    public LinkedHashMap<Integer, Integer> offsets = new LinkedHashMap<>();
    /**
     * Main-thread handler that openEditor and detectCharset post UI work to.
     */
    public final Handler uiHandler = AppContext.getMainHandler();
    public final ModifierKeyTouchListener touchListener = new ModifierKeyTouchListener(this);
    public MiViewPager pager;
    public MiHorizontalScrollView keyBarScroll;
    public final CursorInfoListener dragListener = new CursorInfoListener(this);
    public final ToolbarClickListener clickListener = new ToolbarClickListener(this, (byte) 0);
    public final MenuItemClickListener popupListener = new MenuItemClickListener(this, (byte) 0);
    public final TaggedHolder actionListener = new TaggedHolder(this, (byte) 12);

    public boolean isDirty;
    /**
     * Worker loading the intent's file; each startLoadThread interrupts the previous one and
     * replaces it, and onDestroy interrupts it.
     */
    public InterruptibleThread loadThread;
    /**
     * The intent most recently passed to startLoadThread, set together with intentPending.
     */
    public Intent pendingIntent;
    /**
     * The find or replace dialog last opened, kept so that dismissSearch and performFind can close
     * it.
     */
    public MessageDialog findDialog;
    public boolean intentPending;
    /**
     * The tab shown in the pager, set by selectEditor.
     */
    public EditorView currentEditor;

    /** Same as {@link #bindFile(EditorView, FileInfo, Intent)}. */
    public static void configureEditor(EditorView editor, FileInfo file, Intent intent) { bindFile(editor, file, intent); }

    /**
     * Binds an editor to a file and derives the flags that writeContent and commitSave branch on:
     * supportsLinkedText for files from a ContentFileSource, supportsWindowsFeatures from the
     * mount, and directAccess from the title's connection binding. language holds the file name,
     * which the title bar, tab menu and Save As dialog show. commitSave calls this again after
     * each save, so the editor follows the file that replaced the original.
     */
    public static void bindFile(EditorView editor, FileInfo file, Intent intent) {
        editor.file = file;
        editor.supportsLinkedText = file.getFileSystem() instanceof ContentFileSource;
        MountInfo mount = AppImpl.helper.getMountInfo(editor.file.path);
        editor.supportsWindowsFeatures = mount != null && mount.kind == 6;
        editor.highlightHandler = file.permissions;
        editor.language = file.getFileName();
        // The title is the intent's real_path extra when present, with real_id as hint, and
        // otherwise falls back to the file path.
        if (ViewUtils.hasExtra(intent, "real_path")) {
            editor.title = intent.getStringExtra("real_path");
            editor.hint = intent.getStringExtra("real_id");
        }
        if (StringUtils2.isEmptyString(editor.title)) {
            editor.title = editor.file.path;
        }
        // The binding is looked up by title rather than by file path, so a real_path extra decides
        // direct access.
        ArchiveOptions binding = ConnectionManager.get(editor.title);
        editor.directAccess = ShareUtils.isDirectAccessible(editor.title, binding);
        AppLog.d("CodeEditorAct", "readable: " + editor.file.displayName + ", path: " + editor.file.path);
    }

    /**
     * Finishes a save by moving the written file over the original, and returns the file the
     * editor is now bound to. It returns null after logging when a step fails. Managed paths are
     * copied over as root; other paths delete the original and rename the written file to the
     * original name.
     */
    public static FileInfo commitSave(EditorView editor, String tempPath, ArchiveOptions binding, boolean managedPath, boolean skipDeleteOriginal) throws Exception {
        FileInfo tempFile = binding.getEntry(tempPath);
        if (!skipDeleteOriginal && !editor.supportsLinkedText && !editor.supportsWindowsFeatures) {
            if (tempFile != null) {
                // Root path: saveAsRoot puts the temp file's content at the original path, then
                // puts the original's flags and owner back where they differ. Failures in those
                // two restores are ignored, so the save still counts.
                if (managedPath) {
                    FileInfo saved = RootFileOperations.getInstance().saveAsRoot(tempFile.path, editor.file.path);
                    if (saved != null) {
                        AppLog.i("CodeEditorAct", "SYS file Saved.");
                        Permissions srcPerms = editor.highlightHandler;
                        if (srcPerms != null) {
                            if (!StringUtils2.isEmptyString(srcPerms.flags)) {
                                try {
                                    if (!saved.getPermissionFlags().equals(editor.highlightHandler.flags)) {
                                        RootFileOperations.getInstance().createLink(saved.path, editor.highlightHandler.flags);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                            try {
                                if (!editor.highlightHandler.equals(saved.permissions)) {
                                    int uid = editor.highlightHandler.getOwnerId();
                                    int gid = editor.highlightHandler.getGroupId();
                                    RootFileOperations.getInstance().chownFile(saved.path, false, uid, gid);
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                        bindFile(editor, saved, editor.intent);
                        return saved;
                    }
                    ErrorLog.logError("Couldn't save sys file!");
                } else {
                    // A failed delete aborts only when the original still exists; the written file
                    // then stays where writeContent put it, and null is returned.
                    if (!editor.file.deleteWithFlags(0)) {
                        FileInfo original = editor.file;
                        if (original.getFileSystem().exists(original.path)) {
                            ErrorLog.logError("Orig file not deleted!");
                            return null;
                        }
                    }
                    if (editor.directAccess) {
                        HubUtils.deleteFile(editor.file, false);
                    }
                    // Renaming to the original name in the written file's folder lands on the
                    // original path, because writeContent made that file a sibling of the
                    // original.
                    FileInfo moved = binding.rename(tempFile, editor.file.getFileName());
                    if (moved != null) {
                        AppLog.d("CodeEditorAct", "Saved.");
                        bindFile(editor, moved, editor.intent);
                        return moved;
                    }
                    ErrorLog.logError("Couldn't save the file!");
                }
            } else {
                ErrorLog.logError("Couldn't save temp file!");
            }
        } else {
            // The content was written at its final place, so the entry at tempPath is returned as
            // it is and the editor is not rebound.
            return tempFile;
        }
        return null;
    }

    /**
     * Opens the stream that writeContent writes through. Network file systems get the expected
     * byte length up front, with -1 when it is unknown. A null stream becomes an exception:
     * SecurityException with the permission-denied text for content-provider files, and
     * NullPointerException otherwise. writeContent's catch reports either one.
     */
    public static OutputStream createOutput(EditorView editor, ArchiveOptions binding, String path, long length) {
        OutputStream value;
        if (binding instanceof NetFileSystem) {
            value = binding.openWriteStream(path, length, -1L);
        } else {
            value = binding.openOutputStream(-1L, path);
        }
        if (value == null) {
            throw editor.supportsLinkedText
                    ? new SecurityException(ResHelper.getString(StringResourceIds.permission_denied))
                    : new NullPointerException("Null output!");
        }
        return value;
    }

    /**
     * Reads a key from the editor properties, loaded once into AppSettings.editorProps and reused
     * afterwards. On that first load an empty code_editor set is replaced by the text_editor set,
     * and that choice then holds for later calls.
     */
    public static String getEditorSetting(String key, String defaultValue) {
        AppSettings prefs = AppImpl.preferences;
        if (prefs.editorProps == null && (prefs.editorProps = prefs.loadProps("code_editor")).isEmpty()) {
            prefs.editorProps = prefs.loadProps("text_editor");
        }
        return prefs.editorProps.getProperty(key, defaultValue);
    }

    // Another name of getEditorSetting.
    public static String getSetting(String key, String defaultValue) { return getEditorSetting(key, defaultValue); }

    /**
     * Turns a seek-bar percent into a 1-based char or line number by multiplying by the total,
     * dividing by 100 and rounding, never going below 1. With 1000 lines, 25 gives 250; with 3
     * lines, 10 gives 0.3, which rounds to 0 and is raised to 1. The long cast keeps the product
     * from overflowing int.
     */
    public static String scaledPosition(EditorView editor, boolean byChars, int progress) {
        return String.valueOf(Math.max(1, Math.round((long) progress * (byChars ? editor.getTextLength() : editor.getLineCount()) / 100.0F)));
    }

    /**
     * Returns the [start, end) of a match of query as a Point, or null. With fromCursor it returns
     * the first match at or after end, and wraps to the text before end when wrapAround allows.
     * Otherwise it scans [start, end) and returns the last match there. The lock keeps the text
     * from changing while it is searched.
     */
    public static Point findMatch(EditorView editor, String query, int start, int end,
                                  boolean matchCase, boolean useRegex, boolean wrapAround,
                                  boolean fromCursor) {
        LazyText content = editor.getText();
        synchronized (content) {
            String text = content.getString();
            // Plain-text searches are literal, and case-insensitive unless match case is set
            int flags = !useRegex ? Pattern.LITERAL | (matchCase ? 0 : Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE)
                    : !matchCase ? Pattern.CASE_INSENSITIVE : 0;
            Matcher matcher = Pattern.compile(query, flags).matcher(text);
            if (!fromCursor) {
                matcher.region(start, end);
            } else if (end > 0 && end < text.length()) {
                matcher.region(end, text.length());
            }
            Point result = null;
            // Without fromCursor, each match overwrites result and the last one in the region
            // remains; the query ab over abxab gives (3, 5).
            while (matcher.find()) {
                if (result == null) {
                    result = new Point();
                }
                result.set(matcher.start(), matcher.end());
                if (fromCursor) {
                    break;
                }
            }
            if (result != null) {
                return result;
            }
            // Wrap pass: region(0, end) resets the matcher and keeps matches within the text
            // before the cursor.
            if (fromCursor && wrapAround && end > 0) {
                matcher.region(0, end);
                if (matcher.find()) {
                    return new Point(matcher.start(), matcher.end());
                }
            }
            return null;
        }
    }

    /**
     * Copies the text one char at a time while converting line breaks. Mode 1 drops every \r, so
     * \r\n becomes \n. Mode 2 writes \r before each \n not already preceded by one, so a\nb
     * becomes a\r\nb while a\r\nb stays. Mode 3 turns each \n into \r, and any other value leaves
     * the text unchanged. previous starts as '0', so in mode 2 a leading \n also gets its \r.
     */
    public static void writeText(EditableText content, BufferedWriter writer, int lineBreak) throws IOException {
        char previous = '0';
        for (int i = 0; i < content.length(); i++) {
            char ch = content.charAt(i);
            if (ch == '\n') {
                if (lineBreak == 3) {
                    ch = '\r';
                } else if (lineBreak == 2 && previous != '\r') {
                    // 13 is \r, written ahead of the \n that follows.
                    writer.write(13);
                }
            } else if (ch == '\r' && lineBreak == 1) {
                continue;
            }
            writer.write(ch);
            previous = ch;
        }
    }

    /**
     * Returns the tab for a file, creating one when no view's id equals the absolute file id, or
     * null after a failure. View creation and setup are each posted to the UI thread while this
     * thread waits on the latch handed to TaskRunnable3, so it must run on a worker such as the
     * load thread. On the UI thread, the posted work would queue behind the wait. Charset
     * detection and text loading run only for a new tab or for the tab whose id equals selectedId.
     */
    public final EditorView openEditor(FileInfo file, Intent intent, int selectedId) {
        EditorView[] result = new EditorView[1];
        try {
            int fileId = Math.abs(file.id);
            EditorView existing = null;
            ArrayList list = getTabAdapter().views;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                EditorView candidate = (EditorView) list.get(i);
                if (candidate.getId() == fileId) {
                    existing = candidate;
                    break;
                }
            }
            boolean isNew = existing == null;
            Handler handler = uiHandler;
            if (isNew) {
                AtomicReference<EditorView> ref = new AtomicReference<>();
                BackgroundTask createTask = new BackgroundTask(this, intent, file, fileId, ref);
                CountDownLatch latch = new CountDownLatch(1);
                handler.post(new TaskRunnable3(createTask, latch));
                try {
                    latch.await();
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                result[0] = ref.get();
            } else {
                result[0] = existing;
            }
            EditorView editor = result[0];
            editor.intent = intent;
            boolean isCurrentTab = selectedId == editor.getId();
            if (isNew || isCurrentTab) {
                detectCharset(editor);
            }
            if (isNew) {
                CountDownLatch initLatch = new CountDownLatch(1);
                handler.post(new TaskRunnable3(new EditorTask(this, editor, (byte) 1), initLatch));
                try {
                    initLatch.await();
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
            if (isNew || isCurrentTab) {
                loadTextAsync(editor);
            }
        } catch (Throwable throwable) {
            AppLog.e("CodeEditorAct", "LI", StringUtils2.stackTraceToString(throwable));
            runOnUiThread(new CodeEditorTask(this, (byte) 0));
            return null;
        }
        return result[0];
    }

    /**
     * FLAG_ALT_FOCUSABLE_IM keeps the soft keyboard from showing for the window's input; clearing
     * it restores normal input-method behavior.
     */
    public final void setNoKeyboard(boolean enable) {
        if (enable) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Disables and dims the save button, alpha 150 of 255, before the save task starts, so another
     * tap cannot start a second save meanwhile. updateButtonStates turns it back on once the
     * editor has changes again. Texts over 1500 characters call scheduleRedraw first. The work
     * runs as an ActionTask through DialogHolder.runWithDialog, and closeAfterSave is passed on to
     * it.
     */
    public final synchronized void startSave(EditorView editor, boolean closeAfterSave) {
        saveButton.setEnabled(false);
        saveButton.getDrawable().setAlpha(0x96);
        if (editor.getTextLength() > 1500) {
            editor.scheduleRedraw();
        }
        DialogHolder.runWithDialog(
                this,
                false,
                false,
                new ActionTask(this, editor, closeAfterSave, (byte) 1)
        );
    }

    /** Closes the find dialog when it shows. */
    public final void dismissSearch() {
        if (findDialog != null && findDialog.isShowing()) {
            findDialog.dismiss();
        }
    }

    /**
     * Builds the find dialog: a query field capped at 500 characters plus match case, regex and
     * whole-word boxes. dismissOnOk is off, so the dialog stays up after Go until code closes it,
     * as performFind does after a hit or a replace-all. OK, cancel and dismissal go to
     * FindClickListener modes 2 and 3 and DismissListener mode 1.
     */
    public final void showFindDialog(EditorView editor) {
        MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.find), null, 0);
        findDialog = dialog;
        dialog.addLimitedInput(StringResourceIds.enter_text, -1, 500, true);
        dialog.addCheckBoxToggle(StringResourceIds.match_case, false, null);
        dialog.addCheckBoxToggle(StringResourceIds.regex, false, null);
        dialog.addCheckBoxToggle(StringResourceIds.words, false, null);
        dialog.dismissOnOk = false;
        dialog.okListener = new FindClickListener(this, editor, (byte) 2);
        dialog.setOkLabelById(StringResourceIds.go);
        dialog.cancelListener = new FindClickListener(this, editor, (byte) 3);
        dialog.setOnDismissListener(new DismissListener(this, editor, (byte) 1));
        findDialog.show();
    }

    /**
     * Creates the adapter on first use, so callers always get one, even before the first tab
     * exists.
     */
    public final CodeTabAdapter getTabAdapter() {
        if (pager.getAdapter() == null) {
            pager.setAdapter(new CodeTabAdapter(this));
        }
        return (CodeTabAdapter) pager.getAdapter();
    }

    /**
     * Sets the tags used as labels and the icons of the back, save, undo and redo slots for either
     * search mode or normal mode. Search mode gives them the cancel, replace, previous and next
     * roles, hides the overflow button, and slides the back slot in from the left over 200 ms.
     * Normal mode restores the file name as title, clears searchMode and collapses the selection
     * to its start.
     */
    public final void updateToolbar(EditorView editor) {
        int backStr = StringResourceIds.exit;
        int saveStr = StringResourceIds.save;
        int undoStr = StringResourceIds.undo;
        int redoStr = StringResourceIds.redo;
        Drawable backIcon = SkinManager.getDrawable(DrawableIds.button_back, false, false);
        int saveIcon = DrawableIds.button_save;
        int undoIcon = DrawableIds.button_undo;
        int redoIcon = DrawableIds.button_redo;

        if (searchMode) {
            // Fully enable and show undo/redo/save in search mode
            undoButton.setEnabled(true);
            undoButton.getDrawable().setAlpha(0xFF);
            redoButton.setEnabled(true);
            redoButton.getDrawable().setAlpha(0xFF);
            saveButton.setEnabled(true);
            saveButton.getDrawable().setAlpha(0xFF);

            // Search mode overrides
            backStr = StringResourceIds.cancel;
            saveStr = StringResourceIds.replace;
            undoStr = StringResourceIds.previous;
            redoStr = StringResourceIds.next;
            backIcon = SkinManager.getDrawable(DrawableIds.button_check, false, false);
            saveIcon = DrawableIds.button_replace;
            undoIcon = DrawableIds.button_up;
            redoIcon = DrawableIds.button_down;

            // performFind sets readOnly to whether the search came from the replace dialog, so the
            // Replace slot shows only during a replace session.
            if (editor.readOnly) {
                if (saveButton.getVisibility() != View.VISIBLE) {
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else if (saveButton.getVisibility() != View.GONE) {
                saveButton.setVisibility(View.GONE);
            }

            overflowButton.setVisibility(View.GONE);
            ViewUtils.applyBackground(rootContainer, SkinManager.getSearchBarBg());

            // Search mode: first slot (back/check) button slides in from the left.
            TranslateAnimation slide = new TranslateAnimation(-ScreenUtil.minGridWidth, 0.0F, 0.0F, 0.0F);
            slide.setDuration(200L);
            backToggle.startAnimation(slide);
        } else {
            // Exit search mode
            ViewUtils.applyBackground(rootContainer, SkinManager.getToolbarBg());
            overflowButton.setVisibility(View.VISIBLE);
            titleView.setText(editor.language);
            saveButton.setVisibility(View.VISIBLE);
            searchMode = false;
            editor.setSelectionAndInvalidate(editor.getSelectionStart());
        }

        backToggle.setTag(ResHelper.getString(backStr));
        backToggle.setImageDrawable(backIcon);
        backToggle.invalidate();

        saveButton.setTag(ResHelper.getString(saveStr));
        saveButton.setImageDrawable(SkinManager.getPressedDrawable(saveIcon, null, false));

        undoButton.setTag(ResHelper.getString(undoStr));
        undoButton.setImageDrawable(SkinManager.getPressedDrawable(undoIcon, null, false));

        redoButton.setTag(ResHelper.getString(redoStr));
        redoButton.setImageDrawable(SkinManager.getPressedDrawable(redoIcon, null, false));

        // Only normal (non-search) mode needs to resync the Enabled/Alpha state of the save/undo/redo buttons
        if (!searchMode) {
            updateButtonStates(editor);
        }
    }

    /** Same as {@link #writeContent}: with skipDeleteOriginal the text goes to the temp folder. */
    public final FileInfo writeTempFile(EditorView editor, EditableText content, boolean skipDeleteOriginal, Charset charset, int lineBreak) throws Exception {
        return writeContent(editor, content, skipDeleteOriginal, charset, lineBreak);
    }

    /** Same as {@link #writeContent}. */
    public final FileInfo saveText(EditorView editor, EditableText content, boolean skipDeleteOriginal, Charset charset, int lineBreak) throws Exception {
        return writeContent(editor, content, skipDeleteOriginal, charset, lineBreak);
    }

    /**
     * Writes the editor text in the given charset and line-break mode, then returns what
     * commitSave returns: the file the editor is bound to, or null. Unless the content is written
     * in place, it first goes to a separate path, so a failed write leaves the original untouched.
     * The method is synchronized on the activity, so two writes never interleave. Errors are
     * reported through CodeEditorTask mode 3 and rethrown, and charsetSet is cleared at the end so
     * a later loadTextAsync can read the file again.
     */
    public final synchronized FileInfo writeContent(EditorView editor, EditableText content, boolean skipDeleteOriginal,
                                                     Charset charset, int lineBreak) throws Exception {
        FileInfo fileToWrite = editor.file;
        String filePath = fileToWrite.path;
        String fileName = fileToWrite.fileName;
        AppLog.i("CodeEditorAct", "Local path: " + filePath);
        try {
            boolean isManagedPath = AppImpl.helper.isManagedPath(filePath, false);
            // Content is first written next to the target (or to a temp place) and moved over it afterwards
            if (!editor.supportsLinkedText && !editor.supportsWindowsFeatures) {
                // skipDeleteOriginal writes a copy with the file's name into the temp folder, and
                // a managed path uses a cache file named by the current time. Other files get a
                // sibling with the time before the extension: notes.txt becomes
                // notes-<millis>.txt, and Makefile becomes Makefile-<millis>. Linked-text and
                // windows-feature files skip all this and are written at their own path.
                if (skipDeleteOriginal) {
                    filePath = StringUtils2.joinPath(ShareUtils.getTempDir(), fileName);
                } else if (isManagedPath) {
                    filePath = ShareUtils.getCacheFile(String.valueOf(System.currentTimeMillis())).getPath();
                } else {
                    String baseName = StringUtils2.baseNameOf(filePath, false, false);
                    String ext = StringUtils2.getExtension(baseName);
                    String newName;
                    if (ext.length() > 0) {
                        String nameNoExt = StringUtils2.nameWithoutExtension(baseName);
                        newName = nameNoExt + "-" + System.currentTimeMillis() + "." + ext;
                    } else {
                        newName = baseName + "-" + System.currentTimeMillis();
                    }
                    filePath = StringUtils2.joinPath(StringUtils2.parentDir(filePath), newName);
                }
            }
            // The binding comes from the write path, which can lie on a different file system than
            // the original.
            ArchiveOptions writeBinding = ConnectionManager.get(filePath);
            boolean isGpg = "gpg".equalsIgnoreCase(editor.file.extension);
            OutputStream rawOut = null;
            OutputStreamWriter osw = null;
            BufferedWriter bufW = null;
            try {
                // Plain-text branch; when binaryDetected is set, the text is compiled to binary
                // XML further down instead.
                if (!editor.binaryDetected) {
                    if (isGpg) {
                        throw new NotSupportedException();
                    }
                    // Empty text opens no stream: the file at the write path is removed and
                    // nothing is written.
                    if (content.length() > 0) {
                        if (!editor.directAccess) {
                            rawOut = createOutput(editor, writeBinding, filePath, -1L);
                        } else {
                            // Written once to a temp file first so the target gets the exact length
                            File tempFile = new File(StringUtils2.joinPath(ShareUtils.getTempDir(), "temp-file" + System.nanoTime()));
                            try {
                                rawOut = SdStorage.openForWrite(tempFile, false);
                                osw = new OutputStreamWriter(rawOut, charset);
                                bufW = new BufferedWriter(osw, 0x40000);
                                writeText(content, bufW, lineBreak);
                            } finally {
                                ByteUtils2.closeStream(bufW);
                                ByteUtils2.closeStream(osw);
                                ByteUtils2.closeStream(rawOut);
                            }
                            // The temp file's byte length, taken after charset and line-break
                            // conversion, is the length passed to createOutput; the text is then
                            // written a second time to the real stream.
                            long tempSize = tempFile.length();
                            SdStorage.deleteTemp(tempFile, false);
                            rawOut = createOutput(editor, writeBinding, filePath, tempSize);
                        }
                    } else {
                        writeBinding.removeFile(filePath);
                        rawOut = null;
                    }
                    // rawOut is non-null here only for non-empty text, the same condition as
                    // above.
                    if (content.length() > 0) {
                        osw = new OutputStreamWriter(rawOut, charset);
                        bufW = new BufferedWriter(osw, 0x40000);
                        writeText(content, bufW, lineBreak);
                    }
                } else {
                    // The text is compiled to bytes first, so the exact length is known before the
                    // stream opens.
                    String xmlText = content.getString();
                    byte[] binaryXml = ByteUtils2.compileBinaryXml(AppContext.context, xmlText);
                    rawOut = createOutput(editor, writeBinding, filePath, binaryXml.length);
                    rawOut.write(binaryXml);
                }
            } finally {
                ByteUtils2.closeStream(bufW);
                ByteUtils2.closeStream(osw);
                ByteUtils2.closeStream(rawOut);
            }
            // gpg files are refused before a plain-text write and again here after the binary
            // branch, so they never reach commitSave.
            if (isGpg) {
                throw new NotSupportedException();
            }
            // For docx files, the written path goes through DocumentUnpacker.unpack, and
            // commitSave moves the resulting path.
            if (filePath != null && editor.file.extension.equalsIgnoreCase("docx")) {
                filePath = DocumentUnpacker.unpack(writeBinding.getEntry(filePath), true).path;
            }
            return commitSave(editor, filePath, writeBinding, isManagedPath, skipDeleteOriginal);
        } catch (Throwable e) {
            runOnUiThread(new CodeEditorTask(this, (byte) 3));
            AppLog.e("CodeEditorAct", "Error: " + StringUtils2.stackTraceToString(e));
            throw e;
        } finally {
            editor.charsetSet = false;
        }
    }

    /** Same as {@link #startLoadThread(Intent, int)}: loads the intent's file again. */
    public final void reload(Intent intent, int selectedId) { startLoadThread(intent, selectedId); }

    /**
     * Starts a fresh load of the intent's file on thread T_CES. It interrupts any earlier load not
     * yet interrupted, so only the newest request goes on. pendingIntent and intentPending are set
     * before the thread starts. onCreate and onNewIntent pass -3 as selectedId.
     */
    public final void startLoadThread(Intent intent, int selectedId) {
        pendingIntent = intent;
        intentPending = true;
        InterruptibleThread loadThread = this.loadThread;
        if (loadThread != null && !loadThread.isInterrupted()) {
            this.loadThread.interrupt();
        }
        this.loadThread = new InterruptibleThread(new LoadRunnable(this, selectedId, intent, (byte) 2), "T_CES");
        this.loadThread.start();
    }

    /**
     * Clears queued toasts so the failure message shows at once, then closes the activity.
     */
    public final void finishWithFailure() {
        Toaster.cancelAll();
        Toaster.showText(StringResourceIds.failed);
        super.closeActivity();
    }

    /**
     * Leaves search mode; updateToolbar then restores the normal toolbar and resyncs its buttons.
     */
    public final void resetSearch(EditorView editor) {
        searchMode = false;
        updateToolbar(editor);
    }

    /**
     * Moves to the next or previous match of the current session. A missing session or no further
     * match ends search mode and shows not found, and an exception appears as its stack trace in a
     * toast.
     */
    public final void findNext(EditorView editor, boolean backward) {
        try {
            SlideScroller state = searchState;
            if (state == null || !state.advance(editor, backward)) {
                resetSearch(editor);
                Toaster.showToast(this, StringResourceIds.not_found, 0, false);
            }
        } catch (Throwable throwable) {
            AppLog.e("CodeEditorAct", StringUtils2.toLogString(throwable));
            Toaster.showText(StringUtils2.stackTraceToString(throwable));
        }
    }

    /** Same as {@link #persistSettings(EditorView, String)}. */
    public final void refreshEditor(EditorView editor, String charsetOverride) { persistSettings(editor, charsetOverride); }

    /**
     * Writes the editor's display options and this activity's flags to the settings. The charset
     * name is the override when given; otherwise it is the editor's charset when that came from
     * the stored setting, dirty being false, and an empty name when not. An empty name makes
     * detectCharset auto-detect again next time. A null editor, which onPause passes when no tab
     * is open, saves nothing.
     */
    public final void persistSettings(EditorView editor, String charsetOverride) {
        if (editor == null) {
            return;
        }
        AppSettings settings2 = AppImpl.preferences;
        String charsetName;
        if (charsetOverride != null) {
            charsetName = charsetOverride;
        } else if (!editor.dirty && editor.charset != null) {
            charsetName = editor.charset.name();
        } else {
            charsetName = "";
        }
        boolean wordWrap = editor.props.wordWrap;
        int textSize = editor.getTextSize();
        boolean lineNumbers = editor.props.showLineNumbers;
        boolean whitespace = editor.props.showWhitespace;
        String highlightAs = editor.getHighlightAs();
        String highlight = highlightOld;
        int tabWidth = editor.props.tabSize;
        int indentType = editor.props.useSpacesForTabs ? 1 : 0;
        settings2.saveEditorSettings(
                true, charsetName, wordWrap, textSize, lineNumbers, whitespace, highlightAs, highlight, editor.props.autoIndent, indentType, 0, showCharsView,
                fullscreen, editor.props.autoClose, noKeyboard, savedOffsets, editor.props.autoIndent, startWithKeyboard, startAtEnd,
                saveOffsets, editor.props.showSpecial);
    }

    /**
     * Starts reading the file's text on the editor's own T_TL thread. charsetSet stops a second
     * load from starting, and writeContent clears it at the end of each save. Files over 50 KiB
     * (51200 bytes) call scheduleRedraw before the thread starts.
     */
    public final void loadTextAsync(EditorView editor) {
        if (editor.charsetSet) {
            return;
        }
        editor.charsetSet = true;
        if (editor.file.size > 50 * 1024) {
            editor.scheduleRedraw();
        }
        EditorTask task = new EditorTask(this, editor, (byte) 4);
        editor.loadThread = new InterruptibleThread(task, "T_TL");
        editor.loadThread.start();
    }

    /**
     * Makes the editor the current tab: it records its index in the adapter, moves the pager
     * without animation, sets the title and refreshes the toolbar. A null editor maps to index 0.
     * Choosing the tab already selected does nothing unless forceRefresh is set, as showEditor
     * does for a tab rebound to another file.
     */
    public final void selectEditor(EditorView editor, boolean forceRefresh) {
        int index = editor == null ? 0 : getTabAdapter().views.indexOf(editor);
        if (!forceRefresh && getTabAdapter().selected == index) {
            return;
        }
        getTabAdapter().selected = index;
        currentEditor = editor;
        pager.setCurrentItem(index, false);
        titleView.setText(currentEditor.language);
        updateButtonStates(currentEditor);
        updateToolbar(currentEditor);
    }

    /** Same as {@link #closeEditor(EditorView)}. */
    public final void closeTab(EditorView editor) { closeEditor(editor); }

    /** Same as {@link #closeEditor(EditorView)}: drops a tab whose text could not be loaded. */
    public final void resetEditor(EditorView editor) { closeEditor(editor); }

    /** Same as {@link #selectEditor(EditorView, boolean)}: shows a tab just made. */
    public final void newDocument(EditorView editor, boolean forceRefresh) { selectEditor(editor, forceRefresh); }

    /** Same as {@link #selectEditor(EditorView, boolean)}, forced: shows a tab rebound to a new file. */
    public final void showEditor(EditorView editor) { selectEditor(editor, true); }

    /**
     * Removes a tab, frees its text, and selects the tab at the pager's current position, or null
     * when that position is out of range. When no tab remains, including when editor is null, the
     * activity closes.
     */
    public final void closeEditor(EditorView editor) {
        if (editor != null) {
            editor.scheduleLayoutUpdate();
            CodeTabAdapter adapter = getTabAdapter();
            adapter.views.remove(editor);
            editor.clearText();
            adapter.refresh();
            if (getTabAdapter().views.size() > 0) {
                CodeTabAdapter adapter2 = getTabAdapter();
                int currentItem = pager.getCurrentItem();
                EditorView nextEditor = null;
                if (currentItem >= 0 && currentItem < adapter2.views.size()) {
                    nextEditor = (EditorView) adapter2.views.get(currentItem);
                }
                selectEditor(nextEditor, true);
            }
        }
        if (getTabAdapter().views.size() == 0) {
            super.closeActivity();
        }
    }

    /**
     * Replace version of the find dialog, with query, replacement, match case, regex, whole-word
     * and replace-all, in that order. As with find, OK does not close it; its clicks go to
     * FindClickListener modes 4 and 5.
     */
    public final void showReplaceDialog(EditorView editor) {
        MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.replace), null, 0);
        findDialog = dialog;
        dialog.addInputWithFilters(StringResourceIds.enter_text, -1, null, null, -1, -1, false, true);
        dialog.addInputWithFilters(StringResourceIds.replace, -1, null, null, -1, -1, false, true);
        dialog.addCheckBoxToggle(StringResourceIds.match_case, false, null);
        dialog.addCheckBoxToggle(StringResourceIds.regex, false, null);
        dialog.addCheckBoxToggle(StringResourceIds.words, false, null);
        dialog.addCheckBoxToggle(StringResourceIds.replace_all, false, null);
        dialog.dismissOnOk = false;
        dialog.okListener = new FindClickListener(this, editor, (byte) 4);
        dialog.setOkLabelById(StringResourceIds.go);
        dialog.cancelListener = new FindClickListener(this, editor, (byte) 5);
        dialog.setOnDismissListener(new DismissListener(this, editor, (byte) 0));
        findDialog.show();
    }

    /**
     * Replaces the selected match of the current session, moves on, and returns whether a further
     * match was found. Without a session, or when the range is empty or outside the text, nothing
     * changes and it returns false.
     */
    public final boolean replaceNext(EditorView editor) {
        SlideScroller state = searchState;
        if (state == null) {
            return false;
        }
        boolean replaced = false;
        String replacement = state.replacement;
        Point range = state.range;
        if (range.x >= 0 && range.y >= 0 && range.x < range.y && range.y <= editor.getTextLength()) {
            int start = range.x;
            int end = range.y;
            String matched = editor.getText() != null ? editor.getText().substring(start, end) : null;
            String adjusted = replacement;
            // For a regex whose replacement has $ or \, the pattern runs again on the matched text
            // alone, so group references expand: query (\d+)px with replacement $1em turns 12px
            // into 12em.
            if (state.useRegex && (replacement.contains("$") || replacement.contains("\\"))) {
                adjusted = matched.replaceFirst((String) state.query, replacement);
            }
            // When the result equals the text already there, no edit is made and the range stays
            // as it was.
            if (!matched.equals(adjusted)) {
                editor.replaceRange(range.x, range.y, adjusted);
                // The range becomes the replacement, so the search goes on right after it. For
                // example, a match at [10, 13) replaced by "abcd" becomes [10, 14).
                range.y = start + adjusted.length();
                // If the range start lies outside the changed text, the range restarts at 0.
                if (range.x < 0 || range.x >= editor.getTextLength()) {
                    range.x = 0;
                    range.y = adjusted.length() - 1;
                }
            }
            replaced = state.advance(editor, false);
        }
        return replaced;
    }

    /**
     * Matches the undo, redo and save buttons to the editor. Each is enabled at full alpha when
     * there are undo entries, redo entries or unsaved changes, and otherwise disabled at alpha
     * 150. Only registry entries matching this editor's ownerRef are counted. The method does
     * nothing in search mode, where these buttons act as search controls.
     */
    public final void updateButtonStates(EditorView editor) {
        if (searchMode) {
            return;
        }

        EditorTextView redoView = editor.textView;
        OwnerRef[] redoOwners = {redoView.ownerRef};
        ArrayList redoEntries = redoView.ownerRegistry.redoEntries;
        int index = 0;
        int redoCount = 0;
        // Counts matching redo entries, each hit resuming the scan one past it: for owners [A, B,
        // A] and owner A, the scan hits 0 and 2 and counts 2.
        while (true) {
            index = OwnerRegistry.indexOf(redoEntries, redoOwners, index);
            if (index < 0) {
                break;
            }
            redoCount++;
            index++;
        }
        boolean hasRedo = redoCount > 0;
        if (hasRedo) {
            if (!redoButton.isEnabled()) {
                redoButton.setEnabled(true);
                redoButton.getDrawable().setAlpha(0xFF);
            }
        } else {
            if (redoButton.isEnabled()) {
                redoButton.setEnabled(false);
            }
            // The dim alpha is set again on every call, while full alpha is set only when a button
            // switches to enabled.
            redoButton.getDrawable().setAlpha(0x96);
        }

        EditorTextView undoView = editor.textView;
        boolean hasUndo = undoView.ownerRegistry.countUndoable(new OwnerRef[]{undoView.ownerRef}) > 0;
        if (hasUndo) {
            if (!undoButton.isEnabled()) {
                undoButton.setEnabled(true);
                undoButton.getDrawable().setAlpha(0xFF);
            }
        } else {
            if (undoButton.isEnabled()) {
                undoButton.setEnabled(false);
            }
            undoButton.getDrawable().setAlpha(0x96);
        }

        boolean hasChanges = editor.hasChanges();
        if (hasChanges) {
            if (!saveButton.isEnabled()) {
                saveButton.setEnabled(true);
                saveButton.getDrawable().setAlpha(0xFF);
            }
        } else {
            if (saveButton.isEnabled()) {
                saveButton.setEnabled(false);
            }
            saveButton.getDrawable().setAlpha(0x96);
        }
    }

    /**
     * Lists each open tab by file name in the shared popup; each item carries its editor and a
     * remove action handled by ClickHandler5.
     */
    public final void showTabMenu(View anchor) {
        ArrayList<MenuItem2> tabItems = new ArrayList<>();
        ArrayList opened = getTabAdapter().views;
        int n = opened.size();
        for (int i = 0; i < n; i++) {
            EditorView editor = (EditorView) opened.get(i);
            tabItems.add(new MenuItem2(editor.getId(), null, editor.language, new Object[]{editor}));
        }
        MenuItemAdapter adapter = new MenuItemAdapter(this, tabItems, 0, 0);
        adapter.setItemActions(
                new ClickHandler5(this, adapter, (byte) 4),
                SkinManager.getDrawable(DrawableIds.icon_cancel, false, true),
                StringResourceIds.remove);
        lifecycleHelper.setDismissListener(new PopupDismissListener(this, (byte) 0));
        lifecycleHelper.showList(adapter, 0);
        lifecycleHelper.showAt(anchor);
    }

    /**
     * Chooses the editor's charset. A stored encoding setting is used when present, with dirty
     * false. Otherwise the charset is detected from the file's first 512 bytes, starting from
     * CharsetHolder.defaultCharset, with dirty true. A null stream, or a read that returns no
     * bytes without throwing, keeps the default. The choice is then applied on the UI thread
     * through EditorTask mode 3.
     */
    public final void detectCharset(EditorView editor) {
        String storedCharset = getEditorSetting("encoding", null);
        if (StringUtils2.isEmptyString(storedCharset)) {
            editor.dirty = true;
            InputStream stream = editor.file.openStream(0L);
            Charset detected = CharsetHolder.defaultCharset;
            byte[] sampleBytes = new byte[512];
            int read = -1;
            boolean readFailed = false;
            if (stream != null) {
                try {
                    read = stream.read(sampleBytes);
                } catch (Throwable ignore) {
                    readFailed = true;
                }
            }
            ByteUtils2.closeStream(stream);
            if (readFailed || read > 0) {
                detected = CharsetHolder.detect(sampleBytes, detected);
            }
            editor.charset = detected;
            AppLog.i("CodeEditorAct", "Auto charset > " + editor.charset.name());
        } else {
            editor.dirty = false;
            editor.charset = CharsetHolder.forNameOrDefault(storedCharset, CharsetHolder.defaultCharset);
            AppLog.i("CodeEditorAct", "Selected charset > " + editor.charset.name());
        }
        EditorTask updateTask = new EditorTask(this, editor, (byte) 3);
        uiHandler.post(updateTask);
    }

    /**
     * Builds the overflow menu from editor_code_menu and drops items that do not apply. Execute
     * stays only for .sh files without direct access, print only with print support, and open-with
     * only when matchesFormat accepts the extension for htm, html, xml or php. Add-to gets the
     * home-screen text appended. Font size, share, insert color, reload, add-to and print keep
     * their titles, while each other remaining item gets an ellipsis.
     */
    public final void showOverflowMenu(EditorView editor) {
        if (editor == null) {
            return;
        }
        ArrayList<MenuItem2> menuItems = Bytes.loadItems(this, ArrayResourceIds.editor_code_menu);
        Iterator<MenuItem2> iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MenuItem2 item = iterator.next();
            int itemId = item.id;
            if (itemId == ResourceIds2.execute) {
                if (editor.directAccess || !editor.file.path.toLowerCase(Locale.ROOT).endsWith(".sh")) {
                    iterator.remove();
                    continue;
                }
            } else if (itemId == ResourceIds2.menu_add_to) {
                item.title = item.getTitle() + " " + ResHelper.getString(StringResourceIds.home_screen);
                continue;
            } else if (itemId == ResourceIds2.menu_print) {
                if (!FeatureFlags.hasPrintSupport()) {
                    iterator.remove();
                }
                continue;
            } else if (itemId == ResourceIds2.menu_open_with) {
                String ext = editor.file.extension;
                LinkedHashMap extMimeMap = MimeTypeRegistry.mimeTypesByExtension;
                StringBuilder sb = new StringBuilder(",");
                if (!BuilderUtil.matchesFormat(ext, Locale.ROOT, sb, ",", ",htm,html,xml,php,")) {
                    iterator.remove();
                }
            } else if (itemId == ResourceIds2.font_size
                    || itemId == ResourceIds2.menu_share
                    || itemId == ResourceIds2.menu_insert_color
                    || itemId == ResourceIds2.menu_reload) {
                continue;
            }
            item.title = BuilderUtil.appendEllipsis(item, new StringBuilder(), "…");
        }
        MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems, DimenIds.popup_item_height, 0);
        lifecycleHelper.showList(adapter, 0);
        lifecycleHelper.setDismissListener(popupListener);
        lifecycleHelper.showAt(findViewById(ResourceIds2.overflow));
    }

    // Another name of scaledPosition.
    public static String describePosition(EditorView editor, boolean chars, int percent) {
        return scaledPosition(editor, chars, percent);
    }

    /** The position label was tapped: same as {@link #showGoToDialog(EditorView)}. */
    public final void onEditorAction(EditorView editor) { showGoToDialog(editor); }

    /**
     * Shows a go-to dialog with a chars or lines choice and a 0 to 100 seek bar that starts at the
     * cursor's percent, so char 250 of 1000 gives 25. For empty text, 0 * 100 / 0 is NaN in float
     * math, and Math.round turns it into 0. The summary shows the raw position, and the radio,
     * seek bar and OK listeners act from there.
     */
    public final void showGoToDialog(EditorView editor) {
        MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.go_to), null, 0);
        SafeRadioGroup fe = dialog.addRadioGroup(
                "GO_TO", new RadioCheckListener(this, editor, (byte) 1), true, StringResourceIds.chars, StringResourceIds.lines);
        long position;
        if (fe.getCheckedRadioButtonId() == StringResourceIds.chars) {
            position = editor.getSelectionStart();
            gotoPercent = Math.round(position * 100.0F / editor.getTextLength());
        } else {
            position = editor.getCurrentLine();
            gotoPercent = Math.round(position * 100.0F / editor.getLineCount());
        }
        dialog.setSummary(1234, "" + position);
        dialog.addSeekBar(StringResourceIds.enter_key, 100, gotoPercent, new GoToListener(this, fe, editor));
        dialog.okListener = new ClickHandler2(this, fe, editor, (byte) 0);
        dialog.setOkLabelById(StringResourceIds.go);
        dialog.show();
    }

    /**
     * Runs a search from the find or replace dialog. Replace-all runs on a background
     * TaskRunnable4 and leaves search mode at once. Otherwise the first match after the selection
     * end, wrapping to the start, is selected and becomes a new searchState in search mode. With
     * no match, not found shows and the dialog stays open. The labeled block lets replace-all skip
     * to closing the dialog, and finally re-enables the Go button in every case.
     */
    public final void performFind(EditorView editor, String query, boolean matchCase, boolean useRegex,
                                  boolean isReplace, boolean replaceAll, String replacement, View go) {
        try {
            searchBlock:
            {
                titleView.setText(query);
                editor.readOnly = isReplace;
                if (isReplace && replaceAll) {
                    editor.scheduleRedraw();
                    InterruptibleThread thread = new InterruptibleThread(
                            new TaskRunnable4(this, editor, query, replacement, matchCase, useRegex));
                    thread.start();
                    resetSearch(editor);
                    break searchBlock;
                }
                Point match = findMatch(editor, query, 0, editor.getSelectionEnd(), matchCase, useRegex, true, true);
                if (match == null) {
                    Toaster.showToast(this, StringResourceIds.not_found, 0, false);
                    return;
                }
                editor.selectRange(match.x, match.y);
                searchState = new SlideScroller(this, match.x, match.y, query, replacement, matchCase, useRegex);
                searchMode = true;
                updateToolbar(editor);
            }
            if (findDialog != null && findDialog.isShowing()) {
                findDialog.dismiss();
            }
        } catch (Throwable throwable) {
            AppLog.e("CodeEditorAct", StringUtils2.stackTraceToString(throwable));
            Toaster.showToast(this, StringResourceIds.failed, 0, false);
        } finally {
            if (go != null) {
                go.setEnabled(true);
            }
        }
    }

    /**
     * Prints the editor text on A4, turned to landscape when the activity is in landscape; does
     * nothing without print support.
     */
    public final void printDocument(EditorView editor) {
        if (!FeatureFlags.hasPrintSupport()) {
            return;
        }
        PrintAttributes.MediaSize pageSize = PrintAttributes.MediaSize.ISO_A4;
        if (landscape) {
            pageSize = pageSize.asLandscape();
        } else {
            pageSize = pageSize.asPortrait();
        }
        ByteCodec.printDocument(this, editor.file, editor.getText(), editor.getTextSize(), pageSize);
    }

    /**
     * Action of the save slot: in search mode it replaces the current match and moves on, leaving
     * search mode when no further match exists; otherwise it saves, but only when there are
     * unsaved changes.
     */
    public final void findOrSave(EditorView editor) {
        if (searchMode) {
            try {
                if (!replaceNext(editor)) {
                    resetSearch(editor);
                    Toaster.showToast(this, StringResourceIds.not_found, 0, false);
                }
            } catch (Throwable throwable) {
                AppLog.e("CodeEditorAct", StringUtils2.toLogString(throwable));
                Toaster.showText(StringUtils2.stackTraceToString(throwable));
            }
        } else if (editor.hasChanges()) {
            startSave(editor, false);
        }
    }

    /**
     * Opens a folder browser at the default save folder for untitled text, or else at the folder
     * of the editor's title. It offers the file name, charset and line-break choices, and
     * SaveAsListener handles OK.
     */
    public final void showSaveAsDialog(EditorView editor, boolean closeAfterSave) {
        String fileName = editor.language;
        FileBrowserDialog dialog = new FileBrowserDialog(
                this,
                ResHelper.getString(StringResourceIds.save_as),
                editor.untitled ? StorageRegistry.getDefaultSaveDir() : StringUtils2.parentDir(editor.title),
                true,
                false,
                null);
        dialog.addLayout();
        dialog.addInputWithFilters(StringResourceIds.enter_name, -1, fileName, OptionDialog.defaultInputFilters(), -1, -1, false, false);
        dialog.addComboBoxItems(StringResourceIds.charset, CharsetEntry.selectedIndex,
                CharsetEntry.buildCharsetItems(editor.charset, false).toArray(new Object[0]), -2, false, null, false);
        dialog.addComboBoxItems(StringResourceIds.line_break, 0, EditorView.getLineBreakValues(), -2, false, null, false);
        dialog.cancelListener = null;
        dialog.okListener = new SaveAsListener(this, editor, dialog, closeAfterSave);
        dialog.setOkLabelById(StringResourceIds.save);
        dialog.showDialog(false);
    }

    /** Same as {@link #confirmClose(EditorView, int)}. */
    public final void confirmSave(EditorView editor, int titleRes) { confirmClose(editor, titleRes); }

    /**
     * Asks whether to save before going on, titled by titleRes; yes and no go to FindClickListener
     * modes 0 and 1.
     */
    public final void confirmClose(EditorView editor, int titleRes) {
        MessageDialog dialog = new MessageDialog(
                this, ResHelper.getString(titleRes), ResHelper.getString(StringResourceIds.save_msg), 0);
        dialog.okListener = new FindClickListener(this, editor, (byte) 0);
        dialog.cancelListener = new FindClickListener(this, editor, (byte) 1);
        dialog.setOkLabelById(StringResourceIds.yes);
        dialog.setCancelLabelById(StringResourceIds.no);
        dialog.setOnDismissListener(new DismissListener(this, editor, (byte) 0));
        dialog.show();
    }

    /**
     * Reapplies the search bar background while in search mode. The tab layout uses two columns
     * only when multiColumn is on, the activity is landscape and more than one tab is open, and
     * the adapter refreshes only when the column count changes.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (searchMode) {
            ViewUtils.applyBackground(rootContainer, SkinManager.getSearchBarBg());
        }
        CodeTabAdapter adapter = getTabAdapter();
        CodeEditorActivity owner = adapter.activity;
        int newColumns = (owner.multiColumn && owner.landscape && adapter.views.size() > 1) ? 2 : 1;
        if (newColumns != adapter.columns) {
            adapter.columns = newColumns;
            adapter.refresh();
        }
    }

    /**
     * Sets up the toolbar buttons, with save, undo and redo starting disabled and dimmed, then the
     * extra key bar, the status line and the title spinner. It also reads the editor settings into
     * fields and starts loading the launch intent.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int backgroundTint;
        int filterTextColor;
        setContentView(UiResourceIds.page_editor_code);
        setTitle(ResHelper.getString(StringResourceIds.editor_text));

        pager = findViewById(ResourceIds2.main_page);
        pager.setLocked(true);
        addBackButton(false, clickListener, StringResourceIds.exit);

        backgroundTint = SkinManager.getColorValue("TINT_BAR_TOOLS_ICONS", "#000000");

        overflowButton = findViewById(ResourceIds2.overflow);
        overflowButton.setTag(ResHelper.getString(StringResourceIds.menu));
        ViewUtils.applyBackground(overflowButton, SkinManager.getButtonMainBg());
        overflowButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_overflow_main, null, false));
        overflowButton.setScaleType(ImageView.ScaleType.CENTER);
        overflowButton.setOnClickListener(clickListener);
        overflowButton.setOnLongClickListener(longClickHandler);
        overflowButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth - ScreenUtil.padding5, -1));

        saveButton = findViewById(ResourceIds2.save);
        saveButton.setTag(ResHelper.getString(StringResourceIds.save));
        ViewUtils.applyBackground(saveButton, SkinManager.getButtonMainBg());
        saveButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_save, null, false));
        saveButton.setScaleType(ImageView.ScaleType.CENTER);
        saveButton.setOnClickListener(clickListener);
        saveButton.setOnLongClickListener(longClickHandler);
        saveButton.setEnabled(false);
        saveButton.getDrawable().setAlpha(0x96);
        saveButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, -1));

        undoButton = findViewById(ResourceIds2.undo);
        undoButton.setTag(ResHelper.getString(StringResourceIds.undo));
        ViewUtils.applyBackground(undoButton, SkinManager.getButtonMainBg());
        undoButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_undo, null, false));
        undoButton.setScaleType(ImageView.ScaleType.CENTER);
        undoButton.setOnClickListener(clickListener);
        undoButton.setOnLongClickListener(longClickHandler);
        undoButton.setEnabled(false);
        undoButton.getDrawable().setAlpha(0x96);
        undoButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, -1));

        redoButton = findViewById(ResourceIds2.redo);
        redoButton.setTag(ResHelper.getString(StringResourceIds.redo));
        ViewUtils.applyBackground(redoButton, SkinManager.getButtonMainBg());
        redoButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_redo, null, false));
        redoButton.setScaleType(ImageView.ScaleType.CENTER);
        redoButton.setOnClickListener(clickListener);
        redoButton.setOnLongClickListener(longClickHandler);
        redoButton.setEnabled(false);
        redoButton.getDrawable().setAlpha(0x96);
        redoButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, -1));

        filterTextColor = SkinManager.getColorValue("TEXT_FILTER_BOX", "#000000");

        keyBarScroll = findViewById(ResourceIds2.key_bars);
        ViewUtils.applyBackground(keyBarScroll, SkinManager.getToolsBarBg());
        keyBarScroll.setPadding(0, 0, 0, 0);
        keyBarScroll.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtil.padding5 * 9));

        {
            ViewGroup keyBar = keyBarScroll.findViewById(ResourceIds2.key_bar1);
            ArrayList keyBarItems = Bytes.loadItems(this, ArrayResourceIds.key_bar);
            for (Object keyBarItem : keyBarItems) {
                MenuItem2 zf = (MenuItem2) keyBarItem;
                TextView keyBarButton = new TextView(this);
                keyBarButton.setId(zf.id);
                keyBarButton.setTextColor(filterTextColor);
                ViewUtils.applyBackground(keyBarButton, SkinManager.buildStateList(
                        SkinManager.getDrawable(DrawableIds.bar_button, true, false),
                        SkinManager.getDrawable(DrawableIds.bar_tool_button_pressed, true, false),
                        null, null, false));
                keyBarButton.setPadding(0, 0, 0, 0);
                keyBarButton.setText(zf.getTitle());
                keyBarButton.setTextSize(0, ScreenUtil.subtitleSize);
                keyBarButton.setOnTouchListener(touchListener);
                // 17 is Gravity.CENTER.
                keyBarButton.setGravity(17);
                // Alt, Ctrl and Shift keys are 12 padding units wide, other keys 11.
                int buttonWidth = zf.id != ResourceIds2.ch_alt
                        && zf.id != ResourceIds2.ch_ctrl
                        && zf.id != ResourceIds2.ch_shift ? ScreenUtil.padding5 * 11 : ScreenUtil.padding5 * 12;
                keyBar.addView(keyBarButton, new LinearLayout.LayoutParams(buttonWidth, -1, 17.0F));
            }
        }

        // The key bar is hidden unless chars_view is true, which is also its default.
        String showCharsSetting = getEditorSetting("chars_view", "true");
        showCharsView = Boolean.parseBoolean(showCharsSetting);
        if (!showCharsView) {
            keyBarScroll.setVisibility(View.GONE);
        }
        String highlightSetting = getEditorSetting("highlight_old", "");
        highlightOld = highlightSetting;
        if (highlightOld.length() > 20) {
            highlightOld = "";
        }
        fullscreen = Boolean.parseBoolean(getEditorSetting("fullscreen", "false"));
        setFullScreen(fullscreen);
        if (FeatureFlags.supportsKeyboardHide()) {
            noKeyboard = Boolean.parseBoolean(getEditorSetting("no_keyboard", "false"));
            setNoKeyboard(noKeyboard);
        }
        startWithKeyboard = Boolean.parseBoolean(getEditorSetting("start_with_keyboard", "true"));
        startAtEnd = Boolean.parseBoolean(getEditorSetting("start_at_end", "false"));
        saveOffsets = Boolean.parseBoolean(getEditorSetting("save_offsets", "false"));
        // Saved offsets are parsed as fileId:offset pairs split by commas, so 12:340,7:0 gives
        // {12=340, 7=0}. A malformed pair stops parsing, and the pairs read before it are kept.
        String offsetsStr = getEditorSetting("saved_offs", "");
        savedOffsets = offsetsStr;
        LinkedHashMap<Integer, Integer> offsetsMap = new LinkedHashMap<>();
        if (!StringUtils2.isEmptyString(offsetsStr)) {
            try {
                ArrayList parts = StringUtils2.splitNonEmpty(',', 0, 0, offsetsStr);
                for (int i = 0, partsSize = parts.size(); i < partsSize; i++) {
                    String[] kv = StringUtils2.splitWithCachedPattern((String) parts.get(i), 0, ":");
                    offsetsMap.put(AppContext.toInteger(kv[0]), AppContext.toInteger(kv[1]));
                }
            } catch (Throwable ignore) {
            }
        }
        offsets = offsetsMap;

        // When an editor font is set, it replaces the secondary font for the status line.
        Typeface typeface = SkinManager.secondaryFont;
        if (SkinManager.editorFont != null) {
            typeface = SkinManager.editorFont;
        }

        View statusBg = findViewById(ResourceIds2.status_bg);
        ViewUtils.applyBackground(statusBg, SkinManager.copyDrawable(SkinManager.getToolsBarBg()));

        detailsView = findViewById(ResourceIds2.details);
        detailsView.setTextColor(filterTextColor);
        detailsView.setTextSize(0, ScreenUtil.medium2TextSize);
        detailsView.setTypeface(typeface);
        detailsView.setOnClickListener(new EditorActionListener(this, (byte) 0));

        insOvrView = findViewById(ResourceIds2.ins_ovr);
        insOvrView.setTextColor(filterTextColor);
        insOvrView.setTextSize(0, ScreenUtil.medium2TextSize);
        insOvrView.setTypeface(typeface);
        insOvrView.setText("▲INS");
        insOvrView.setOnClickListener(new EditorActionListener(this, (byte) 1));

        encodingView = findViewById(ResourceIds2.encoding);
        encodingView.setTextColor(filterTextColor);
        encodingView.setTextSize(0, ScreenUtil.medium2TextSize);
        encodingView.setTypeface(typeface);
        encodingView.setOnClickListener(new EditorActionListener(this, (byte) 3));

        MiSpinner spinner = findViewById(ResourceIds2.navigation);
        spinner.setRippleColor(SkinManager.getColorValue("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
        ViewUtils.applyBackground(spinner, SkinManager.getButtonMainBg());
        spinner.setIcon(SkinManager.getDrawable(DrawableIds.sign_arrow_main_bar, false, false), false);
        spinner.setOnClickListener(clickListener);

        titleView = spinner.findViewById(ResourceIds2.title);
        titleView.setTypeface(SkinManager.primaryFont);
        titleView.setTextColor(SkinManager.getColorValue("TEXT_BAR_MAIN_PRIMARY", "#000000"));
        titleView.setTextSize(0, ScreenUtil.primaryTextSize);

        ImageView optionsButton = findViewById(ResourceIds2.options);
        optionsButton.setTag(ResHelper.getString(StringResourceIds.next));
        ViewUtils.applyBackground(optionsButton, SkinManager.getToolButtonBg());
        optionsButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.icon_arrow_up, backgroundTint));
        optionsButton.setScaleType(ImageView.ScaleType.CENTER);
        optionsButton.setOnClickListener(clickListener);
        optionsButton.setOnLongClickListener(longClickHandler);
        Drawable checkedState = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
        Drawable normalState = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
        optionsButton.setOnClickListener(new ClickHandler2(this, checkedState, normalState, (byte) 1));
        optionsButton.setOnLongClickListener(longClickHandler);

        startLoadThread(getIntent(), -3);
    }

    /**
     * Stops the load thread and any speech, empties the cache root folder, and drops every tab's
     * text. AppImpl.startBackgroundTask runs after the parent's teardown.
     */
    @Override
    public final void onDestroy() {
        InterruptibleThread loadThread = this.loadThread;
        if (loadThread != null && !loadThread.isInterrupted()) {
            this.loadThread.interrupt();
        }
        try {
            TextToSpeech speaker = EditorTextView.textToSpeech;
            if (speaker != null) {
                speaker.stop();
            }
        } catch (Throwable ignored) {
        }
        String cacheDir = ShareUtils.getCacheRoot();
        SdStorage.clearDirectory(new File(cacheDir));
        EditorView currentEditor = this.currentEditor;
        if (currentEditor != null) {
            currentEditor.scheduleLayoutUpdate();
        }
        ArrayList allViews = getTabAdapter().views;
        for (int i = 0, size = allViews.size(); i < size; i++) {
            ((EditorView) allViews.get(i)).clearText();
        }
        super.onDestroy();
        AppImpl.startBackgroundTask();
    }

    /**
     * Loads the new intent's file through startLoadThread, the same way as at creation.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startLoadThread(intent, -3);
    }

    /**
     * Closes any open popup, then saves settings. With saveOffsets on, each open tab's cursor is
     * stored under its file id and the nine most recent entries are serialized; with it off,
     * savedOffsets becomes empty. persistSettings uses the last tab's options and saves nothing
     * when no tab is open. Failures are ignored, so the pause always completes.
     */
    @Override
    public final void onPause() {
        Refresher2 lifecycleHelper = this.lifecycleHelper;
        if (lifecycleHelper != null && lifecycleHelper.isShowing()) {
            this.lifecycleHelper.dismiss();
        }
        try {
            EditorView lastEditor = null;
            if (saveOffsets) {
                ArrayList allEditors = getTabAdapter().views;
                int n = allEditors.size();
                for (int i = 0; i < n; i++) {
                    lastEditor = (EditorView) allEditors.get(i);
                    int fileId = lastEditor.file.id;
                    int position = lastEditor.getSelectionStart();
                    // Re-inserting moves the entry to the end, so only the latest ones are kept below
                    offsets.remove(fileId);
                    offsets.put(fileId, position);
                }
            } else {
                ArrayList allEditors = getTabAdapter().views;
                int n = allEditors.size();
                for (int i = 0; i < n; i++) {
                    lastEditor = (EditorView) allEditors.get(i);
                }
            }
            StringBuilder offsetsStr = new StringBuilder();
            if (saveOffsets) {
                // Skips the oldest entries so that nine remain: with 12 entries, the first 3 are
                // left out.
                int skip = offsets.size() > 9 ? offsets.size() - 9 : 0;
                int index = 0;
                for (Integer fileId : offsets.keySet()) {
                    if (index >= skip) {
                        if (offsetsStr.length() > 0) {
                            offsetsStr.append(",");
                        }
                        offsetsStr.append(AppContext.toText(fileId));
                        offsetsStr.append(":");
                        offsetsStr.append(AppContext.toText(offsets.get(fileId)));
                    }
                    index++;
                }
            }
            savedOffsets = offsetsStr.toString();
            persistSettings(lastEditor, null);
        } catch (Throwable ignore) {
        }
        super.onPause();
    }

    @Override
    public final void onIntentReceived(Intent intent, String loadType) {
        // no custom intent handling
    }

    /** Same as {@link #writeContent}. */
    public final FileInfo saveContent(EditorView editor, EditableText content, boolean skipDeleteOriginal, Charset charset, int lineBreak) throws Exception {
        return writeContent(editor, content, skipDeleteOriginal, charset, lineBreak);
    }
}
