/*
 * Hosts a paged text editor: each page is a MiScrollView wrapping a MiEditor, and loadIntent opens
 * files on a background thread. A file no larger than a heap-based limit is read whole; a larger
 * one is read through a sliding window of up to three buffers, with readOffset and baseOffset
 * placing that window in the file. Find, replace-all, go-to and loading run on
 * InterruptibleThreads and reach the UI through uiHandler, highlightHandler, runOnUiThread or
 * runOnUiThreadSync, which waits on lock. Saving copies the file with the edited window spliced
 * in, and saveFile then puts the copy in place of the original; content and virtual files are
 * written in place instead.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.print.PrintAttributes;
import android.text.Editable;
import android.text.Layout;
import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiScrollView;
import com.fenbemex.widgets.MiSeekBar;
import com.fenbemex.widgets.MiSpinner;
import com.fenbemex.widgets.MiViewPager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.Action3;
import libs.ActionRunnable2;
import libs.AppContext;
import libs.AppLog;
import libs.ArchiveOptions;
import libs.ArrayResourceIds;
import libs.BuilderUtil;
import libs.ByteCodec;
import libs.ByteUtils2;
import libs.Bytes;
import libs.EditHistory;
import libs.CharsetEntry;
import libs.CharsetHolder;
import libs.ClickHandler2;
import libs.ConnectionManager;
import libs.ContentFileSource;
import libs.DialogHolder;
import libs.DimenIds;
import libs.DismissListener;
import libs.DispatchingInputStream;
import libs.DrawableIds;
import libs.EditorClickListener;
import libs.UnsavedCancelListener;
import libs.EditorMessageHandler;
import libs.EditorRunnable;
import libs.EditorViewTask;
import libs.ErrorCallback;
import libs.ErrorLog;
import libs.ErrorUnderlineSpan;
import libs.FeatureFlags;
import libs.FileBrowserDialog;
import libs.FileInfo;
import libs.FindState;
import libs.FinishRunnable;
import libs.HubUtils;
import libs.IntentRunnable;
import libs.InterruptibleCharSequence;
import libs.InterruptibleThread;
import libs.LanguageTypes;
import libs.LineCountingReader;
import libs.LineReader;
import libs.LinkSpan;
import libs.ListItemClickListener;
import libs.MainClickListener;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.MenuItemClickListener;
import libs.MessageDialog;
import libs.MountInfo;
import libs.OptionDialog;
import libs.PageActivity;
import libs.PageAdapter;
import libs.RadioGroupAction;
import libs.RemoveClickListener;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.RootFileOperations;
import libs.SafeRadioGroup;
import libs.SaveCallback;
import libs.ScreenUtil;
import libs.ScrollCallback;
import libs.SdStorage;
import libs.SeekListener;
import libs.SetupRunnable;
import libs.AppSettings;
import libs.ShareUtils;
import libs.SkinManager;
import libs.SpanApplier;
import libs.StorageRegistry;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.TaskRunnable;
import libs.TaskRunnable5;
import libs.TaskRunnable6;
import libs.TextEditorDismissListener;
import libs.TextEditorTask;
import libs.TextSizeListener;
import libs.Toaster;
import libs.TransferStats;
import libs.UiResourceIds;
import libs.UnsavedOkListener;
import libs.ViewUtils;
import libs.WorkerRunnable;

public class TextEditorActivity extends PageActivity {

	public static final int DEFAULT_STATE = 0;

	private static final String TAG = "TextEditorAct";

	/** Constants that some callers read into unused locals. */
	public static final int defaultIndex = 0, editorState = 0;

	/**
	 * The toolbar views are looked up once in onCreate. Across the class an enabled button's
	 * drawable gets alpha 255 and a disabled one gets alpha 150, so code that enables or disables
	 * a button changes both together.
	 */
	public ImageView overflowButton;
	public ImageView saveButton;
	public ImageView undoButton;
	public ImageView redoButton;
	/**
	 * Shown only when resetEditor picks portion mode, that is, when the file is too large to read
	 * whole.
	 */
	public ViewGroup seekBarBg;
	/**
	 * In portion mode updateProgress sets this bar to the percentage of the file's bytes read so
	 * far, on a scale of 0 to 100.
	 */
	public MiSeekBar portionSeekBar;
	public ImageView prevButton;
	public ImageView nextButton;
	public TextView loadedPercentView;
	public TextView titleView;
	public TextView statusView;
	public MiViewPager viewPager;
	
	/**
	 * Null outside search mode. While it is set, updateToolbar turns save, undo and redo into
	 * replace, previous and next, and updateSaveButtons leaves those buttons alone.
	 */
	public FindState searchState;
	
	/**
	 * Filled once by computeLineInfo and reused by every later go-to dialog, because
	 * computeLineInfo returns at once when this is already set.
	 */
	public TransferStats gotoInfo = null;
	public MessageDialog findDialog;
	/**
	 * Set by loadIntent when a load starts and cleared by applySearchExtras.
	 */
	public boolean busy;
	
	/**
	 * Before a new thread is stored in any of these three fields, the thread already there is
	 * interrupted, so at most one job of each kind is meant to be running.
	 */
	public InterruptibleThread loadThread;
	public InterruptibleThread workerThread;
	public InterruptibleThread findThread;

 	/**
 	 * When saveOffsets is on, offsetMap maps file ids to cursor offsets; onCreate parses
 	 * savedOffsetsText into it, and onPause writes its latest nine entries back.
 	 */
 	public boolean saveOffsets;
	public String savedOffsetsText;
	public LinkedHashMap offsetMap = new LinkedHashMap<>();
	
	/**
	 * Once showErrorDialog sets this, initReader returns at once for every editor.
	 */
	public boolean errorShown;
	
	public boolean startWithKeyboard;
	public boolean charsView;
	public boolean fullscreen;
	public boolean noKeyboard;
	public String lastSearch;
	
	public int gotoPercent;
	
	/**
	 * The editor of the page shown. selectPage, loadIntent and onPause close its reader before
	 * moving on.
	 */
	public MiEditor currentEditor;
	
 	public boolean startAtEnd;

	public boolean autoSave;
	public long lastPosition;

 	public Intent pendingIntent;
 	
 	/**
 	 * Both handlers run on the main looper, so anything they run may touch views; background
 	 * threads post to them.
 	 */
 	public final EditorMessageHandler uiHandler = new EditorMessageHandler(this, Looper.getMainLooper(), (byte) 0);

 	/**
 	 * The monitor runOnUiThreadSync waits on until the posted task wakes it.
 	 */
 	public final Object lock = new Object();
	public boolean pendingSaveFlag;

	public boolean tabSpace;

	/** Editor options read from the preferences when a page is made. */
	public boolean spellCheck, autoComplete, autoIndent;

	public boolean readOnly;

	public boolean showPath;
	
	/**
	 * The syntax colours are read from the skin lazily by highlightSpans, which reloads all of
	 * them whenever keywordColor is still 0.
	 */
	public int keywordColor;

	public int commentColor;

	public int stringColor;

	public int symbolColor;

	public int attrColor;

	public int attrValueColor;

	public int linkColor;

	public final SeekListener seekListener = new SeekListener(this, (byte) 1);
	
	public final EditorMessageHandler highlightHandler = new EditorMessageHandler(this, Looper.getMainLooper(), (byte) 1);
	
	public final MainClickListener clickListener = new MainClickListener(this, (byte) 5);
	
	public final MenuItemClickListener popupListener = new MenuItemClickListener(this, (byte) 6);
	
	/**
	 * The three listeners get the same editor and ignore flag, so a yes, a no and a plain dismiss
	 * each finish the pending action; only the no and dismiss paths also get the page value.
	 */
	public final void showUnsavedDialog(final MiEditor editor, final boolean ignore, final long page, final int mode, final int title) {
		final MessageDialog dialog = new MessageDialog(this, ResHelper.getString(title), ResHelper.getString(StringResourceIds.save_msg), 0);
		dialog.okListener = new UnsavedOkListener(this, editor, ignore, mode);
		dialog.cancelListener = new UnsavedCancelListener(this, ignore, editor, page, mode);
		dialog.setOkLabelById(StringResourceIds.yes);
		dialog.setCancelLabel(StringResourceIds.no);
		dialog.setOnDismissListener(new TextEditorDismissListener(this, ignore, editor, page, mode));
		dialog.show();
	}

	/**
	 * In portion mode, when there are no matches or the last one is current, a worker thread goes
	 * on to the following portions instead. Otherwise the index moves forward and wraps: with
	 * three matches, index 2 becomes 0.
	 */
	public final void findNext(MiEditor editor) {
		if (!editor.showCursor) {
			// only a portion is loaded: search on in the following portions
			if (searchState.isEmpty() || searchState.index + 1 > searchState.matches.size - 1) {
				// Only one worker may run, so an unfinished search or replace is interrupted
				// before the next starts.
				cancelWorker();

				workerThread = new InterruptibleThread(new WorkerRunnable(this, editor, (byte) 2));
				workerThread.start();
				return;
			}
		}
		// With the whole file loaded and nothing found, search mode ends and the normal toolbar
		// returns.
		if (searchState.isEmpty()) {
			clearSearch(editor);
			
		} else {
			searchState.index++;
			if (searchState.index > searchState.matches.size - 1) {
				searchState.index = 0;
			}
			selectCurrentMatch(editor);
		}
	}

	/**
	 * Mirrors findNext: in portion mode, at the first match or with none, a worker searches the
	 * preceding portions. Otherwise the index moves back and wraps: with three matches, index 0
	 * becomes 2.
	 */
	public final void findPrevious(MiEditor editor) {
		if (!editor.showCursor) {
			// only a portion is loaded: search on in the preceding portions
			if (searchState.isEmpty() || searchState.index - 1 < 0) {
				// Interrupts any running worker before the backward search thread takes its place.
				cancelWorker();

				workerThread = new InterruptibleThread(new WorkerRunnable(this, editor, (byte) 0));
				workerThread.start();
				return;
			}
		}
		if (searchState.isEmpty()) {
			clearSearch(editor);
			
		} else {
			searchState.index--;
			if (searchState.index < 0) {
				searchState.index = searchState.matches.size - 1;
			}
			selectCurrentMatch(editor);
		}
	}

	/**
	 * The dialog stays open after Go because dismissOnOk is off, so the OK listener decides when
	 * to close it.
	 */
	public final void showFindDialog(final MiEditor editor) {
		final MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.find), null, 0);
		findDialog = dialog;
		dialog.addLimitedInput(StringResourceIds.enter_text, -1, 500, true);
		dialog.addCheckBoxToggle(StringResourceIds.match_case, false, null);
		dialog.addCheckBoxToggle(StringResourceIds.regex, false, null);
		dialog.addCheckBoxToggle(StringResourceIds.words, false, null);
		dialog.dismissOnOk = false;
		dialog.okListener = new EditorClickListener(this, editor, (byte) 0);
		dialog.setOkLabelById(StringResourceIds.go);
		dialog.cancelListener = new EditorClickListener(this, editor, (byte) 1);
		dialog.setOnDismissListener(new DismissListener(this, editor, (byte) 1));
		findDialog.show();
	}

	/**
	 * Runs off the main thread. Looks for an open page whose view id equals the absolute file id;
	 * only a new page is built, on the main thread, and handed back through the AtomicReference. A
	 * page is reloaded when it is new or when flags differs from the editor's id: reloading
	 * detects the charset again, runs the first setup task, positions the reader at
	 * editor.readOffset (the -1 case of initReader) and reads with mode 3. Otherwise the reader
	 * goes to the saved line and mode 2 carries on. Any failure is logged and gives null.
	 */
	public final MiEditor findOrCreateEditor(FileInfo info, Intent intent, int flags) {
		final int id = Math.abs(info.id);
		
		try {
			MiScrollView scrollView = null;
			
			final ArrayList pages = getPageAdapter().pages;
			for (Object page : pages) {
				if (((MiScrollView) page).getId() == id) {
					scrollView = (MiScrollView) page;
					break;
				}
			}
			
			final boolean result = (scrollView == null);
			
			if (result) {
				final AtomicReference avo = new AtomicReference<>();
				// Views must be made on the main thread, so this thread waits in runOnUiThreadSync
				// until the task has filled the reference.
				runOnUiThreadSync(new EditorViewTask(this, intent, info, id, avo));
				scrollView = (MiScrollView) avo.get();
			}
			
			final MiEditor editor = (MiEditor) scrollView.editorView;
			editor.intent = intent;
			// Example: a page that already exists and whose editor id equals flags keeps its text
			// and position; any other flags value forces a reload.
			final boolean reload = result || (flags != editor.getId());
			
			if (reload) {
				detectCharset(editor);
				runOnUiThreadSync(new SetupRunnable(this, editor, (byte) 0));
			}
			
			runOnUiThreadSync(new SetupRunnable(this, editor, (byte) 1));
			initReader(editor, reload ? -1L : editor.savedPos, true);
			
			// Mode 3 starts the window afresh, while mode 2 fills or slides the window already
			// there.
			readChunk(reload ? 3 : 2, editor, true);
			
			return editor;
			
		} catch (Throwable throwable) {
			AppLog.errorFormat(TAG, "LI", StringUtils2.throwableMessage(throwable));
			
			return null;
		}
	}

	/**
	 * Must not be called on the main thread, since the wait would block the looper that has to run
	 * the posted task. Posting while holding lock means the task cannot notify before wait has
	 * released the lock, because notify needs the monitor too. An interrupt ends the wait
	 * silently.
	 */
	public final void runOnUiThreadSync(Action3 task) {
		synchronized (lock) {
			uiHandler.post(new TaskRunnable5(this, task, (byte) 23));
			try {
				lock.wait();
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * Reads further chunks until the buffer holds a match or the whole file has been read, then
	 * posts the text, and a second later selects the match (view is the find dialog's button).
	 */
	public final void findAll(final MiEditor editor, final boolean regex, final View view) {
		// Mode 2 only fills or slides the existing window, so each pass adds text after what was
		// searched before.
		final int mode = 2;
		
		try {
			boolean pendingTask = true;
			searchState.matches.clear();
			do {
				// Searching from offset 0 makes findMatches point the index at the first match in
				// the buffer.
				findMatches(0, editor.searchBuffer);
				if ((searchState.matches.size > 0) || (editor.bytesRead >= editor.file.size)) {
					// found!
					pendingTask = false;
				} else {
					// didn't found! read another block...
					editor.reading = false;
					// readChunk does nothing while reading is true and often leaves it set, so it
					// is cleared first or the loop would never read further.
					readChunk(mode, editor, false);
				}
			} while (pendingTask);

			// A sliding read in readChunk sets scrollingPaused, and it is cleared here before the
			// text is posted.
			editor.scrollingPaused = false;
			postContent(editor);
			
		} catch (Throwable throwable) {
			final String stackTraceString = StringUtils2.stackTraceOf(throwable);
			AppLog.errorFormat(TAG, "FIND_ALL", stackTraceString);
			
			runOnUiThread(new EditorRunnable(this, stackTraceString, (byte) 2));
			return;
		}
		
		try {
			// The one-second pause comes before the match is selected; an interrupted sleep is
			// ignored and the selection task still runs.
			Thread.sleep(1000);
		} catch (Throwable ex) {
		}
		runOnUiThread(new TaskRunnable6(this, Thread.currentThread(), editor, view, (byte) 25));
	}

	/**
	 * Loads the editor menu items, then trims them: execute stays only for a .sh file without
	 * direct access; font size, charset, share, details and reload keep their titles; add-to gets
	 * the home-screen label appended; print is dropped where printing is unsupported; every other
	 * item kept, execute included, gets its title rebuilt by BuilderUtil.buildTitle.
	 */
	public final void showEditorMenu(final MiEditor editor) {
		if (editor == null) {
			return;
		}
		
		final ArrayList items = Bytes.loadArray(this, ArrayResourceIds.editor_text_menu);

		final Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final MenuItem2 item = (MenuItem2) iterator.next();
			
			final int itemId = item.id;
			if (itemId == ResourceIds2.execute) {
				if ((editor.directAccess) || (!editor.file.path.toLowerCase(Locale.ROOT).endsWith(".sh"))) {
					iterator.remove();
					continue;
				}
				
			} else {
				if (itemId == ResourceIds2.font_size || itemId == ResourceIds2.menu_text_charset || itemId == ResourceIds2.menu_share
						|| itemId == ResourceIds2.menu_details || itemId == ResourceIds2.menu_reload) {
					continue;
				}
				if (itemId == ResourceIds2.menu_add_to) {
					item.title = item.getTitle() + " " + ResHelper.getString(StringResourceIds.home_screen);
					continue;
				}
				if (itemId == ResourceIds2.menu_print) {
					if (!FeatureFlags.supportsPrint()) {
						iterator.remove();
					}
					continue;
				}
			}
			item.title = BuilderUtil.buildTitle(item, new StringBuilder(), "\u2026");
		}

		final MenuItemAdapter adapter = new MenuItemAdapter(this, items, DimenIds.popup_item_height, 0);
		popupMenu.setAdapter(adapter, 0);
		popupMenu.setOnItemClickListener(popupListener);
		popupMenu.show(findViewById(ResourceIds2.overflow));
	}
	
	/**
	 * Synchronized so that two saves cannot write at once. Chooses a target path: content and
	 * virtual files are written in place, save-as goes to the default directory under the file
	 * name, a file needing root goes to a cache file named by the current time, and any other file
	 * gets a sibling name with the time in it. The original is streamed to that target with value
	 * in place of the editor's window, and saveFile finishes the save.
	 */
	public final synchronized FileInfo writeEditorFile(MiEditor editor, String value, boolean save, Charset charset, int lineBreak, boolean current) {
		final String saveTempPath;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		BufferedWriter bufferedWriter = null;
		LineReader lineReader = null;
		
		final FileInfo info = editor.file;

		final String path = info.path;
		final String name = info.fileName;
		
		AppLog.infoTagged(TAG, "Local path: " + path);
		
		try {
			// Root is only considered when the whole file has been read, that is when eof is set.
			final boolean err = editor.eof && AppImpl.helper.requiresRoot(path, false);
			if (editor.isContent || editor.isVirtual) {
				saveTempPath = path;
				
			} else {
				if (save) {
					saveTempPath = StringUtils2.joinPath(ShareUtils.getDefaultDir(), name);
					
				} else if (err) {
					saveTempPath = ShareUtils.getCacheFile(String.valueOf(System.currentTimeMillis())).getPath();
					
				} else {
					final String nameWithoutExtension = StringUtils2.nameWithoutExtension(path, false, false);
					final String extension = StringUtils2.getExtension(nameWithoutExtension);
					
					// When an extension is found the time goes between stem and extension; without
					// one it is appended to the name.
					saveTempPath =
						StringUtils2.joinPath(StringUtils2.parentDir(path), extension.length() > 0 ?
								StringUtils2.stemOf(nameWithoutExtension) + "-" + System.currentTimeMillis() + "." + extension :
								nameWithoutExtension + "-" + System.currentTimeMillis());
				}
			}
			
			final ArchiveOptions connection = ConnectionManager.get(saveTempPath);
			try {
				outputStream = connection.openOutput(-1L, saveTempPath);
				if (outputStream == null) {
					// A content file that cannot be opened for writing reports a permission error
					// the user can read; other paths report a null output.
					throw (editor.isContent) ?
							new SecurityException(ResHelper.getString(StringResourceIds.permission_denied)) :
								new NullPointerException("Null output!");
				}
				
				inputStream = editor.file.openInput(0L);
				
				if (inputStream == null) {
					throw new IOException("Local input null!");
				}

				// The original is read back in the editor's charset and written in the charset
				// chosen for saving, so saving can also convert the encoding.
				lineReader = new LineReader(new InputStreamReader(inputStream, editor.charset), 65536);
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, charset), 65536);
				
				final char[] charArray = new char[65536];
				
				// chars of the file in front of the edited portion
				final long residual = editor.readOffset - editor.baseOffset;
				long copied = 0L;
				boolean inserted = false;
				
				while (true) {
					// Copies in 65536-char blocks until the next block would reach the window,
					// then reads exactly what is left before it. Example: readOffset 300000 and
					// baseOffset 200000 give residual 100000; one full block copies 65536, the
					// next pass reads 34464 chars, writes value, and skips 200000 chars, the
					// length of the window, so copying resumes at char 300000.
					if (!inserted && copied + 65536L >= residual) {
						// copy up to the portion, write the new text and skip the old one
						final char[] updmBuff = new char[(int) (residual - copied)];
						final int readChars = lineReader.read(updmBuff);
						if (readChars < 0) {
							break;
						}
						final long position = copied + readChars;
						// When current is set and a line break is chosen, the surrounding text is
						// converted as well; otherwise only the new text is.
						if (current && (lineBreak != 0)) {
							writeWithBreaks(bufferedWriter, String.copyValueOf(updmBuff, 0, readChars), lineBreak);
							
						} else {
							bufferedWriter.write(updmBuff, 0, readChars);
						}
						
						writeWithBreaks(bufferedWriter, value, lineBreak);
						final long firstSkippable = editor.readOffset - position;
						if (firstSkippable <= 0L) {
							break;
						}
						lineReader.skip(firstSkippable);
						copied = position + firstSkippable;
						inserted = true;
						
					} else {
						final int readChars = lineReader.read(charArray);
						if (readChars < 0) {
							// eof!
							break;
						}
						copied += readChars;
						if (current && (lineBreak != 0)) {
							writeWithBreaks(bufferedWriter, String.copyValueOf(charArray, 0, readChars), lineBreak);
							
						} else {
							bufferedWriter.write(charArray, 0, readChars);
						}
					}
				}
			} finally {
				// Closing the writer also closes the output stream under it, so the stream is
				// closed on its own only when the writer was never made.
				ByteUtils2.closeStream(bufferedWriter);
				ByteUtils2.closeStream(lineReader);
				ByteUtils2.closeStream(inputStream);
				if (bufferedWriter == null) {
					ByteUtils2.closeStream(outputStream);
				}
			}
			return saveFile(editor, saveTempPath, connection, err, save);
		} catch (Throwable th) {
			AppLog.errorTagged(TAG, "Error: " + StringUtils2.throwableMessage(th));
			throw ViewUtils.wrapException(th);
			
		} finally {
			// Cleared on every path so that later reads are not refused.
			editor.reading = false;
		}
	}

	/**
	 * Rewrites line ends by code: 1 removes every CR, 2 turns each LF not already after a CR into
	 * CRLF, 3 turns CRLF and LF into CR, and any other code leaves the text as it is. Example:
	 * "a\r\nb\nc" becomes "a\r\nb\r\nc" with 2 and "a\rb\rc" with 3. An empty string writes
	 * nothing.
	 */
	public static void writeWithBreaks(BufferedWriter writer, String value, int lineBreak) throws IOException {
		if (value.length() == 0) {
			return;
		}
		
		if (lineBreak == 3) {
			value = value.replaceAll("\\r?\\n", "\r");
			
		} else if (lineBreak == 2) {
			value = value.replaceAll("(?<!\r)\\n", "\r\n");
			
		} else if (lineBreak == 1) {
			value = value.replaceAll("\\r", "");
		}
		
		writer.write(value, 0, value.length());
	}

	/**
	 * For save-as, content and virtual files the written entry is the result as it is. Otherwise a
	 * root save moves the temporary file over the original and a normal save deletes the original
	 * and writes the entry under its name; either way the editor is repointed through
	 * applyFileInfo. Every failure is logged and gives null.
	 */
	public static FileInfo saveFile(MiEditor editor, String newPath, ArchiveOptions options, boolean isRoot, boolean newName) throws Exception {
		final FileInfo targetInfo = options.getEntry(newPath);
		if (newName || editor.isContent || editor.isVirtual) {
			return targetInfo;
		}
		
		if (isRoot) {
			final FileInfo result = RootFileOperations.getInstance().moveFile(targetInfo.path, editor.file.path);
			if (result != null) {
				AppLog.infoTagged(TAG, "SYS file Saved.");
				
				// restore original permissions!
				if (editor.permissions != null) {
					if (!StringUtils2.isNullOrEmpty(editor.permissions.flags)) {
						try {
							if (!result.getFlags().equals(editor.permissions.flags)) {
								RootFileOperations.getInstance().setFlags(result.path, editor.permissions.flags);
							}
						} catch (Exception ex) {
						}
					}

					try {
						if (!editor.permissions.equals(result.permissions)) {
							final int owner = editor.permissions.getOwnerId();
							final int group = editor.permissions.getGroupId();
							RootFileOperations.getInstance().chown(result.path, false, owner, group);
						}
					} catch (Exception ex) {
					}
				}
				applyFileInfo(editor, result, editor.intent);

				return result;
				
			} else {
				ErrorLog.error("Couldn't save the file!");
				return null;
			}
		} else {
			if (targetInfo != null) {
				// A failed delete only stops the save when the original still exists afterwards.
				if (!editor.file.deleteWithFlags(0)) {
					final FileInfo file = editor.file;
		    		
		    		if (file.getProvider().exists(file.path)) {
		    			 ErrorLog.error("Orig file not deleted!");
		    	    	 return null;
		    		}
				}
				
				if (editor.directAccess) {
					HubUtils.releaseFile(editor.file, false);
				}
				
				final FileInfo path = options.writeEntry(targetInfo, editor.file.getFileName());
				
				if (path != null) {
					AppLog.debugTagged(TAG, "Saved.");
					
					applyFileInfo(editor, path, editor.intent);
					
				} else {
					ErrorLog.error("Couldn't save the file!");
					return null;
				}
				
				return path;
			} else {
				ErrorLog.error("Couldn't save temp file!");
				return null;
			}
		}
	}

	/**
	 * The variable named path holds the editor's whole text, which SaveCallback receives. The
	 * browser starts at the default root for a new file, or at the file's own folder otherwise.
	 */
	public final void showSaveDialog(final MiEditor editor, final boolean current) {
		final String path = editor.getText().toString();
		final String defaultName = editor.fileName;

		final OptionDialog dialog =
			new FileBrowserDialog(this, ResHelper.getString(StringResourceIds.save_as), editor.isNew ? StorageRegistry.getDefaultRoot() : StringUtils2.parentDir(editor.filePath), true, false, null);
		dialog.addLayout();
		
		dialog.addInputWithFilters(StringResourceIds.enter_name, -1, defaultName, OptionDialog.fileNameFilter(), -1, -1, false, false);
		
		final Object[] entries = CharsetEntry.buildCharsetItems(editor.charset, false).toArray(new Object[0]);
		
		dialog.addComboBoxItems(StringResourceIds.charset, CharsetEntry.selectedIndex, entries, -2, false, null, false);
		
		// The order of these entries, auto, LF, CRLF, CR, gives indexes 0 to 3, which match the
		// line break codes writeWithBreaks understands, with 0 leaving text unchanged.
		final String[] lineBreakArray = new String[] {
			ResHelper.getString(StringResourceIds.auto),
			ResHelper.getString(StringResourceIds.line_break_lf),
			ResHelper.getString(StringResourceIds.line_break_crlf),
			ResHelper.getString(StringResourceIds.line_break_cr),
		};
		dialog.addComboBoxItems(StringResourceIds.line_break, 0, lineBreakArray, -2, false, null, false);
		dialog.cancelListener = null;
		dialog.okListener = new SaveCallback(this, editor, dialog, path, current, (byte) 2);
		dialog.setOkLabelById(StringResourceIds.save);
		dialog.showDialog(false);
	}

	/**
	 * Shows the 1-based current match and the count before the search text. Example: index 1 of 5
	 * matches gives "(2/5) ", and no matches give "(0/0) ".
	 */
	public final void updateFindStatus() {
		final int matchCount = searchState.matches.size;
		final int currentIndex = matchCount > 0 ? searchState.index + 1 : 0;

		titleView.setText("(" + Math.min(currentIndex, matchCount) + "/" + matchCount + ") " + searchState.lastText);
	}

	public final void cancelWorker() {
		if ((workerThread != null) && (!workerThread.isInterrupted())) {
			workerThread.interrupt();
		}
	}

	/**
	 * Synchronized. Setting errorShown makes every later initReader call return at once, and the
	 * save button is disabled until something enables it again.
	 */
	public final synchronized void showErrorDialog(final int updateType, final MiEditor editor, final boolean parseAll) {
		errorShown = true;
		
		saveButton.setEnabled(false);
		saveButton.getDrawable().setAlpha(150);

		DialogHolder.showProgressDialog(this, true, false, new ErrorCallback(this, editor, parseAll, updateType));
	}

	/**
	 * For a direct-access file whose real path is its own path and which has not been read to the
	 * end, nothing is shown: a toast appears, and the activity closes if it has no pages.
	 * Otherwise the window's text goes to highlightHandler with the read mode as the message code.
	 */
	public final void postContent(MiEditor editor) {
		if (editor.directAccess && editor.filePath.equals(editor.file.path) && !editor.eof) {
			editor.pendingSearch = false;
			if (getPageAdapter().pages.size() <= 0) {
				super.closeActivity();
			}
			
			Toaster.showResId(StringResourceIds.not_supported);
			return;
		}
		
		final String charSequence = editor.searchBuffer.toString();
		
		CharSequence subSequence = charSequence;
		if (FeatureFlags.supportsPrecompute()) {
			if (!TextUtils.isEmpty(charSequence)) {
				try {
					// Precomputing the layout is tried where supported; if it fails, the plain
					// string is used.
					subSequence = PrecomputedText.create(charSequence, editor.getTextMetricsParams());
					
				} catch (Throwable tr) {
					AppLog.errorTagged("Precompute", tr.getMessage());
				}
			}
		}
		
		editor.precomputed = subSequence;
		
		final EditorMessageHandler uiHandler = highlightHandler;
		final Message message0 = uiHandler.obtainMessage(editor.tabWidth);
		message0.obj = editor;
		final Bundle bundle = new Bundle();
		bundle.putString("content", charSequence);
		message0.setData(bundle);
		uiHandler.sendMessage(message0);
	}

	public final void updateProgress(MiEditor editor) {
		if (editor.showCursor) {
			// Whole-file mode reports byte progress in the progress dialog; portion mode moves the
			// seek bar.
			if (editor.bytesRead > 0) {
				DialogHolder.updateSizeProgress(this, editor.bytesRead, editor.file.size);
			}
			
		} else {
			long result = 0;
			if (editor.file.size > 0) {
				// Example: 3000 of 12000 bytes read gives 25. A zero-size file leaves 0 and avoids
				// dividing by zero.
				result = (editor.bytesRead * 100 / editor.file.size);
			}
			
			portionSeekBar.setProgress((int) result);
		}
	}

	/**
	 * Does nothing in search mode, when these buttons are replace, previous and next. Redo is on
	 * while the history index is below its action count, undo while the index is above 0. Example:
	 * three actions with index 3 enable undo only. Save follows hasPendingEdits.
	 */
	public final void updateSaveButtons(MiEditor editor) {
		if (searchState != null) {
			return;
		}
		
		if (editor.editHistory != null && editor.editHistory.index < ((Vector) editor.editHistory.actions).size()) {
			if (!redoButton.isEnabled()) {
				redoButton.setEnabled(true);
				redoButton.getDrawable().setAlpha(255);
			}
		} else {
			if (redoButton.isEnabled()) {
				redoButton.setEnabled(false);
				redoButton.getDrawable().setAlpha(150);
			}
		}
		if (editor.editHistory != null && editor.editHistory.index > 0) {
			if (!undoButton.isEnabled()) {
				undoButton.setEnabled(true);
				undoButton.getDrawable().setAlpha(255);
			}
		} else {
			if (undoButton.isEnabled()) {
				undoButton.setEnabled(false);
				undoButton.getDrawable().setAlpha(150);
			}
		}
		if (editor.hasPendingEdits()) {
			saveButton.setEnabled(true);
			saveButton.getDrawable().setAlpha(255);
		} else {
			saveButton.setEnabled(false);
			saveButton.getDrawable().setAlpha(150);
		}
	}

	public final void cancelFindThread() {
		if ((findThread != null) && (!findThread.isInterrupted())) {
			findThread.interrupt();
		}
	}

	/**
	 * Mode 0 is ignored, and the reading flag keeps reads from overlapping. The mode is kept in
	 * tabWidth, which postContent uses as its message code. Modes 1 and 3 restart the window at
	 * the saved position; then the window is filled to more than two buffers or, if already
	 * longer, slid by one buffer. reading is cleared here only at end of file, so callers clear it
	 * before the next read.
	 */
	public final void readChunk(int mode, MiEditor editor, boolean display) {
		if (mode == 0 || editor.reading) {
			return;
		}

		editor.reading = true;
		AppLog.debugTagged(TAG, "Started\u2026");

		editor.tabWidth = mode;
		try {
			// Initial state...
			if ((mode == 1) || (mode == 3)) {
				// A fresh window starts empty; initReader positions a new reader and sets
				// readOffset to where it stopped.
				editor.searchBuffer = new StringBuilder();
				initReader(editor, editor.savedPos, true);
				editor.eof = false;
				
				final int defaultCharValue = editor.reader.countChars(editor.buffer, editor.buffer.length);
				// Empty file: it is marked eof, and textExtent is posted once as (0,0) if the text
				// was never laid out.
				if (defaultCharValue <= 0) {
					editor.eof = true;
					editor.reading = false;
					
					if (editor.textExtent == null) {
						editor.textExtent = new Point(0, 0);
						postContent(editor);
					}
					return;
				}
				
				// readOffset is kept as the file char offset just past the last char read, so it
				// always marks the window's end.
				editor.readOffset += defaultCharValue;
				editor.searchBuffer.append(editor.buffer, 0, defaultCharValue);
				// textExtent holds the widest line width and the text height of the first buffer,
				// as measured by measureText.
				editor.textExtent = measureText(editor, editor.searchBuffer.toString());
			}
			
			// Example: with 16384-char buffers the window grows until it is longer than 32768
			// chars, so it ends up at most 49152 long, the chunkChars that resetEditor set.
			if (editor.searchBuffer.length() <= editor.buffer.length * 2) {
				// fill the text up to two buffers
				while (editor.searchBuffer.length() <= editor.buffer.length * 2) {
					final int readCount = editor.reader.countChars(editor.buffer, editor.buffer.length);
					// Only -1 ends the fill as end of file.
					if (readCount == -1) {
						editor.eof = true;
						break;
					}
					editor.readOffset += readCount;
					editor.searchBuffer.append(editor.buffer, 0, readCount);
				}
				if (display) {
					postContent(editor);
				}
			} else {
				// slide the window: drop one buffer at the front, read one more
				final int defaultCharValue = editor.reader.countChars(editor.buffer, editor.buffer.length);
				if (defaultCharValue <= 0) {
					editor.eof = true;
					editor.reading = false;
					return;
				}
				// The front buffer is dropped before the text is posted, and the newly read buffer
				// is appended only afterwards, so the posted text does not hold it yet.
				editor.searchBuffer.delete(0, editor.buffer.length);
				if (display) {
					postContent(editor);
				}
				editor.readOffset += defaultCharValue;
				editor.searchBuffer.append(editor.buffer, 0, defaultCharValue);
				editor.scrollingPaused = true;
			}
		} catch (final Throwable th) {
			AppLog.errorThrowable(TAG, th);
			Toaster.showResId(StringResourceIds.not_possible);

		} finally {
			System.currentTimeMillis();
		}
	}

	/**
	 * Picks whole or portion mode. The limit is the larger of the "full_view_size" preference and
	 * 524288, 262144 or 131072 depending on heap size. Example with a medium heap and preference
	 * 0: a 1000000-byte file is read in portions with a 32768-char buffer and a chunkChars of
	 * 98304; a 100000-byte file is read whole with a 100000-char buffer. An empty file keeps the
	 * limit as its buffer size.
	 */
	public final void resetEditor(MiEditor editor) {
		editor.eof = false;
		final int fullViewSize = editor.scrollOffset = AppContext.parseIntOr(-1, getPref("full_view_size", "0"));
		int max = Math.max(fullViewSize, FeatureFlags.isLargeHeap() ? 524288 : FeatureFlags.isMediumHeap() ? 262144 : 131072);
		final long size = editor.file.size;
		// small files are loaded whole, larger ones portion by portion
		final boolean whole = size <= max;
		editor.showCursor = whole;
		if (!whole) {
			max /= 8;
		} else if (size > 0L) {
			max = (int) size;
		}
		editor.buffer = new char[max];
		editor.chunkChars = max * 3;
		seekBarBg.setVisibility(whole ? View.GONE : View.VISIBLE);
		editor.wrap = Boolean.parseBoolean(getPref("wrap", "true"));
		
		// A stored highlight name longer than 20 chars is discarded. Otherwise it is compared,
		// ignoring case, with the names of the first 13 modes, and mode 1 is the default.
		String highlight = getPref("highlight_old", "");
		if (highlight.length() > 20) {
			highlight = "";
		}
		int mode = 1;
		if (!StringUtils2.isNullOrEmpty(highlight)) {
			final int[] modes = LanguageTypes.modes();
			for (int i = 0; i < 13; i++) {
				if (LanguageTypes.nameOf(modes[i]).equalsIgnoreCase(highlight)) {
					mode = modes[i];
					break;
				}
			}
		}
		// gutterWidth holds the highlight mode; scheduleLoad skips highlighting when it is 0, and
		// savePrefs stores its name.
		editor.gutterWidth = mode;
		editor.setText("");
		attachEditor(editor, true);
		updateStatus(0, 0, editor);
		editor.readOffset = 0L;
	}

	/**
	 * With four or more cores the highlight runs at once, after clearing the previous highlight
	 * state. Otherwise message 300 is sent after 30 ms, replacing one still pending, so rapid
	 * calls lead to one highlight.
	 */
	public final void scheduleHighlight(MiEditor editor) {
		if (AppContext.coreCount >= 4) {
			if (editor != null) {
				editor.lastHighlight = null;
				editor.highlight();
			}
			return;
		}
		scheduleMessage(300, 30, editor);
	}

	/**
	 * Like the find dialog, with a replacement field and a replace-all box added; it also stays
	 * open after Go.
	 */
	public final void showReplaceDialog(final MiEditor editor) {
		final MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.replace), null, 0);
		findDialog = dialog;
		dialog.addInputWithFilters(StringResourceIds.enter_text, -1, null, null, -1, -1, false, true);
		dialog.addInputWithFilters(StringResourceIds.replace, -1, null, null, -1, -1, false, true);
		dialog.addCheckBoxToggle(StringResourceIds.match_case, false, null);
		dialog.addCheckBoxToggle(StringResourceIds.regex, false, null);
		dialog.addCheckBoxToggle(StringResourceIds.words, false, null);
		dialog.addCheckBoxToggle(StringResourceIds.replace_all, false, null);
		dialog.dismissOnOk = false;
		dialog.okListener = new EditorClickListener(this, editor, (byte) 2);
		dialog.setOkLabelById(StringResourceIds.go);
		dialog.cancelListener = new EditorClickListener(this, editor, (byte) 3);
		dialog.setOnDismissListener(new DismissListener(this, editor, (byte) 0));
		findDialog.show();
	}

	/**
	 * In whole-file mode the editor's own reader supplies the counts and is then closed here too;
	 * in portion mode a new reader is read to the end. totalBytes gets the char total and width
	 * gets the line count, the two values the go-to dialog divides by.
	 */
	public final void computeLineInfo(MiEditor editor) {
		if (gotoInfo != null) {
			return;
		}
		gotoInfo = new TransferStats();
		LineCountingReader reader = null;
		try {
			if (editor.showCursor) {
				reader = editor.reader;
			} else {
				reader = openReader(editor);
				// read through to the end to count everything
				reader.seekChars(editor.chunkChars, Long.MAX_VALUE);
			}
			gotoInfo.totalBytes = reader.totalChars;
			gotoInfo.words = reader.charCount;
			gotoInfo.letters = reader.wordCharCount;
			gotoInfo.width = reader.getLineNumber() + 1;
			gotoInfo.whitespace = reader.spaceCount;
		} catch (Throwable th) {
			AppLog.errorThrowable(TAG, th);
		} finally {
			ByteUtils2.closeStream(reader);
		}
	}

	public final void showGoToDialog(final MiEditor editor) {
		computeLineInfo(editor);
		final MessageDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.go_to), null, 0);
		final SafeRadioGroup radioGroup = dialog.addRadioGroup("GO_TO", new TextSizeListener(this), true, StringResourceIds.chars, StringResourceIds.lines);
		final long defaultValue = (radioGroup.getCheckedRadioButtonId() == StringResourceIds.chars) ? editor.readOffset - editor.baseOffset + editor.getSelectionStart() + 1 : editor.getCurrentLine() + editor.firstLineNumber + 1;
		
		gotoPercent = Math.round(defaultValue * 100f / ((radioGroup.getCheckedRadioButtonId() == StringResourceIds.chars) ? gotoInfo.totalBytes : gotoInfo.width));
		
		dialog.addTextView(1234, "" + defaultValue);
		dialog.addSeekBar(StringResourceIds.enter_key, 100, gotoPercent, new RadioGroupAction(radioGroup, editor));
		dialog.okListener = new ClickHandler2(this, radioGroup, editor, (byte) 28);
		dialog.setOkLabelById(StringResourceIds.go);
		dialog.show();
	}

	/**
	 * Works out the cursor's place from the text the editor holds. lineCursor is reused: hours
	 * gets the layout line, minutes the logical line from the newlines before the cursor, seconds
	 * the column, and millis the number of lines the selection spans. Example: in "ab\ncd" with
	 * the cursor at 4 and one newline at 2, the status shows Ln:2 Col:2. Ch adds the window's
	 * start in the file.
	 */
	public final void updateStatus(final int selectionStart, final int selectionEnd, final MiEditor editor) {
		if (editor == null || selectionStart < 0) {
			return;
		}

		// updatingStatus is set while the layout and text are being read and cleared before the
		// status line is written.
		editor.updatingStatus = true;

		editor.lineCursor.hours = 0;
		editor.lineCursor.minutes = 0;
		editor.lineCursor.seconds = 0;
		editor.lineCursor.millis = 0;

		if (editor.getLayout() != null && selectionStart >= 0 && selectionEnd >= 0) {

			final CharSequence allText = editor.getText();
			if (allText != null) {
				try {
					final int allTextLength = allText.length();
					if (selectionStart <= allTextLength) {

						editor.lineCursor.hours = editor.getLayout().getLineForOffset(selectionStart);

						final ArrayList lines = MiEditor.findNewlineIndices(allText, 0, selectionStart);
						editor.lineCursor.minutes = lines.size();

						final int lastLoc;
						if (lines.size() > 0) {
							lastLoc = ((Integer) lines.get(lines.size() - 1)).intValue();
						} else {
							lastLoc = -1;
						}

						editor.lineCursor.seconds = selectionStart - (lastLoc + 1);
						
						if ((selectionStart != selectionEnd) && (selectionEnd <= allTextLength)) {
							editor.lineCursor.millis = MiEditor.findNewlineIndices(allText, selectionStart, selectionEnd).size() + 1;
						}
					}
				} catch (Throwable ex) {
					AppLog.errorThrowable("DETAILS", ex);
				}
			}
		}

		editor.updatingStatus = false;

		if (editor.reader != null) {
			// With a reader open, the window's first line number is added so that lines are
			// counted from the start of the file.
			editor.lineCursor.minutes += editor.firstLineNumber;
		}
		
		final Charset localCharset = editor.charset;
		
		final String charsetName = localCharset != null ? localCharset.name() : CharsetHolder.defaultCharset.name();
		final HashMap entries = CharsetHolder.charsetEntries;
		final CharsetEntry charsetEntry;
		// The shared charset map is read under its own lock; a charset with no entry is shown by
		// its own name.
		synchronized (entries) {
			charsetEntry = (CharsetEntry) entries.get(charsetName);
		}
		final String displayName = charsetEntry != null ? charsetEntry.displayName : editor.charset.name();
		
		final String statusBuf = new StringBuilder("  Ln:").append(ResHelper.formatInt(editor.lineCursor.minutes + 1)).append("  Col:").append(ResHelper.formatInt(editor.lineCursor.seconds + 1)).append("  Ch:")
				.append(ResHelper.formatLong(editor.readOffset - editor.baseOffset + selectionStart + 1L, false)).append("  Sel:").append(ResHelper.formatInt(selectionEnd - selectionStart)).append("|")
				.append(ResHelper.formatInt(selectionStart != selectionEnd ? editor.lineCursor.millis : 0)).append("   ").append(displayName).toString();
		statusView.setText(statusBuf);
		editor.invalidate();
	}


	/**
	 * Sets up the bar for search mode or for normal editing. In search mode all three buttons are
	 * enabled and relabelled cancel, replace, previous and next, save shows only when replacing,
	 * the overflow button is hidden, the search background is applied and the back button slides
	 * in over 200 ms. Outside it the title and save button return and undo, redo and save are set
	 * from the edit history.
	 */
	public final void updateToolbar(final MiEditor editor) {
		int res1 = StringResourceIds.exit;
		int res2 = StringResourceIds.save;
		int res3 = StringResourceIds.undo;
		int res4 = StringResourceIds.redo;

		Drawable irl = SkinManager.getDrawable(DrawableIds.button_back, false, false);
		
		int irl1 = DrawableIds.button_save;
		int irl2 = DrawableIds.button_undo;
		int irl3 = DrawableIds.button_redo;
		if (searchState != null) {

			undoButton.getDrawable().setAlpha(255);
			redoButton.getDrawable().setAlpha(255);
			saveButton.getDrawable().setAlpha(255);
			undoButton.setEnabled(true);
			redoButton.setEnabled(true);
			saveButton.setEnabled(true);

			res1 = StringResourceIds.cancel;
			res2 = StringResourceIds.replace;
			res3 = StringResourceIds.previous;
			res4 = StringResourceIds.next;

			irl = SkinManager.getDrawable(DrawableIds.button_check, false, false);
			
			irl1 = DrawableIds.button_replace;
			irl2 = DrawableIds.button_up;
			irl3 = DrawableIds.button_down;

			if (searchState.showReplace) {
				if (saveButton.getVisibility() != View.VISIBLE) {
					saveButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (saveButton.getVisibility() != View.GONE) {
					saveButton.setVisibility(View.GONE);
				}
			}
			
			if (overflowButton.getVisibility() != View.GONE) {
				overflowButton.setVisibility(View.GONE);
			}
			
			ViewUtils.applyBackground(rootContainer, SkinManager.getSearchBg());
			
			final Animation translateAnimationOne = new TranslateAnimation(-ScreenUtil.minGridWidth, 0.0F, 0.0F, 0.0F);
			translateAnimationOne.setDuration(200);
			backToggle.startAnimation(translateAnimationOne);

		} else {
			ViewUtils.applyBackground(rootContainer, SkinManager.getDefaultBg());
			
			overflowButton.setVisibility(View.VISIBLE);

			titleView.setText(editor.fileName);
			saveButton.setVisibility(View.VISIBLE);

			searchState = null;

			if (!editor.isFocused()) {
				editor.requestFocus();
			}
			// Selecting at the selection start collapses any selection the search left behind.
			editor.setSelection(editor.getSelectionStart());
		}

		backToggle.setTag(ResHelper.getString(res1));
		backToggle.setImageDrawable(irl);
		backToggle.invalidate();
		
		saveButton.setTag(ResHelper.getString(res2));
		saveButton.setImageDrawable(SkinManager.getPressedDrawable(irl1, null, false));
		
		undoButton.setTag(ResHelper.getString(res3));
		undoButton.setImageDrawable(SkinManager.getPressedDrawable(irl2, null, false));
		
		redoButton.setTag(ResHelper.getString(res4));
		redoButton.setImageDrawable(SkinManager.getPressedDrawable(irl3, null, false));

		if (searchState == null) {
			updateSaveButtons(editor);
		}
	}

	/**
	 * The sign of readOffset picks the seek: zero or more seeks line by line to editor.savedPos,
	 * whatever the value passed; below -1 seeks to the char offset |readOffset|, so -5000 aims at
	 * char 5000; exactly -1 seeks to the editor's current readOffset. Seeking goes chunkChars at a
	 * time and stops at end of file, and readOffset is set to where the reader stopped.
	 * canUpdateOffset reopens the reader first.
	 */
	public final void initReader(final MiEditor editor, final long readOffset, final boolean canUpdateOffset) {
		if (errorShown || (editor == null)) {
			return;
		}
		
		try {
		
			if (canUpdateOffset) {
				closeReader(editor);
				editor.reader = openReader(editor);
			}
			
			final LineCountingReader lineCountingReader = editor.reader;
			
			if (lineCountingReader == null) {
				throw new IOException("Reader null!");
			}

			final long rcl_massive;
			final int byteMultiplied;
			final int byteCount;
			long currentPosition = 0;
			if (readOffset >= 0) {
				// seek to the saved line
				byteCount = editor.savedPos;
				byteMultiplied = editor.chunkChars;

				if (byteCount == 0) {
					rcl_massive = lineCountingReader.totalChars;
				} else {
					while (lineCountingReader.lineNumber < byteCount) {
						final long skippedChars = lineCountingReader.seekChars(byteMultiplied, byteMultiplied);
						if (skippedChars == -1) {
							break;
						}
					}

					rcl_massive = lineCountingReader.totalChars;
				}

				editor.readOffset = rcl_massive;
				
			} else if (readOffset < -1) {
				// seek to the absolute char offset
				currentPosition = Math.abs(readOffset);
				byteMultiplied = editor.chunkChars;
				
				if (currentPosition == 0) {
					rcl_massive = lineCountingReader.totalChars;
				} else {
					while (lineCountingReader.totalChars < currentPosition) {
						final long skippedChars = lineCountingReader.seekChars(byteMultiplied, byteMultiplied);
						if (skippedChars == -1) {
							break;
						}
					}
					
					rcl_massive = lineCountingReader.totalChars;
				}
				
				editor.readOffset = rcl_massive;
				
			} else {
				currentPosition = editor.readOffset;
				final long newPosition = lineCountingReader.seekChars(editor.chunkChars, currentPosition);
				editor.readOffset = newPosition;
			}
		} catch (Throwable tr) {
			AppLog.errorWithThrowable(TAG, "UPDATE_READER", tr);
		}
	}

	public final void startSearch(final MiEditor editor, final String matchText, final boolean match, final boolean regEx, final boolean savePrefs, final boolean resetState, final String replacement, final View view) {
		// Builds the flag value passed to FindState. Example: without match case or regex it is 10
		// with 0x10 added, 26; with both it is 8.
		final int configuration = !match ? 10 : 8;
		final int flags = !regEx ? configuration | 0x10 : configuration;

		searchState = new FindState(this, matchText, flags, resetState, replacement, savePrefs);

		// An invalid expression throws here, before any worker is started.
		searchState.compiled = Pattern.compile(searchState.lastText, searchState.flags);

		cancelWorker();

		workerThread = new InterruptibleThread(new ActionRunnable2(this, editor, view, (byte) 20));
		workerThread.start();
	}

	public final PageAdapter getPageAdapter() {
		if (viewPager.getAdapter() == null) {
			viewPager.setAdapter(new PageAdapter(this));
		}
		
		return (PageAdapter) viewPager.getAdapter();
	}

	/**
	 * The end is capped at the text length, and the length used is the last one findMatches
	 * recorded. Example: start 95, length 10 and 100 chars select 95 to 100.
	 */
	public final void selectCurrentMatch(final MiEditor editor) {
		try {
			if (!editor.isFocused()) {
				editor.requestFocus();
			}
			
			final int length = editor.getText().length();
			if (length > 0 && searchState.getStart() >= 0) {
				final int start = searchState.getStart();
				final int end = Math.min(searchState.matchLength + start, length);
				editor.setSelection(start, end);
				updateFindStatus();
			}
		} catch (Throwable th) {
			final String valueOf = StringUtils2.stackTraceOf(th);
			AppLog.errorFormat(TAG, "FF", valueOf);
			runOnUiThread(new EditorRunnable(this, valueOf, (byte) 1));
		}
	}

	/**
	 * Nothing is scheduled while the highlight mode is 0. Message 100 replaces one still pending,
	 * and refreshScrollState can remove it.
	 */
	public final void scheduleLoad(final MiEditor editor) {
		if (editor.gutterWidth == 0) {
			return;
		}

		scheduleMessage(100, 100, editor);
	}

	/**
	 * Starts a search taken from the intent's extras. The replacement text, when it is not empty,
	 * also sets the savePrefs argument, and the view passed is null.
	 */
	public final void applySearchExtras(final MiEditor editor) {
		busy = false;
		if (ViewUtils.hasExtra(editor.intent, "search_word")) {
			final Bundle extras = editor.intent.getExtras();
			if (extras != null) {
				final String textA = extras.getString("search_word");
				String textB = null;
				if (ViewUtils.hasExtra(editor.intent, "search_word")) {
					textB = extras.getString("replace_word");
				}
				startSearch(editor, textA, extras.getBoolean("match_word", false), extras.getBoolean("regex_word", false), !StringUtils2.isNullOrEmpty(textB), true, textB, null);
			}
		}
	}

	public final void replaceCurrent(final MiEditor editor) {
		if (searchState != null) {
			if (!searchState.isEmpty()) {
				try {
					final Editable text = editor.getText();
					final Matcher matcher = searchState.compiled.matcher(text);
					// The pattern is matched again at the current start to get the exact end; if
					// it no longer matches there, the stored length is used.
					final int end = matcher.find(searchState.getStart()) && matcher.start() == searchState.getStart() ? matcher.end() : searchState.getStart() + searchState.matchLength;
					text.replace(searchState.getStart(), end, searchState.replacement);
					// Message 200 is dropped before the matches are recomputed, and the next match
					// is selected, or the search ends with a done message when none remain.
					uiHandler.removeMessages(200);
					searchState.refresh();
					if (searchState.matches.size > 0) {
						findNext(editor);
					} else {
						Toaster.showMessage(this, "" + ResHelper.getString(StringResourceIds.done), 0, false);
						clearSearch(editor);
					}
					
				} catch (Throwable th) {
					AppLog.infoFormat(TAG, "doReplace", StringUtils2.throwableMessage(th));
				}
			}
		} else if (editor.hasPendingEdits()) {
			// Outside search mode this is the save path for Ctrl+S, used only when there are
			// unsaved edits; showErrorDialog also sets errorShown and disables save.
			showErrorDialog(1, editor, false);
		}
	}

	/**
	 * Leaves search mode first. Streams the file from disk through the pattern into a temporary
	 * file beside it, keeping the editor's charset and line ending. If the thread was interrupted,
	 * the temporary file is deleted; otherwise saveFile replaces the original and the window is
	 * read again near the old cursor.
	 */
	public final void replaceAllToFile(MiEditor editor, final Pattern searchPattern, String replacement) throws Exception {
		searchState.matches.clear();
		searchState = null;

		final String tempCachePath = editor.file.path + System.nanoTime();
		
		final ArchiveOptions connection = ConnectionManager.get(tempCachePath);
		
		InputStream inputStream = null;
		BufferedWriter bufferedWriter = null;
		LineReader lineReader = null;
		final Charset charset = editor.charset;
		final byte lineBreak = editor.lineEnding;
		long totalWritten = 0L;
		
		try {
			inputStream = editor.file.openInput(0L);
			lineReader = new LineReader(new InputStreamReader(inputStream, charset), 65536);
			
			final OutputStream outputStream = editor.file.getProvider().openOutput(-1L, tempCachePath);
			
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, charset), 65536);
			
			final int value = searchPattern.pattern().length();
			
			final Thread thread = Thread.currentThread();
			final char[] buffer = editor.buffer;

			StringBuilder stringBuilder = new StringBuilder();
			
			while (true) {
				final int red = lineReader.read(buffer);
				if (red > 0 && !thread.isInterrupted()) {
					
					final Matcher matcher = searchPattern.matcher(stringBuilder.append(buffer, 0, red));

					// The last search-text-length - 1 chars of each block are held back, not yet
					// replaced, and put in front of the next block, so a match across the
					// boundary is found whole and replaced text is never searched again. Matches
					// that start before them are replaced and written whole. Example: search
					// "abc" and a 100-char block without matches write 98 chars and carry 2.
					final int offset = stringBuilder.length() - Math.max(value - 1, 0);
					final StringBuffer result = new StringBuffer();
					int end = 0;
					while (matcher.find() && matcher.start() < offset) {
						matcher.appendReplacement(result, replacement);
						end = matcher.end();
					}
					// When a replaced match runs past the held-back part, the cut moves to its end
					// so that the replaced text is written and not carried into the next block.
					final int cut = Math.max(offset, end);
					if (cut > 0) {
						String s = result.append(stringBuilder, end, cut).toString();
						writeWithBreaks(bufferedWriter, s, lineBreak);
						totalWritten += s.length(); 
					}
					// The carry starts the next block's text, in front of the chars read next.
					stringBuilder = new StringBuilder(stringBuilder.substring(Math.max(cut, 0)));
				} else {
					break;
				}
			}

			// Any text still carried after the last block is replaced and written at the end.
			if (stringBuilder.length() > 0) {
				// The carried tail is replaced and written only when the last read returns nothing
				// more.
				final String value0 = searchPattern.matcher(stringBuilder).replaceAll(replacement);
				writeWithBreaks(bufferedWriter, value0, lineBreak);
				totalWritten += value0.length();
			}
		} finally {
			ByteUtils2.closeStream(bufferedWriter);
			ByteUtils2.closeStream(lineReader);
			ByteUtils2.closeStream(inputStream);
		}

		// Checked after the streams are closed, so the partial file is no longer open when it is
		// deleted.
		if (Thread.currentThread().isInterrupted()) {
			// The original stays as it was; the partial temp file is dropped.
			connection.delete(tempCachePath);
			return;
		}

		final boolean altRoot = editor.eof && AppImpl.helper.requiresRoot(editor.file.path, false);
		
		if (saveFile(editor, tempCachePath, connection, altRoot, false) == null) {
			return;
		}

		final long offset = editor.getSelectionStart();
		// The cursor's file offset is capped at the number of chars written, since replacing can
		// shorten the file.
		editor.matchOffset = Math.min(totalWritten, Math.max(editor.readOffset - editor.baseOffset + offset, 0L));
		// Example: with a 32768-char buffer, readOffset is set 42598 chars before the cursor, and
		// never below 0.
		editor.readOffset = Math.max(editor.matchOffset - (int) (editor.buffer.length * 1.3), 0L);
		readChunk(3, editor, true);
		Toaster.showMessage(this, StringResourceIds.done, 0, false);
	}

	/**
	 * Collects every match start, keeping the length of the last match found. The index then
	 * points at the first match at or after startIndex and is left as it was when there is none.
	 * Example: starts 10, 40 and 90 with startIndex 50 give index 2. Errors are shown through the
	 * UI thread.
	 */
	public final void findMatches(final int startIndex, CharSequence charSequence) {
		try {
			searchState.matches.clear();
			final Matcher matcher = searchState.compiled.matcher(charSequence);
			while (matcher.find()) {
				final int start = matcher.start();
				searchState.matchLength = (matcher.end() - start);
				searchState.matches.linkLast(start);
			}
			
			int matchIndex = 0;
			while (true) {
				if (matchIndex < searchState.matches.size) {
					final int matchStart = ((Integer) searchState.matches.get(matchIndex)).intValue();
					if (matchStart >= startIndex) {
						// found!
						searchState.index = matchIndex;
						break;
					}
					matchIndex++;
				} else {
					break;
				}
			}
		} catch (final Throwable th) {
			final String valueOf = StringUtils2.stackTraceOf(th);
			AppLog.errorFormat(TAG, "RAR", valueOf);
			runOnUiThread(new EditorRunnable(this, valueOf, (byte) 0));
		}
	}

	public static void closeReader(MiEditor editor) {
		if (editor != null) {
			ByteUtils2.closeStream(editor.reader);
		}
	}
	
	/**
	 * The stream opened from the file start is wrapped in a DispatchingInputStream tied to the
	 * editor and decoded in the editor's charset; an IOException comes when there is no editor or
	 * no stream.
	 */
	public static LineCountingReader openReader(MiEditor editor) throws IOException {
		final InputStream openPortionStream = editor != null ? editor.file.openInput(0L) : null;
		
		if (openPortionStream != null) {
			return new LineCountingReader(editor, new InputStreamReader(new DispatchingInputStream(openPortionStream, editor), editor.charset));
		}
		
		throw new IOException();
	}

	/**
	 * Runs on a worker thread and stops when interrupted. Each pattern is matched in the visible
	 * range plus 500 chars on either side, and each style is chosen from which pattern matched.
	 * Spans are posted to the UI thread one match at a time, and FinishRunnable is posted last so
	 * it runs after them. Patterns not listed below get a plain colour span of 0.
	 */
	public final void highlightSpans(MiEditor editor, Spannable editable, Pattern[] patterns, int viewStart, int viewEnd) {
		try {
			if (keywordColor == 0) {
				keywordColor = SkinManager.getColorValue("SYNTAX_KEYWORD", "#000000");
				commentColor = SkinManager.getColorValue("SYNTAX_COMMENT", "#000000");
				stringColor = SkinManager.getColorValue("SYNTAX_STRING", "#000000");
				symbolColor = SkinManager.getColorValue("SYNTAX_SYMBOL", "#000000");
				attrColor = SkinManager.getColorValue("SYNTAX_ATTR", "#000000");
				attrValueColor = SkinManager.getColorValue("SYNTAX_ATTR_VALUE", "#000000");
				linkColor = SkinManager.getColorValue("TEXT_LINK", "#000000");
			}
			
			final Thread thread = Thread.currentThread();
			
			// match a little around the visible range so that spans crossing its borders are found
			final int validStart = Math.max(0, viewStart - 500);
			// Example: view 1000 to 3000 in a 2800-char text searches 500 to 2800.
			final int validEnd = Math.min(editable.length(), viewEnd + 500);
			final InterruptibleCharSequence validSequence = new InterruptibleCharSequence(editable.subSequence(validStart, validEnd));
			
			final int length = patterns.length;
			for (int i = 0; i < length; i++) {
				final Pattern pattern = patterns[i];
				
				if (thread.isInterrupted()) {
					break;
				}
				
				boolean bold = false;
				boolean italic = false;
				boolean boldColored = false;
				boolean link = false;
				
				int color = 0;
				
				if (pattern.equals(LanguageTypes.PATTERN_D)) {
					bold = true;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_F)) {
					italic = true;
					color = symbolColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_G)) {
					boldColored = true;
					color = symbolColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_B) || pattern.equals(LanguageTypes.PATTERN_A)) {
					color = stringColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_C)) {
					color = symbolColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_J) || pattern.equals(LanguageTypes.PATTERN_I)
					|| pattern.equals(LanguageTypes.PATTERN_V) || pattern.equals(LanguageTypes.PATTERN_T)
					|| pattern.equals(LanguageTypes.PATTERN_W) || pattern.equals(LanguageTypes.PATTERN_Y)
					|| pattern.equals(LanguageTypes.PATTERN_X) || pattern.equals(LanguageTypes.PATTERN_U)) {
					color = keywordColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_L) || pattern.equals(LanguageTypes.PATTERN_H)
					|| pattern.equals(LanguageTypes.PATTERN_N) || pattern.equals(LanguageTypes.PATTERN_M)
					|| pattern.equals(LanguageTypes.PATTERN_P)) {
					color = commentColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_Q) || pattern.equals(LanguageTypes.PATTERN_E)
					|| pattern.equals(LanguageTypes.PATTERN_K) || pattern.equals(LanguageTypes.PATTERN_S)) {
					color = attrColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_R)) {
					color = attrValueColor;
					
				} else if (pattern.equals(LanguageTypes.PATTERN_Z)) {
					link = true;
					color = linkColor;
				}

				final Matcher matcher = pattern.matcher(validSequence);
				while (matcher.find()) {
					if (thread.isInterrupted()) {
						break;
					}

					final int regionStart = validStart + matcher.start();
					final int regionEnd = validStart + matcher.end();
					// Matches lying wholly outside the visible range are skipped, although the
					// margin was searched to find them.
					if (regionEnd < viewStart || regionStart > viewEnd) {
						continue;
					}

					final CharacterStyle[] styles;
					
					if (bold) {
						styles = new CharacterStyle[] { new StyleSpan(Typeface.BOLD) };
						
					} else if (italic) {
						styles = new CharacterStyle[] { new StyleSpan(Typeface.ITALIC), new ForegroundColorSpan(color) };
						
					} else if (boldColored) {
						styles = new CharacterStyle[] { new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(color) };
						
					} else if (link && !(editor.selectionDisabled)) {
						styles = new CharacterStyle[] {
								new ForegroundColorSpan(color),
								new ErrorUnderlineSpan(),
								new LinkSpan(this, color,
										SkinManager.getColorValue("TEXT_EDIT_SELECTION_FOREGROUND", "#000000"),
										SkinManager.getColorValue("TEXT_EDIT_SELECTION_BACKGROUND", "#000000"))
						};
						
					} else {
						styles = new CharacterStyle[] { new ForegroundColorSpan(color) };
					}
					
					uiHandler.post(new SpanApplier(editor, editable, viewStart, regionStart, viewEnd, regionEnd, styles));
				}
			}
			
			uiHandler.post(new FinishRunnable(editor, (byte) 0));
		} catch (Throwable th) {
			AppLog.errorWithThrowable(TAG, "HIGHLIGHT", th);
		}
	}

	public final void clearSearch(final MiEditor editor) {
		searchState = null;
		updateToolbar(editor);
	}

	/**
	 * Switches pages only when the page changes or justViews forces it. The old editor's reader is
	 * closed, a worker starts the new page's work, and the title and toolbar follow the new
	 * editor.
	 */
	public final void selectPage(final MiScrollView pageView, final boolean justViews) {
		if (pageView != null) {
			final int indexOf = getPageAdapter().pages.indexOf(pageView);
			if (justViews || (getPageAdapter().currentPage != indexOf)) {
				getPageAdapter().currentPage = indexOf;
				
				closeReader(currentEditor);
				
				currentEditor = (MiEditor) pageView.editorView;
				viewPager.moveToItem(indexOf, false);

				final MiEditor tag = currentEditor;
				
				new InterruptibleThread(new WorkerRunnable(this, tag, (byte) 3)).start();

				titleView.setText(tag.fileName);
				updateToolbar(tag);
			}
		}
	}

	/**
	 * After removing the page the pager's current item is selected; when no page is left the
	 * activity closes.
	 */
	public final void closePage(final MiScrollView pageView) {
		final PageAdapter adapter = getPageAdapter();
		adapter.pages.remove(pageView);
		adapter.refresh();
		if (getPageAdapter().pages.size() > 0) {
			final int currentItem = viewPager.getCurrentItem();
			final ArrayList pages = getPageAdapter().pages;
			selectPage(currentItem >= 0 && currentItem < pages.size() ? (MiScrollView) pages.get(currentItem) : null, true);
		}
		if (getPageAdapter().pages.size() <= 0) {
			super.closeActivity();
		}
	}

	/**
	 * Remembers the intent, interrupts any load still running and starts a new load thread; the
	 * reader of the current page is closed first, and a window flag is set while the load runs.
	 */
	public final void loadIntent(final Intent intent, int offset) {
		
		pendingIntent = intent;
		busy = true;
		
		closeReader(currentEditor);

		if ((loadThread != null) && (!loadThread.isInterrupted())) {
			loadThread.interrupt();
		}

		getWindow().setFlags(16, 16);

		loadThread = new InterruptibleThread(new IntentRunnable(this, intent, offset, (byte) 6));
		loadThread.start();
	}

	/**
	 * Adds the window flag when the no-keyboard option is on and clears it otherwise.
	 */
	public final void setSecure(boolean isNoKeyboard) {
		if (isNoKeyboard) {
			getWindow().setFlags(131072, 131072);
			return;
		}

		getWindow().clearFlags(131072);
	}


	/**
	 * The charset stored is the name given or, without one, the editor's charset when it was
	 * chosen by hand; an auto-detected charset is stored as an empty name. Example: with
	 * autoCharset set and no name given, "" is saved, so detectCharset detects again next time.
	 * The font size is truncated to whole pixels.
	 */
	public final void savePrefs(MiEditor editor, String charsetName) {
		final AppSettings preferences = AppImpl.preferences;
		final int fontSize = (int) editor.getTextSize();

		preferences.saveEditorSettings(false,
			charsetName != null ? charsetName : !editor.autoCharset ?
				(editor.charset != null ? editor.charset.name() : "") : "",
			editor.wrap, fontSize, editor.showLineNumbers, editor.showWhitespace,
			lastSearch, LanguageTypes.nameOf(editor.gutterWidth), autoSave, !editor.selectionDisabled ? 1 : 0, editor.scrollOffset, charsView, fullscreen, showPath, noKeyboard, savedOffsetsText, readOnly, startWithKeyboard, startAtEnd, saveOffsets, tabSpace);
	}

	/**
	 * A new intent to the running activity is loaded like the first one, with the same offset
	 * argument onCreate passes.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		loadIntent(intent, -3);
	}

	@Override
	public final void onIntentReceived(Intent intent, String component) {

	}

	/**
	 * Pages are shown two at a time only in landscape with more than one page open; otherwise one.
	 * The adapter is refreshed only when this changes.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (searchState != null) {
			ViewUtils.applyBackground(rootContainer, SkinManager.getSearchBg());
		}
		final PageAdapter adapter = getPageAdapter();
		int orientation = adapter.host.landscape ? (adapter.pages.size() > 1) ? 2 : 1 : 1;
		if (orientation != adapter.columns) {
			adapter.columns = orientation;
			adapter.refresh();
		}
	}

	/**
	 * Lays the text out at the editor's content width and returns the widest line and a height
	 * less the bottom padding, the first baseline and a fixed padding. Empty text or any failure
	 * gives (0, 0).
	 */
	public static Point measureText(MiEditor editor, String text) {
		try {
			if (!StringUtils2.isNullOrEmpty(text)) {
				Layout layout = new StaticLayout(text, editor.getPaint(), editor.getWidth() - editor.getPaddingLeft() - editor.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				
				final int lineCount = layout.getLineCount();
				int maxRight = 0;
				
				for (int i = 0; i < lineCount; i++) {
					maxRight = Math.max(maxRight, (int) layout.getLineWidth(i));
				}
				return new Point(maxRight, layout.getHeight() - layout.getBottomPadding() - layout.getLineBaseline(0) - ScreenUtil.padding4);
			}
		} catch (Throwable throwable) {
			AppLog.warnFormat(TAG, "STRS", StringUtils2.throwableMessage(throwable));
		}
		
		return new Point(0, 0);
	}
	
	/**
	 * Points the editor at the file and works out the flags that saving and loading check. A
	 * "real_path" extra replaces the displayed path and id; without it an empty path falls back to
	 * the file's own, and a path already set stays.
	 */
	public static void applyFileInfo(final MiEditor editor, final FileInfo file, final Intent intent) {
		editor.file = file;
		editor.isContent = file.getProvider() instanceof ContentFileSource;
		
		MountInfo m = AppImpl.helper.findMount(editor.file.path);
		editor.isVirtual = (m != null && m.kind == 6);
		
		editor.permissions = file.permissions;
		editor.fileName = file.getFileName();
		
		if (ViewUtils.hasExtra(intent, "real_path")) {
			editor.filePath = intent.getStringExtra("real_path");
			editor.fileId = intent.getStringExtra("real_id");
		}
		
		if (StringUtils2.isNullOrEmpty(editor.filePath)) {
			editor.filePath = editor.file.path;
		}
		
		final ArchiveOptions options = ConnectionManager.get(editor.filePath);
		editor.directAccess = ShareUtils.isDirectAccessible(editor.filePath, options);
		
		AppLog.debugTagged(TAG, "readable: " + editor.file.readable + ", path: " + editor.file.path);

	}
	/**
	 * Reads the editor preferences, builds the toolbar and status views, and starts loading only
	 * at the end, once every view the load touches exists.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(UiResourceIds.page_editor_text);
		
		setTitle(ResHelper.getString(StringResourceIds.editor_text));

		viewPager = (MiViewPager) findViewById(ResourceIds2.main_page);
		viewPager.setLocked(true);
		// The pages' adapter is set here on the main thread: the thread loadIntent starts reads
		// the pages, and a pager on the shown screen takes an adapter on the main thread alone.
		getPageAdapter();

		// The back button shares clickListener with the other toolbar buttons.
		setupBackButton(false, clickListener, StringResourceIds.exit);

		charsView = Boolean.parseBoolean(getPref("chars_view", "true"));
		
		fullscreen = Boolean.parseBoolean(getPref("fullscreen", "false"));
		setFullScreen(fullscreen);

		// The no-keyboard preference is only read and applied on medium-heap devices.
		if (FeatureFlags.isMediumHeap()) {
			noKeyboard = Boolean.parseBoolean(getPref("no_keyboard", "false"));
			setSecure(noKeyboard);
		}

		startWithKeyboard = Boolean.parseBoolean(getPref("start_with_keyboard", "true"));

		startAtEnd = Boolean.parseBoolean(getPref("start_at_end", "false"));

		saveOffsets = Boolean.parseBoolean(getPref("save_offsets", "false"));
		
		// Tabs default to spaces except on low-resolution screens.
		tabSpace = Boolean.parseBoolean(getPref("tab_space", String.valueOf(!FeatureFlags.isLowRes())));

		savedOffsetsText = getPref("saved_offs", "");
		
		{	final LinkedHashMap savePages_old = new LinkedHashMap<>();
			// Parse failures are swallowed, so the map keeps only the pairs read before the
			// failure.
			if (!StringUtils2.isNullOrEmpty(savedOffsetsText)) {
				try {
					// "id:offset" pairs separated by commas
					final ArrayList list1 = StringUtils2.splitNonEmpty(',', 0, 0, savedOffsetsText);
					final Iterator iterator1 = list1.iterator();
					while (iterator1.hasNext()) {
						final String string1 = (String) iterator1.next();
						final String[] splitLineNumber = StringUtils2.splitWithCachedPattern(string1, 0, ":");
						savePages_old.put(AppContext.parseKey(splitLineNumber[0]), AppContext.parseKey(splitLineNumber[1]));
					}
				} catch (Throwable th) {
				}
			}
			this.offsetMap = savePages_old;
		}
		
		final int actionColor = SkinManager.getColorValue("TINT_BAR_TOOLS_ICONS", "#000000");
		
		overflowButton = (ImageView) findViewById(ResourceIds2.overflow);
		overflowButton.setTag(ResHelper.getString(StringResourceIds.menu));
		ViewUtils.applyBackground(overflowButton, SkinManager.getToolsBarBg());
		overflowButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_overflow_main, null, false));
		overflowButton.setScaleType(ImageView.ScaleType.CENTER);
		overflowButton.setOnClickListener(clickListener);
		overflowButton.setOnLongClickListener(longClickHandler);
		overflowButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth - ScreenUtil.padding5, ViewGroup.LayoutParams.MATCH_PARENT));
		
		saveButton = (ImageView) findViewById(ResourceIds2.save);
		saveButton.setTag(ResHelper.getString(StringResourceIds.save));
		ViewUtils.applyBackground(saveButton, SkinManager.getToolsBarBg());
		saveButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_save, null, false));
		saveButton.setScaleType(ImageView.ScaleType.CENTER);
		saveButton.setOnClickListener(clickListener);
		saveButton.setOnLongClickListener(longClickHandler);
		saveButton.setEnabled(false);
		saveButton.getDrawable().setAlpha(150);
		saveButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT));

		undoButton = (ImageView) findViewById(ResourceIds2.undo);
		undoButton.setTag(ResHelper.getString(StringResourceIds.undo));
		ViewUtils.applyBackground(undoButton, SkinManager.getToolsBarBg());
		undoButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_undo, null, false));
		undoButton.setScaleType(ImageView.ScaleType.CENTER);
		undoButton.setOnClickListener(clickListener);
		undoButton.setOnLongClickListener(longClickHandler);
		undoButton.setEnabled(false);
		undoButton.getDrawable().setAlpha(150);
		undoButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT));

		redoButton = (ImageView) findViewById(ResourceIds2.redo);
		redoButton.setTag(ResHelper.getString(StringResourceIds.redo));
		ViewUtils.applyBackground(redoButton, SkinManager.getToolsBarBg());
		redoButton.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_redo, null, false));
		redoButton.setScaleType(ImageView.ScaleType.CENTER);
		redoButton.setOnClickListener(clickListener);
		redoButton.setOnLongClickListener(longClickHandler);
		redoButton.setEnabled(false);
		redoButton.getDrawable().setAlpha(150);
		redoButton.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT));

		seekBarBg = (ViewGroup) findViewById(ResourceIds2.seekbar_bg);
		ViewUtils.applyBackground(seekBarBg, SkinManager.getTabBg());

		portionSeekBar = (MiSeekBar) findViewById(ResourceIds2.portion_seek_bar);
		portionSeekBar.setPadding(0, 0, 0, 0);
		portionSeekBar.setMax(100);
		portionSeekBar.setProgress(10);
		portionSeekBar.setProgressDrawable(SkinManager.makeTinted(new ColorDrawable(SkinManager.getColorValue("TINT_PROGRESS_BAR", "#000000")), SkinManager.defaultProgressTint));
		portionSeekBar.setOnSeekBarChangeListener(seekListener);

		prevButton = (ImageView) findViewById(ResourceIds2.portion_prev);
		prevButton.setTag(ResHelper.getString(StringResourceIds.previous));
		ViewUtils.applyBackground(prevButton, SkinManager.getToolButtonBg());
		prevButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_prev, actionColor));
		prevButton.setScaleType(ImageView.ScaleType.CENTER);
		prevButton.setOnClickListener(clickListener);
		prevButton.setOnLongClickListener(longClickHandler);

		nextButton = (ImageView) findViewById(ResourceIds2.portion_next);
		nextButton.setTag(ResHelper.getString(StringResourceIds.next));
		ViewUtils.applyBackground(nextButton, SkinManager.getToolButtonBg());
		nextButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_next, actionColor));
		nextButton.setScaleType(ImageView.ScaleType.CENTER);
		nextButton.setOnClickListener(clickListener);
		nextButton.setOnLongClickListener(longClickHandler);

		loadedPercentView = (TextView) findViewById(ResourceIds2.loaded_percent);
		loadedPercentView.setTextColor(SkinManager.getColorValue("TEXT_FILTER_BOX", "#000000"));
		loadedPercentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);

		ViewUtils.applyBackground(findViewById(ResourceIds2.status_bg), SkinManager.copyDrawable(SkinManager.getTabBg()));

		final Typeface editorFont0 = SkinManager.secondaryFont;
		final Typeface editorFont = SkinManager.editorFont;
		final Typeface editorFont2 = editorFont != null ? editorFont : editorFont0;
		
		statusView = (TextView) findViewById(ResourceIds2.status);
		statusView.setTypeface(editorFont2);
		statusView.setTextColor(SkinManager.getColorValue("TEXT_FILTER_BOX", "#000000"));
		statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.mediumTextSize);

		final MiSpinner bar = (MiSpinner) findViewById(ResourceIds2.navigation);
		bar.setRippleColor(SkinManager.getColorValue("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
		ViewUtils.applyBackground(bar, SkinManager.getToolsBarBg());
		bar.setIcon(SkinManager.getDrawable(DrawableIds.sign_arrow_main_bar, false, false), false);
		bar.setOnClickListener(clickListener);

		titleView = (TextView) bar.findViewById(ResourceIds2.title);
		titleView.setTypeface(SkinManager.boldTypeface);
		titleView.setTextColor(SkinManager.getColorValue("TEXT_BAR_MAIN_PRIMARY", "#000000"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);

		final ImageView modesButton = (ImageView) findViewById(ResourceIds2.editor_modes);
		modesButton.setTag(ResHelper.getString(StringResourceIds.next));
		ViewUtils.applyBackground(modesButton, SkinManager.getToolButtonBg());
		modesButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.icon_arrow_up, actionColor));
		modesButton.setScaleType(ImageView.ScaleType.CENTER);
		modesButton.setOnClickListener(clickListener);
		modesButton.setOnLongClickListener(longClickHandler);

		final Drawable tick = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
		final Drawable nullDrawable = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
		
		// This second listener replaces clickListener on the modes button, so its taps go to
		// ClickHandler2.
		modesButton.setOnClickListener(new ClickHandler2(this, tick, nullDrawable, (byte) 27));
		modesButton.setOnLongClickListener(longClickHandler);

		loadIntent(getIntent(), -3);
	}

	/**
	 * Stops any load, empties the cache folder and closes every page's reader before the activity
	 * goes.
	 */
	@Override
	public final void onDestroy() {
		if ((loadThread != null) && (!loadThread.isInterrupted())) {
			loadThread.interrupt();
		}

		SdStorage.clearCache(new File(ShareUtils.getCachePath()));
		
		final ArrayList pages = getPageAdapter().pages;
		for (Object pageView : pages) {
			MiEditor editor = (MiEditor) ((MiScrollView) pageView).editorView;
			closeReader(editor);
		}
		
		super.onDestroy();
	}

	/**
	 * Back is handled in order: a hidden root view is shown again, search mode ends, an open popup
	 * closes. Only after those does it go home and, with unsaved edits, ask whether to save.
	 */
	@Override
	public final boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
		
		final MiEditor editor = currentEditor;
		
		if (editor == null) {
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View root = rootContainer;
			if (root != null && root.getVisibility() != View.VISIBLE) {
				rootContainer.setVisibility(View.VISIBLE);
				return true;
			}
			
			if (searchState != null) {
				clearSearch(editor);
				return true;
			}
			
			if ((popupMenu != null) && popupMenu.isShowing()) {
				popupMenu.dismiss();
				return true;
			}
			
			openHome();
			if (editor.hasPendingEdits()) {
				showUnsavedDialog(editor, true, 0L, 0, StringResourceIds.save);
				return true;
			}
		}

		return super.onKeyUp(keyCode, keyEvent);
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		final MiEditor editor = currentEditor;

		switch (keyCode) {
			// Camera and Search both open the find dialog, or close the popup if it is open, and
			// return false without going to the superclass.
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_SEARCH: {
				openHome();
				if (popupMenu.isShowing()) {
					popupMenu.dismiss();
					return false;
				}
				showFindDialog(editor);
				return false;
			}
			case KeyEvent.KEYCODE_B: {
				if (ViewUtils.isCtrlPressed(keyEvent) && editor.applyShortcut(0)) {
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_D: {
				if (keyEvent.isAltPressed() && keyEvent.isShiftPressed()) {
					final Editable text = editor.getEditable();
					if (text != null) {
						final int selectionStart = editor.getSelectionStart();
						if (selectionStart >= 0) {
							final String formatDateOnly = ResHelper.formatDateOnly(System.currentTimeMillis(), true);
							text.insert(selectionStart, formatDateOnly);
							return true;
						}
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_P: {
				if (!ViewUtils.isCtrlPressed(keyEvent) || !FeatureFlags.supportsPrint()) {
					break;
				}
				printEditor(editor);
				return true;
			}
			case KeyEvent.KEYCODE_U: {
				if (!ViewUtils.isCtrlPressed(keyEvent)) {
					break;
				}

				if (keyEvent.isShiftPressed()) {
					// toggle the case of the selection
					final Editable text = editor.getEditable();
					if (text != null) {
						final int selectionStart = editor.getSelectionStart();
						final int selectionEnd = editor.getSelectionEnd();
						if ((selectionStart >= 0) && (selectionEnd > selectionStart)) {
							final String substring = text.subSequence(selectionStart, selectionEnd).toString();
							final String toLowerCase = substring.toLowerCase(Locale.ROOT);
							// An all-lowercase selection becomes uppercase; anything else becomes
							// lowercase. Example: "abc" becomes "ABC", and "Abc" becomes "abc".
							if (substring.equals(toLowerCase)) {
								text.replace(selectionStart, selectionEnd, substring.toUpperCase(Locale.ROOT));

							} else {
								text.replace(selectionStart, selectionEnd, toLowerCase);
							}
							return true;
						}
					}
					break;
				}
				if (editor.applyShortcut(2)) {
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_TAB: {
				if (editor.insertText("\t")) {
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_MINUS: {
				if (ViewUtils.isCtrlPressed(keyEvent)) {
					// After a size change the preferences are saved and the fast scroller's last
					// position is set to -1.
					editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(11.0F, editor.getTextSize() - 1.0F));
					savePrefs(editor, null);
					
					final ScrollCallback fastScroller = editor.getScrollView().fastScroller;
					if (fastScroller != null) {
						fastScroller.lastX = -1;
						fastScroller.lastY = -1;
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_S: {
				if (!ViewUtils.isCtrlPressed(keyEvent)) {
					break;
				}

				// Ctrl+S on a file that already exists goes to replaceCurrent, which saves outside
				// search mode; with Shift, or for a new file, the save-as dialog opens.
				if ((!keyEvent.isShiftPressed()) && (!editor.isNew)) {
					replaceCurrent(editor);
					return true;
				}

				showSaveDialog(editor, false);
				return true;
			}
			case KeyEvent.KEYCODE_PLUS: {
				if (ViewUtils.isCtrlPressed(keyEvent)) {
					editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(120.0F, editor.getTextSize() + 1.0F));
					savePrefs(editor, null);
					
					final ScrollCallback fastScroller = editor.getScrollView().fastScroller;
					if (fastScroller != null) {
						fastScroller.lastX = -1;
						fastScroller.lastY = -1;
					}
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU: {
				if ((popupMenu != null) && popupMenu.isShowing()) {
					// close Menu
					popupMenu.dismiss();

					return true;
				}
				if (searchState == null) {
					showEditorMenu(editor);
					return true;
				}
				
				break;
			}
			case KeyEvent.KEYCODE_F: {
				if (ViewUtils.isCtrlPressed(keyEvent)) {
					showFindDialog(editor);
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_G: {
				if (ViewUtils.isCtrlPressed(keyEvent)) {
					showGoToDialog(editor);
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_I: {
				if (ViewUtils.isCtrlPressed(keyEvent) && editor.applyShortcut(1)) {
					return true;
				}
				break;
			}
			case KeyEvent.KEYCODE_H:
			case KeyEvent.KEYCODE_R: {
				if (ViewUtils.isCtrlPressed(keyEvent)) {
					showReplaceDialog(editor);
					return true;
				}
				break;
			}

			default:
				break;
		}
		
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Any find still running is interrupted when the activity stops.
	 */
	@Override
	public final void onStop() {
		cancelFindThread();
		super.onStop();
	}

	/**
	 * Stops the find thread, closes the reader and saves preferences, including the cursor offsets
	 * when saveOffsets is on. With no pages editor stays null, and whatever savePrefs then throws
	 * is swallowed so super.onPause still runs.
	 */
	@Override
	public final void onPause() {
		cancelFindThread();
		
		closeReader(currentEditor);
		
		if ((popupMenu != null) && popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		
		try {

			MiEditor editor = null;
			
			final boolean saveOffsets = this.saveOffsets;
			if (saveOffsets) {
				final ArrayList pages = getPageAdapter().pages;
				for (Object pageView : pages) {
					editor = (MiEditor) ((MiScrollView) pageView).editorView;
					final int fileId = editor.file.id;
					final int selectionStart = editor.getSelectionStart();
					
					// Removing the key before putting it back moves it to the end of the
					// LinkedHashMap's order, so the most recently saved files come last.
					offsetMap.remove(Integer.valueOf(fileId));
					offsetMap.put(Integer.valueOf(fileId), selectionStart);
				}

			} else {
				// Even without offsets the loop leaves editor holding the last page's editor,
				// whose settings savePrefs stores.
				final ArrayList pages = getPageAdapter().pages;
				for (Object pageView : pages) {
					editor = (MiEditor) ((MiScrollView) pageView).editorView;
				}

			}
			
			final StringBuilder savedPos = new StringBuilder();
			
			if (saveOffsets) {
				// keep only the last 9 entries
				final Set keySet = offsetMap.keySet();
				
				// Only the last nine entries are written. Example: with 12 entries the threshold
				// is 3, so the first three keys are skipped.
				boolean hasTooMuchItems = offsetMap.size() > 9;
				int truncateCounter = 0;
				final int truncateThreshold = offsetMap.size() - 9;
				
				for (final Object key0 : keySet) {
					final Integer key = (Integer) key0;
					if (!hasTooMuchItems) {
						if (savedPos.length() > 0) {
							savedPos.append(",");
						}
						
						savedPos.append(AppContext.formatValue(key));
						savedPos.append(":");
						savedPos.append(AppContext.formatValue((Integer) offsetMap.get(key)));
						
					} else if (truncateCounter >= truncateThreshold) {
						if (savedPos.length() > 0) {
							savedPos.append(",");
						}
						
						savedPos.append(AppContext.formatValue(key));
						savedPos.append(":");
						savedPos.append(AppContext.formatValue((Integer) offsetMap.get(key)));
					}
					truncateCounter += 0x1;
				}
			}

			// When saveOffsets is off the text becomes empty, so stored offsets are cleared.
			savedOffsetsText = savedPos.toString();
			
			savePrefs(editor, null);
			
		} catch (final Throwable th) {
		}
		super.onPause();
	}

	/**
	 * The task starts on its own thread before the superclass resumes.
	 */
	@Override
	public final void onResume() {
		new InterruptibleThread(new TextEditorTask(this, (byte) 0)).start();

		super.onResume();
	}

	/**
	 * The text-editor properties are loaded on first use and cached in the settings object, so
	 * later calls read the cached copy.
	 */
	public static String getPref(String name, String value) {
		AppSettings preferences = AppImpl.preferences;
		Properties properties = preferences.textEditorProps;
		if (properties == null) {
			properties = preferences.loadProperties("text_editor");
			preferences.textEditorProps = properties;
		}
		return properties.getProperty(name, value);
	}
	
	/**
	 * With no "encoding" preference the charset is detected from up to 512 bytes at the file's
	 * start, and the default is kept when nothing could be read. A preference names the charset,
	 * falling back to the default.
	 */
	public static void detectCharset(MiEditor editor) {
		if (editor == null) {
			return;
		}

		final String charset = getPref("encoding", null);
		if (StringUtils2.isNullOrEmpty(charset)) {
			editor.autoCharset = true;

			final InputStream portionStream = editor.file.openInput(0L);
			
			Charset detectedCharset = CharsetHolder.defaultCharset;
			byte[] charDetectionBuffer = new byte[512];
			
			boolean detect = false;
			if (portionStream != null) {
				try {
					detect = portionStream.read(charDetectionBuffer) > 0;
				} catch (Throwable err) {
					// a failed read still detects from the buffer
					detect = true;
				}
			}
			
			ByteUtils2.closeStream(portionStream);
			if (detect) {
				detectedCharset = CharsetHolder.detectCharset(charDetectionBuffer, detectedCharset);
			}

			editor.charset = detectedCharset;
			AppLog.infoTagged(TAG, "Auto charset > " + editor.charset.name());
			
		} else {
			editor.autoCharset = false;
			editor.charset = CharsetHolder.charsetOrDefault(charset, CharsetHolder.defaultCharset);
			AppLog.infoTagged(TAG, "Selected charset > " + editor.charset.name());
		}
	}
	
	/**
	 * Scrolls the page back to the start when asked, makes the editor at least as wide as the
	 * shorter screen side, and adds it again as the scroll view's only child, with a width chosen
	 * by wrap.
	 */
	public static void attachEditor(MiEditor editor, boolean resetScroll) {
		if (editor == null) {
			return;
		}

		try {
			if (resetScroll) {
				editor.getScrollView().scrollTo(-1, 0);
				editor.getScrollView().scrollTo(0, -1);
			}
			
			Point screenSize = ScreenUtil.getScreenSize();
			editor.setMinimumWidth(Math.min(screenSize.x, screenSize.y));
			
			final int width = editor.wrap ? -2 : -3;
			editor.getScrollView().removeAllViews();
			editor.getScrollView().addView(editor, 0, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			
		} catch (Throwable th) {
			AppLog.errorFormat(TAG, "ACL", StringUtils2.stackTraceOf(th));
		}
	}

	/**
	 * reading is held while the history is replayed so that no chunk is read meanwhile. The
	 * history is stepped back or forward until its index equals the saved index, giving the text
	 * as last saved. With an update type other than 0 the window is read again from jumpOffset.
	 */
	public final void restartRead(MiEditor editor, long jumpOffset, final int updateType) {
		editor.reading = true;

		final EditHistory history = editor.editHistory;
		if (history != null) {
			// step the edit history back to its base state
			while (history.index != history.savedIndex) {
				if (history.index > history.savedIndex) {
					history.editor.undo();
				} else {
					history.editor.redo();
				}
			}
		}
		
		final ScrollCallback fastScroller = editor.getScrollView().fastScroller;
		if (fastScroller != null) {
			fastScroller.lastX = -1;
			fastScroller.lastY = -1;
		}
		
		editor.reading = false;
		
		if (updateType != 0) {
			editor.readOffset = jumpOffset;
			readChunk(updateType, editor, true);
		}
	}

	/**
	 * Lists the open pages in the popup, one item per page with the page view's id, each with a
	 * remove action.
	 */
	public final void buildEditorList(View view) {
		final ArrayList items = new ArrayList<>();
		final ArrayList pages = getPageAdapter().pages;
		
		for (Object page : pages) {
			final MiScrollView pageView = (MiScrollView) page;
			final MiEditor editor = (MiEditor) pageView.editorView;
			items.add(new MenuItem2(pageView.getId(), null, editor.fileName, new Object[] { pageView }));
		}
		
		final MenuItemAdapter adapter = new MenuItemAdapter(this, items, 0, 0);
		adapter.setItemActions(new RemoveClickListener(this, adapter, (byte) 0), SkinManager.getDrawable(DrawableIds.icon_cancel, false, true), StringResourceIds.remove);
		popupMenu.setOnItemClickListener(new ListItemClickListener(this, (byte) 0));
		popupMenu.setAdapter(adapter, 0);
		popupMenu.show(view);
	}

	/**
	 * Removing pending messages with the same code first means only the latest request runs, after
	 * the given delay in ms.
	 */
	public final void scheduleMessage(int iN, int j, MiEditor editor) {
		uiHandler.removeMessages(iN);
		
		final Message message = uiHandler.obtainMessage(iN);
		message.obj = editor;
		
		uiHandler.sendMessageDelayed(message, j);
	}
	
	/**
	 * Disables the button and runs the step after 50 ms; a tap on a button already disabled is
	 * ignored, so taps in that time are dropped.
	 */
	public final void scheduleNavEnable(MiEditor editor, boolean next) {
		if ((next && !nextButton.isEnabled()) || (!next && !prevButton.isEnabled())) {
			return;
		}
		
		if (next) {
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(false);
		}

		uiHandler.postDelayed(new TaskRunnable(this, next, editor, (byte) 8), 50L);
	}

	public final void printEditor(MiEditor editor) {
		if (!FeatureFlags.supportsPrint()) {
			return;
		}
		
		PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
		// The A4 page follows the activity's orientation.
		final PrintAttributes.MediaSize orientationMediaSize = landscape ? mediaSize.asLandscape() : mediaSize.asPortrait();
		
		ByteCodec.printText(this, editor.file, editor.getText(), editor.getTextSize(), orientationMediaSize);
	}


	// The names callers use for the members above; each hands on to the fuller one.

	public final void load(final MiEditor editor, final long readOffset, final boolean canUpdateOffset) {
		// Forwards to initReader unchanged.
		initReader(editor, readOffset, canUpdateOffset);
	}

	public final FileInfo writeTempFile(MiEditor editor, String value, boolean save, Charset charset, int lineBreak, boolean current) {
		return writeEditorFile(editor, value, save, charset, lineBreak, current);
	}

	public static void refreshEditor(MiEditor editor, boolean resetScroll) {
		attachEditor(editor, resetScroll);
	}

	/** Highlights the lines the editor now shows (see scheduleHighlight). */
	public final void refreshEditor(MiEditor editor) {
		scheduleHighlight(editor);
	}

	/** Drops the highlighting queued for where the page was, while it scrolls on. */
	public final void refreshScrollState() {
		// Drops pending message 100, the one scheduleLoad sends.
		uiHandler.removeMessages(100);
	}

	/** Works out the editor's line starts again and redraws it, so its line numbers fit what it shows. */
	public final void updateEditorState(MiEditor editor) {
		// Sends message 300, the same code scheduleHighlight uses on slower devices, so either
		// call replaces the other's pending one.
		scheduleMessage(300, 30, editor);
	}

	/** Same as {@link #updateEditorState(MiEditor)}, after the editor was laid out again. */
	public final void updateEditorLayout(MiEditor editor) {
		updateEditorState(editor);
	}

	/** After a read that paused the editor: its highlighting and the status line again. */
	public final void restoreEditorState(MiEditor editor) {
		scheduleHighlight(editor);
		updateCursor(editor);
	}

	public final void setNoKeyboard(boolean noKeyboard) {
		setSecure(noKeyboard);
	}

	public final void updateHighlights(MiEditor editor) {
		scheduleHighlight(editor);
	}

	/** Notes where the editor's page is scrolled to, for loadScrollPosition to go back to. */
	public final void saveScrollPosition(MiEditor editor) {
		final MiScrollView scrollView = editor.getScrollView();
		editor.savedScrollX = scrollView.getHScrollX();
		editor.savedScrollY = scrollView.getScrollY();
	}

	/**
	 * Scrolls the editor's page back to where saveScrollPosition noted: across first (a negative
	 * y scrolls only the horizontal wrapper), then down.
	 */
	public final void loadScrollPosition(MiEditor editor) {
		final MiScrollView scrollView = editor.getScrollView();
		scrollView.scrollTo(editor.savedScrollX, -1);
		scrollView.scrollTo(0, editor.savedScrollY);
	}

	/** Scrolls the page back to where its editor's position was noted. */
	public final void restoreScroll(MiScrollView pageView) {
		loadScrollPosition((MiEditor) pageView.editorView);
	}

	/** Scrolls the page to its top and, with {@code toLeft}, to its left edge too. */
	public final void resetScroll(MiScrollView pageView, boolean toLeft) {
		pageView.scrollTo(-1, 0);
		if (toLeft) {
			pageView.scrollTo(0, -1);
		}
	}

	/** Shows the soft keyboard for the editor; {@code forced} shows it even when not asked for. */
	public static void showIme(MiEditor editor, boolean forced) {
		// Without an input method service nothing happens.
		final android.view.inputmethod.InputMethodManager ime = (android.view.inputmethod.InputMethodManager) editor.getContext()
				.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		if (ime != null) {
			ime.showSoftInput(editor, forced ? android.view.inputmethod.InputMethodManager.SHOW_FORCED
					: android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Shows in the status line where the editor's cursor and selection now are. */
	public final void updateCursor(MiEditor editor) {
		updateStatus(editor.getSelectionStart(), editor.getSelectionEnd(), editor);
	}

	/** The bar enters search mode and the current match is selected. */
	public final void showFindResults(MiEditor editor) {
		updateToolbar(editor);
		selectCurrentMatch(editor);
	}

	public final void refreshSearch(MiEditor editor) {
		scheduleHighlight(editor);
	}

	public final void reloadEditor(MiEditor editor) {
		// Forwards to scheduleLoad, which does nothing while the highlight mode is 0.
		scheduleLoad(editor);
	}
}
