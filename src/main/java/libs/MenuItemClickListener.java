/*
 * Routes a tap on an options-menu list to the matching action in whichever viewer or editor
 * activity hosts the menu. The constructor fixes a host activity and a byte kind. onItemClick
 * switches on that kind to one handler per activity type. Each handler fetches the tapped
 * MenuItem2 from the adapter, casts host to its concrete activity class, and compares the item's
 * id against ResourceIds2 constants in an if/else chain. Actions mostly build dialogs wired to
 * separate listener objects, flip activity or controller fields, or start background work on an
 * InterruptibleThread. Each handler then closes the menu through the activity's lifecycleHelper.
 */
package libs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.PlayerService;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiSliderLayout;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The raw-type warnings are suppressed because adapters, item lists and track maps are used
 * untyped and cast element by element. Both fields are final, so one listener serves every tap on
 * the menu it is attached to.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
final public class MenuItemClickListener implements AdapterView.OnItemClickListener {

	// Chooses the handler: 0 code editor, 1 content viewer, 2 e-book reader, 3 image viewer, 4
	// player, 5 SQLite editor, and any other value the text editor.
	public final byte menuKind;
	// Must be an instance of the activity class that menuKind selects, because each handler casts
	// it without checking and would throw ClassCastException otherwise.
	public final BaseActivity host;

	// Stores both values as given; nothing is validated here, so a mismatched pair only fails when
	// an item is tapped.
	public MenuItemClickListener(BaseActivity host, byte menuKind) {
		this.menuKind = menuKind;
		this.host = host;
	}

	// The default arm is written first, but switch arms do not depend on order, so only values 0
	// to 5 leave the text-editor path. The view and id arguments are forwarded only to the SQL and
	// player handlers; the others need just the position.
	@Override
	public final void onItemClick(final AdapterView parent, View view, int position, long id) {
		switch (menuKind) {
			default -> handleTextMenu(parent, position);
			case 0 -> handleCodeMenu(parent, position);
			case 5 -> handleSqlMenu(parent, view, position, id);
			case 4 -> handlePlayerMenu(parent, view, position, id);
			case 3 -> handleImageMenu(parent, position);
			case 2 -> handleEbookMenu(parent, position);
			case 1 -> handleContentMenu(parent, position);
		}
	}

	// Acts on the text editor's current editor. Unlike the code-editor handler, this one dismisses
	// the menu only after the chosen action has run.
	private void handleTextMenu(AdapterView parent, int position) {
		// The adapter behind this menu is expected to hold MenuItem2 objects; their id, not the
		// list position, decides the action.
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);
		TextEditorActivity activity = (TextEditorActivity) host;
		MiEditor currentEditor = activity.currentEditor;

		final int id = menuItem.id;
		// Creates a launcher shortcut that opens the text editor itself, with no file attached
		// because the entry argument is null.
		if (id == ResourceIds2.menu_add_to) {
			String name = Strings.get(StringResourceIds.editor_text);
			ShortcutUtils.addShortcut(activity, TextEditorActivity.class, true, null, name,
					SkinManager.loadBitmap(IconIds.icon_editor_text, null, false), true);

		} else if (id == ResourceIds2.menu_reload) {
			// The caret offset is kept only when it is past 0, so a caret at the very start leaves
			// any earlier pendingSelection unchanged.
			int start = currentEditor.getSelectionStart();
			if (start > 0) {
				currentEditor.pendingSelection = start;
			}
			// The editor is cleared before the pending intent is loaded again into the editor with
			// this id, so the text comes back from the file rather than being merged with the old
			// buffer.
			currentEditor.setText("");
			activity.loadIntent(activity.pendingIntent, currentEditor.getId());

		} else if (id == ResourceIds2.menu_details) {
			// Must run before the rows are built, because every count below is read from
			// activity.gotoInfo, which this call is expected to fill for the current editor.
			activity.computeLineInfo(currentEditor);

			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.details), null,
					0);
			// Each row is built as a localized label, then ": ", then the value. For example, a
			// path of /sdcard/a.txt gives a row reading the path label, a colon and the path.
			StringBuilder pathText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.path, ": ", pathText);
			dlg.addTextRow(StringResourceIds.path, pathText.append(currentEditor.filePath).toString(), false, -1);
			StringBuilder charsText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.chars, ": ", charsText);
			dlg.addTextRow(StringResourceIds.chars, charsText.append(activity.gotoInfo.totalBytes).toString(), false, -1);
			StringBuilder lettersText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.letters, ": ", lettersText);
			dlg.addTextRow(StringResourceIds.letters, lettersText.append(activity.gotoInfo.letters).toString(), false, -1);
			StringBuilder wordsText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.words, ": ", wordsText);
			dlg.addTextRow(StringResourceIds.words, wordsText.append(activity.gotoInfo.words).toString(), false, -1);
			StringBuilder linesText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.lines, ": ", linesText);
			// The lines row takes its value from gotoInfo.width.
			dlg.addTextRow(StringResourceIds.lines, linesText.append(activity.gotoInfo.width).toString(), false, -1);
			StringBuilder whitespaceText = new StringBuilder();
			LabelBuilder.appendLabel(StringResourceIds.whitespace, ": ", whitespaceText);
			dlg.addTextRow(StringResourceIds.whitespace,
					whitespaceText.append(activity.gotoInfo.whitespace).toString(), false, -1);
			// The dialog is informational only, so its OK and Cancel buttons are hidden and it is
			// closed by other means.
			dlg.setButtonsVisible(false);
			dlg.show();

		} else if (id == ResourceIds2.execute) {
			// Runs the file that backs the current editor, passing both its bare name and its full
			// path.
			HubUtils.execute(false, currentEditor.file.getFileName(), currentEditor.file.path);

		} else if (id == ResourceIds2.menu_text_charset) {
			// When the editor detects its charset automatically, null is passed instead of the
			// editor's charset. The list is built with the same flag used by the other charset
			// pickers in this class.
			ArrayList items = CharsetEntry.buildCharsetItems(currentEditor.autoCharset ? null : currentEditor.charset, true);
			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.charset), null);
			// Action kind 14 of ItemActionListener receives both the item list and the editor, so
			// it can apply the picked charset to that editor.
			dlg.setItems(items, new ItemActionListener(activity, items, currentEditor, (byte) 14), false);
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.go_to) {
			activity.showGoToDialog(currentEditor);

		} else if (id == ResourceIds2.font_size) {
			// The font size is stored as a string preference in scaled pixels. Dividing by
			// scaledDensity and rounding up gives the value shown to the user. For example, "43"
			// at a density of 3.0 gives 14.33, which becomes 15. A stored value that is not an
			// integer makes parseInt throw.
			String fsPref = TextEditorActivity.getPref("fontsize", String.valueOf(ScreenUtil.defaultFontSize));
			int fontSize = (int) Math.ceil(Integer.parseInt(fsPref) / ScreenUtil.getDisplayMetrics().scaledDensity);
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.font_size), null, 0);
			dlg.okListener = new ClickHandler3(activity, (byte) 12);
			dlg.addLabel(StringResourceIds.font_size, "" + fontSize);
			// The seek bar runs up to 60 and starts at the converted size. Watcher mode 1 serves
			// this text editor, while the code editor uses mode 0.
			dlg.addSeekBar(StringResourceIds.enter_key, 60, fontSize, new FontSizeWatcher((byte) 1));
			dlg.setOkLabelById(StringResourceIds.save);
			dlg.show();

		} else if (id == ResourceIds2.menu_find) {
			activity.showFindDialog(currentEditor);

		} else if (id == ResourceIds2.menu_replace) {
			activity.showReplaceDialog(currentEditor);

		} else if (id == ResourceIds2.highlight_as) {
			ArrayList items = new ArrayList<>();
			Drawable checkedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false);
			Drawable uncheckedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false);
			// Only the first 13 language types are offered, so values() must return at least 13
			// entries or the loop throws ArrayIndexOutOfBoundsException.
			int[] langs = LanguageTypes.values();
			for (int i = 0; i < 13; i++) {
				int langID = langs[i];
				String langName = LanguageTypes.getName(langID);
				// The radio mark goes on the language whose id equals the editor's gutterWidth
				// field; every other entry shows the empty radio.
				Drawable toDraw = currentEditor.gutterWidth == langID ? checkedDrawable : uncheckedDrawable;
				items.add(new MenuItem2(langID, toDraw, langName));
			}
			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.highlight_as), "");
			// Each item carries its language id as the MenuItem2 id. Listener kind 9 applies the
			// picked id to this editor.
			dlg.setItems(items, new ItemClickListener(activity, currentEditor, (byte) 9), false);
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.menu_save_as) {
			activity.showSaveDialog(currentEditor, false);

		} else if (id == ResourceIds2.menu_share) {
			// Sharing is prepared on a background thread so that large documents do not block the
			// UI thread. Mode 1 is the text-editor variant of the share task.
			TextShareTask task = new TextShareTask(activity, currentEditor, (byte) 1);
			new InterruptibleThread(task).start();

		} else if (id == ResourceIds2.menu_print) {
			activity.printEditor(currentEditor);
		}

		// Reached for every id, including ids that match no branch, so the menu always closes
		// after a tap.
		activity.lifecycleHelper.dismiss();
	}

	// Acts on the code editor's current EditorView. It closes the menu before acting, so the
	// dialogs opened below are shown after the menu has been dismissed.
	private void handleCodeMenu(AdapterView parent, int position) {
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);
		CodeEditorActivity activity = (CodeEditorActivity) host;
		EditorView currentEditor = activity.currentEditor;

		activity.lifecycleHelper.dismiss();
		final int id = menuItem.id;
		if (id == ResourceIds2.menu_add_to) {
			String name = Strings.get(StringResourceIds.editor_code);
			ShortcutUtils.addShortcut(activity, CodeEditorActivity.class, true, null, name,
					SkinManager.loadBitmap(IconIds.icon_editor_code, null, false), true);

		} else if (id == ResourceIds2.menu_reload) {
			// As in the text editor, the caret is kept only when past 0. Here it is stored as the
			// editor's initialOffset, and reload is expected to restore it after reading the file
			// again.
			int start = currentEditor.getSelectionStart();
			if (start > 0) {
				currentEditor.getProps().initialOffset = start;
			}
			activity.reload(activity.pendingIntent, currentEditor.getId());

		} else if (id == ResourceIds2.execute) {
			HubUtils.execute(false, currentEditor.file.getFileName(), currentEditor.file.path);

		} else if (id == ResourceIds2.font_size) {
			// The same conversion as in the text editor, but read through CodeEditorActivity's own
			// settings. For example, "48" at a scaledDensity of 2.0 shows 24.
			String fsPref = CodeEditorActivity.getSetting("fontsize", String.valueOf(ScreenUtil.defaultFontSize));
			int fontSize = (int) Math.ceil(Integer.parseInt(fsPref) / ScreenUtil.getDisplayMetrics().scaledDensity);
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.font_size), null, 0);
			dlg.okListener = new CodeEditorClickHandler(activity, (byte) 2);
			dlg.addLabel(StringResourceIds.font_size, "" + fontSize);
			dlg.addSeekBar(StringResourceIds.enter_key, 60, fontSize, new FontSizeWatcher((byte) 0));
			dlg.setOkLabelById(StringResourceIds.save);
			dlg.show();

		} else if (id == ResourceIds2.menu_find) {
			activity.showFindDialog(currentEditor);

		} else if (id == ResourceIds2.menu_replace) {
			activity.showReplaceDialog(currentEditor);

		} else if (id == ResourceIds2.highlight_as) {
			ArrayList items = new ArrayList<>();
			Drawable checkedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false);
			Drawable uncheckedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false);

			// The Auto entry carries an empty string as its payload and is marked when
			// getHighlightAs returns an empty value.
			String ext = currentEditor.getHighlightAs();
			Drawable toDraw = StringUtils2.isEmpty(ext) ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(0, toDraw, Strings.get(StringResourceIds.auto), new Object[]{""}));

			// The None entry uses ".." as its payload, which no real extension built below can
			// equal, so it cannot be confused with a language entry.
			ext = "..";
			toDraw = ext.equals(currentEditor.getHighlightAs()) ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(0, toDraw, Strings.get(StringResourceIds.none), new Object[]{ext}));

			// The languageExtensions map is read twice per key, once for keys and once for the
			// value. Each non-empty extension is prefixed with a dot; for example "js" becomes
			// ".js" and is compared with the editor's current setting.
			for (String language : (Set<String>) SyntaxHighlighter.languageExtensions().keySet()) {
				String _ext = (String) SyntaxHighlighter.languageExtensions().get(language);
				if (!StringUtils2.isEmpty(_ext)) {
					_ext = StringHelper.concatTwo(".", _ext);
				} else {
					// A language with an empty extension gets the same "" payload as Auto, so both
					// entries are marked together when highlighting is automatic.
					_ext = "";
				}
				toDraw = _ext.equals(currentEditor.getHighlightAs()) ? checkedDrawable
						: uncheckedDrawable;
				items.add(new MenuItem2(0, toDraw, language, new Object[]{_ext}));
			}

			ListAlertDialog dlg = new ListAlertDialog(activity,
					Strings.get(StringResourceIds.highlight_as), "");
			// Every item has id 0, so listener kind 0 must read the extension from each item's
			// payload array, not from its id.
			dlg.setItems(items, new EditorDialogListener(activity, items, currentEditor, (byte) 0), false);
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.menu_save_as) {
			activity.showSaveAsDialog(currentEditor, false);

		} else if (id == ResourceIds2.menu_share) {
			EditorShareTask task = new EditorShareTask(activity, currentEditor, (byte) 0);
			new InterruptibleThread(task).start();

		} else if (id == ResourceIds2.menu_print) {
			activity.printDocument(currentEditor);

		} else if (id == ResourceIds2.menu_insert_color) {
			// The color picker starts at light gray. The chosen color is handed to an
			// ItemMoveListener of kind 5 for this editor, and no handler is passed for the second
			// button.
			PreferenceActivity.showColorPicker(activity, Strings.get(StringResourceIds.color), Color.LTGRAY,
					StringResourceIds.insert, StringResourceIds.cancel, new ItemMoveListener(currentEditor, (byte) 5),
					null, false);

		} else if (id == ResourceIds2.menu_open_with) {
			try {
				// The file is exposed through the app's FileProvider URI and offered to other apps
				// as text/html.
				Uri uri = FileProvider.getUri(currentEditor.file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				ViewUtils.setDataAndType(intent, uri, "text/html", true);
				ViewUtils.startActivity(activity, intent, null);
			} catch (Throwable e) {
				// Any failure, including no app able to handle the intent, is reported with the
				// no_item toast and logged under the activity's tag.
				Toaster.show(activity, StringResourceIds.no_item, 0, false);
				AppLog.errorTagged("CodeEditorAct", StringUtils2.getMessage(e));
			}
		}
	}

	// Serves the SQLite editor: a custom query dialog, export of the current table, and CSV import
	// into a table.
	private void handleSqlMenu(AdapterView parent, View view, int position, long id) {
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);

		final int idVal = menuItem.id;
		if (idVal == ResourceIds2.menu_custom_query) {
			final SQLiteEditorActivity activity = (SQLiteEditorActivity) host;
			// The dialog's input starts out holding the activity's baseQuery.
			final String cmd = activity.baseQuery;

			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.custom_query), null,
					ScreenUtil.getScreenSize().x - ScreenUtil.dp * 3);
			final TextView input = dlg.addInput(StringResourceIds.enter_command, Strings.get(StringResourceIds.enter_command), true,
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE,
					cmd, null, null, -1, -1, true, -1, null, false, false);
			// Ten visible lines make room for multi-line SQL, which the multi-line input type
			// flags allow.
			input.setMinLines(10);
			dlg.addLayout();

			// This list is handed to the Save handler before it is filled. The handler keeps the
			// same object, so later additions made below are visible to it.
			ArrayList list = new ArrayList<>();
			dlg.addButton(StringResourceIds.save, Strings.get(StringResourceIds.save), 0, new ClickHandler2(activity, input, list, (byte) 20),
					null, null, 0, 0, 0, 3, ScreenUtil.dp * 8);

			// Saved queries are stored as one string, separated by blank lines
			final String sqls = activity.prefs.getString("queries", "");
			if (!StringUtils2.isEmpty(sqls.trim())) {
				String[] vals = sqls.split("\n\n", -1);
				for (String s : vals) {
					if (!StringUtils2.isEmpty(s.trim())) {
						synchronized (list) {
							list.add(s);
						}
					}
				}
			}

			// A "select all" entry is put in front only when there are at least two saved queries;
			// a single query gets no such entry.
			if (list.size() > 1) {
				list.add(0, Strings.get(StringResourceIds.select_all));
			}

			ComboChoiceListener queryClick = new ComboChoiceListener(activity, list, input, (byte) 1);
			// The combo receives an array copy of the list as it is now. The listener keeps the
			// live list and the input, so picking an entry can fill the query box.
			dlg.addComboBoxItems(StringResourceIds.custom, 0, list.toArray(new Object[0]), -1, false, queryClick, true);

			dlg.addButton(StringResourceIds.clear, Strings.get(StringResourceIds.clear), 0, new ClickHandler5(activity, list, (byte) 25),
					null, null, 0, 0, 0, 3, ScreenUtil.dp * 8);

			// Clearing currentRow makes the next layout begin a new row instead of adding to the
			// button row above.
			dlg.currentRow = null;

			dlg.addLayout();

			// Kind 21 executes the text in the input. dismissOnOk is false, so the dialog stays
			// open after each run and several queries can be tried in turn.
			final ClickHandler2 okListener = new ClickHandler2(activity, input, dlg, (byte) 21);
			dlg.okListener = okListener;
			dlg.cancelListener = new ClickActionListener2((byte) 8);
			dlg.setOkLabelById(StringResourceIds.execute);

			dlg.setButtonsVisible(true);
			// Tapping outside does not close the dialog, so a long query is not lost by a stray
			// touch.
			dlg.setCanceledOnTouchOutside(false);
			dlg.dismissOnOk = false;
			dlg.show();

		} else if (idVal == ResourceIds2.menu_export) {
			final SQLiteEditorActivity activity = (SQLiteEditorActivity) host;
			ArrayList items = new ArrayList<>();
			// CSV is the only export format offered. Listener kind 11 receives the current table
			// name and the dialog; dismissOnSelect is false, so that listener controls closing.
			items.add(new MenuItem2(0, null, "CSV"));

			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.export), null);
			ItemActionListener click = new ItemActionListener(activity, (String) activity.queryState.tableName, dlg, (byte) 11);
			dlg.setItems(items, click, false);
			dlg.dismissOnSelect = false;
			dlg.setCompactMode(false);
			dlg.show();

		} else if (idVal == ResourceIds2.menu_import) {
			final SQLiteEditorActivity activity = (SQLiteEditorActivity) host;
			// When there is no table name, as after a custom query, the import target name falls
			// back to "CustomQuery".
			String csvName = activity.queryState.tableName;
			if (StringUtils2.isEmpty(csvName)) {
				csvName = "CustomQuery";
			}
			// The browser starts in the folder of the current database unless that path cannot be
			// reached from the default storage path, in which case it starts at the default path.
			String startPath = activity.overflowMenu.getParentPath();
			String defaultPath = StorageRegistry.getDefaultPath();
			if (!StorageRegistry.isReachable(startPath, defaultPath)) {
				startPath = defaultPath;
			}

			final FileBrowserDialog dlg = new FileBrowserDialog(activity, Strings.get(StringResourceIds.import1), startPath, false, false,
					Collections.singletonList("csv"));
			dlg.addLayout();

			// The quote character and the separator are each limited to one character. They
			// default to a double quote and a comma.
			final MiEditText enclosedByText = dlg.addTextField(101, Strings.get(StringResourceIds.enclosed_by),
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL, "\"",
					new InputFilter[]{new InputFilter.LengthFilter(1)}, false);
			final MiEditText separatorText = dlg.addTextField(102, Strings.get(StringResourceIds.separator),
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL, ",",
					new InputFilter[]{new InputFilter.LengthFilter(1)}, false);
			// Clearing currentRow puts the header checkbox on a row of its own below the two text
			// fields.
			dlg.currentRow = null;
			final CheckBox ignoreBox = dlg.addCheckBoxById(StringResourceIds.ignore_col_headers, false, null);

			// CsvImportListener becomes the browser's callback. It reads the two fields and the
			// checkbox when a file is chosen, so they must exist before the dialog is shown.
			final CsvImportListener options = new CsvImportListener(activity, enclosedByText, separatorText, dlg, csvName, ignoreBox);
			dlg.callback = options;
			dlg.setCompactMode(false);
			dlg.showDialog(false);
		}

		((SQLiteEditorActivity) host).lifecycleHelper.dismiss();
	}

	// Handles player actions against the shared playback controller in AppImpl.piHelper.
	private void handlePlayerMenu(AdapterView parent, View view, int position, long id) {
		final PlayerActivity activity = (PlayerActivity) host;
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);

		// With no playback controller the method returns at once, before any action and without
		// dismissing the menu.
		final PlaybackController pi = AppImpl.piHelper;
		if (pi == null) {
			return;
		}
		// Captured once, so the branches below that use info act on the item that was current when
		// the menu was tapped.
		final AppInfo info = pi.currentItem;

		final int id1 = menuItem.id;
		if (id1 == ResourceIds2.menu_add_to) {
			boolean push = PlayerActivity.hwSupported;
			final AppInfo media = AppImpl.piHelper.currentItem;
			HashSet<FileInfo> files = new HashSet<>();
			// The current media file alone is handed to the add-to flow, with its parent folder as
			// context.
			files.add(media.file);
			HubUtils.addTo(activity, files, media.file.getParentPath(), null);

		} else if (id1 == ResourceIds2.menu_subtitle) {
			boolean pop = PlayerActivity.hwSupported;
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.subtitle), null, 0);
			dlg.setOkLabelById(StringResourceIds.ok);
			dlg.setCancelLabelById(StringResourceIds.cancel);
			final PlaybackController controller = AppImpl.piHelper;
			// When the current item has its own subtitle, tracks come from the item's subtitle
			// map. Otherwise they are asked of the playback engine inside the player service.
			boolean relative = info.subtitle != null;
			ArrayList subItems = new ArrayList<>();
			int ret;
			if (relative) {
				LinkedHashMap tracks = info.subtitles;
				ret = 0;
				if (tracks != null) {
					int index = 0;
					for (PlayerState track : (Set<PlayerState>) tracks.keySet()) {
						// Each track's position in the map is its id, and the track object rides
						// along in the payload. The preselected entry is found by identity with
						// activity.lastSubtitle.
						subItems.add(new MenuItem2(index, null, track.label, new Object[]{track}));
						if (activity.lastSubtitle == track) {
							ret = index;
						}
						index++;
					}
				}
			} else {
				MiXServiceConnection holder = controller.serviceConnection;
				Map subTracks = null;
				// The engine is queried only while the service connection is up. Any exception
				// from the reflective getSpuTracks call is treated the same as having no tracks.
				if (holder.isConnected()) {
					PlayerService service = (PlayerService) holder.service;
					try {
						ArchiveLoader engine = service.getPlayer().codecPlayer;
						if (engine != null) {
							subTracks = (Map) engine.invoke("getSpuTracks", null, null);
						}
					} catch (Throwable e) {
						subTracks = null;
					}
				}
				if (subTracks == null) {
					subTracks = new LinkedHashMap<>();
				}
				int index = 0;
				ret = 0;
				for (Integer key : (Set<Integer>) subTracks.keySet()) {
					subItems.add(new MenuItem2(key.intValue(), null, (CharSequence) subTracks.get(key)));
					// The preselected index is the position of the key equal to the controller's
					// queueIndex, with a key of -1 never selected. With no match, the first entry
					// is selected.
					if (key.intValue() != -1 && key.intValue() == controller.queueIndex) {
						ret = index;
					}
					index++;
				}
			}

			/* Tracks */
			MiCombo spinner = null;
			// The track combo is added only when tracks exist, so the settings listener may
			// receive a null spinner and must accept that.
			if (subItems.size() > 0) {
				spinner = dlg.addComboBoxList(StringResourceIds.subtitle, ret, subItems, -2);
			}

			/* Charset */
			final ArrayList list = CharsetEntry.buildCharsetItems(controller.defaultCharset, true);
			// CharsetEntry.selectedIndex is read right after buildCharsetItems, which is expected
			// to set it to the position of the controller's default charset.
			final MiCombo charsets = dlg.addComboBoxList(StringResourceIds.charset, CharsetEntry.selectedIndex, list, -2);

			/* Size */
			String sizeValue = NumberText.appendNumber(controller.subtitleSize, "", new StringBuilder());
			// The size field accepts digits only, and at most two, so sizes range from 0 to 99.
			final MiEditText sizeText = dlg.addInput(StringResourceIds.size, Strings.get(StringResourceIds.size), true, InputType.TYPE_CLASS_NUMBER, sizeValue,
					new InputFilter[]{new InputFilter.LengthFilter(2)}, null, -1, -1, false, ScreenUtil.dp * 7, null, true, false);

			/* Color */
			final ArrayList colors = new ArrayList<>();
			colors.add(new MenuItem2(0x000000, "Black"));
			colors.add(new MenuItem2(0x808080, "Gray"));
			colors.add(new MenuItem2(0xC0C0C0, "Silver"));
			colors.add(new MenuItem2(0xFFFFFF, "White"));
			colors.add(new MenuItem2(0x800000, "Maroon"));
			colors.add(new MenuItem2(0xFF0000, "Red"));
			colors.add(new MenuItem2(0xFF00FF, "Fuchsia"));
			colors.add(new MenuItem2(0xFFFF00, "Yellow"));
			colors.add(new MenuItem2(0x808000, "Olive"));
			colors.add(new MenuItem2(0x008000, "Green"));
			colors.add(new MenuItem2(0x008080, "Teal"));
			colors.add(new MenuItem2(0x00FF00, "Lime"));
			colors.add(new MenuItem2(0x800080, "Purple"));
			colors.add(new MenuItem2(0x000080, "Navy"));
			colors.add(new MenuItem2(0x0000FF, "Blue"));
			colors.add(new MenuItem2(0x00FFFF, "Aqua"));
			// indexOf looks for an entry equal to one built from the current subtitle color, using
			// MenuItem2's equals. When nothing matches, -1 is replaced by 7, the position of the
			// Yellow entry.
			int colorIndex = colors.indexOf(new MenuItem2(controller.subtitleColor, ""));
			if (colorIndex < 0) {
				colorIndex = 7;
			}
			MiCombo color = dlg.addComboBoxList(StringResourceIds.color, colorIndex, colors, ScreenUtil.dp * 10);

			// All the combos and the size field go to one listener, which applies them together
			// when OK is pressed; nothing changes while the dialog is being edited.
			final PlayerSettingsListener click = new PlayerSettingsListener(activity, spinner, relative, subItems, charsets, list, sizeText, color);
			dlg.okListener = click;
			dlg.setCancelable(true);
			dlg.show();


		} else if (id1 == ResourceIds2.menu_audio_tracks) {
			boolean cloudMedia = PlayerActivity.hwSupported;
			final PlaybackController pip = AppImpl.piHelper;
			if (pip != null) {
				// The audio track map holds track ids as keys and labels as values. An empty map
				// only shows a toast, and no dialog opens.
				Map audioTracks = pip.getAudioTracks();
				if (audioTracks.isEmpty()) {
					Toaster.show(activity, StringResourceIds.no_item, 0, false);
				} else {
					ArrayList trackItems = new ArrayList<>();
					for (Integer key : (Set<Integer>) audioTracks.keySet()) {
						trackItems.add(new MenuItem2(key.intValue(), null, (CharSequence) audioTracks.get(key)));
					}
					ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.audio_tracks), null);
					dlg.setItems(trackItems, new ItemClickListener(activity, trackItems, (byte) 6), false);
					dlg.setCompactMode(false);
					dlg.show();
				}
			}

		} else if (id1 == ResourceIds2.menu_rotate) {
			// Switches to the orientation opposite to the current landscape flag.
			activity.setOrientationSafely(activity.landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		} else if (id1 == ResourceIds2.menu_share) {
			boolean pop = PlayerActivity.hwSupported;
			final LinkedHashSet<FileInfo> files = new LinkedHashSet<>();
			files.add(AppImpl.piHelper.currentItem.file);
			ShareUtils.showSelectionDialog(activity, files);

		} else if (id1 == ResourceIds2.menu_properties) {
			final FileInfo entry = info.file;
			if (entry != null) {
				activity.showProperties(entry);
			}

		} else if (id1 == ResourceIds2.menu_playlist) {
			boolean push = PlayerActivity.hwSupported;
			final PlaybackController piCtrl = AppImpl.piHelper;
			if (piCtrl != null) {
				Drawable dragHandle = SkinManager.getDrawable(DrawableIds.icon_drag_handle, false, false);
				ArrayList items = new ArrayList<>();
				ArrayList queueList = piCtrl.queue;
				int idx = 0;
				// Playlist rows are numbered from 1 while their ids start at 0. For example, the
				// first queued file shows as "#1 name" with id 0.
				for (Object queued : queueList) {
					FileInfo fInfo = (FileInfo) queued;
					items.add(new MenuItem2(idx, dragHandle,
							StringHelper.startBuilder("#", idx + 1, " ").append(fInfo.getFileName()).toString(),
							fInfo.path, new Object[]{fInfo}));
					idx++;
				}
				ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.playlist), null);
				// The processor shares both the row list and the controller's queue, so reordering
				// by drag acts on the same objects that Save later writes back.
				EnqueueProcessor2 daq = new EnqueueProcessor2(activity, items, queueList, dlg, (byte) 5);
				dlg.setItems(items, daq, false);
				dlg.okListener = new ClickHandler3(activity, dlg);
				dlg.cancelListener = new ClickHandler5(activity, dlg, (byte) 18);
				dlg.setOnDismissListener(new DismissListener2(activity, dlg, (byte) 1));
				dlg.listView.setDraggable(true);
				dlg.listView.setSortListener(new CipherSpec3((byte) 25));
				// Selecting a row leaves the dialog open. OK saves, and the cancel button is
				// relabeled to copy the list elsewhere.
				dlg.dismissOnSelect = false;
				dlg.setOkLabelById(StringResourceIds.save);
				dlg.setCancelLabelById(StringResourceIds.copy_to);
				dlg.setButtonsVisible(true);
				dlg.show();
				// The task starts 200 ms after show() is called, once the dialog is on screen.
				activity.handler.postDelayed(new TaskRunnable5(activity, dlg, (byte) 3), 200L);
			}

		} else if (id1 == ResourceIds2.menu_orientation_by) {
			activity.showOrientationDialog(new PlayerBridge(this));

		} else if (id1 == ResourceIds2.menu_delete) {
			boolean pop = PlayerActivity.hwSupported;
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.delete), Strings.get(StringResourceIds.are_you_sure), 0);
			// Deletion only happens through the confirm handler when the user answers yes.
			dlg.okListener = new PlayerConfirmHandler(activity, (byte) 1);
			dlg.setOkLabelById(StringResourceIds.yes);
			dlg.setCancelLabelById(StringResourceIds.no);
			dlg.setButtonsVisible(true);
			dlg.show();

		} else if (id1 == ResourceIds2.menu_playback_speed) {
			boolean push = PlayerActivity.hwSupported;
			activity.showPlaybackSpeedDialog();

		} else if (id1 == ResourceIds2.menu_resume_on_start) {
			// Each toggle flips the controller flag first, then refreshes the menu, then announces
			// the new checked state, so all three agree.
			pi.resumeEnabled = !pi.resumeEnabled;
			boolean pop = PlayerActivity.hwSupported;
			activity.updateMenu();
			StateAnnouncer.announceCheckedState(pi.resumeEnabled);

		} else if (id1 == ResourceIds2.menu_auto_hide_ctrls) {
			pi.autoHideCtrls = !pi.autoHideCtrls;
			boolean pop = PlayerActivity.hwSupported;
			activity.updateMenu();
			StateAnnouncer.announceCheckedState(pi.autoHideCtrls);

		} else if (id1 == ResourceIds2.menu_lyrics) {
			pi.showLyrics = !pi.showLyrics;
			boolean pop = PlayerActivity.hwSupported;
			activity.updateMenu();
			boolean isEnabled = pi.showLyrics;
			// Turning lyrics off clears and hides the box. Turning them on shows a waiting text
			// and fetches the lyrics for the captured item on a background thread.
			if (!isEnabled) {
				activity.lyricsBox.setText("");
				activity.setLyricsVisibility(View.GONE);
			} else {
				activity.lyricsBox.setText(Strings.get(StringResourceIds.waiting));
				activity.setLyricsVisibility(View.VISIBLE);
				TaskRunnable5 task = new TaskRunnable5(activity, info, (byte) 2);
				new InterruptibleThread(task).start();
			}

		} else if (id1 == ResourceIds2.menu_cast) {
			final FileInfo entry = info.file;
			if (entry != null) {
				// Casting starts from the controller's current playback position, so playback
				// continues from the same point.
				MediaSource.cast(activity, entry, pi.getPosition(), pi.castContext);
			}

		} else if (id1 == ResourceIds2.menu_metadata) {
			// The metadata editor for the current file runs through DialogHolder, paired with an
			// error log object.
			DialogHost hostDialog = new DialogHost((byte) 9);
			FileInfo toEdit = pi.currentItem.file;
			ErrorLog errorLog = new ErrorLog((byte) 13);
			DialogHolder.run(activity, true, true, new UsbHelper(hostDialog, toEdit, activity, errorLog));
		}

		activity.lifecycleHelper.dismiss();
	}

	// Handles image viewer actions, mostly on the currently shown slide. entries is the activity's
	// own list, which the share and delete branches read and may extend.
	private void handleImageMenu(AdapterView parent, int position) {
		ImageViewerActivity activity = (ImageViewerActivity) host;
		final ArrayList entries = activity.items;

		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);
		final int id = menuItem.id;
		if (id == ResourceIds2.menu_fullscreen) {
			// Fullscreen is toggled, the views are refreshed, and then closeActivity is called on
			// the activity.
			activity.setFullScreen(!activity.fullScreen);
			activity.updateViews();
			activity.closeActivity();

		} else if (id == ResourceIds2.menu_sharpen) {
			// Flips the slider's ready flag, then reloads the current slide so the new setting
			// takes effect.
			activity.slider.ready = !activity.slider.ready;
			activity.updateViews();
			activity.slider.getCurrentSlider().load(true);

		} else if (id == ResourceIds2.menu_background) {
			// Select and Clear each get their own handler of ImageViewerHandler, kinds 1 and 2.
			PreferenceActivity.showColorPicker(activity, Strings.get(StringResourceIds.color), Color.LTGRAY, StringResourceIds.select,
					StringResourceIds.clear, new ImageViewerHandler(activity, (byte) 1), new ImageViewerHandler(
					activity, (byte) 2), false);

		} else if (id == ResourceIds2.menu_edit) {
			FileInfo entry = activity.slider.getCurrentSlider().entry;

			// Both the plain file URI and the FileProvider URI are passed to the background task,
			// which can choose between them when starting an editor.
			Uri data = UrlParams.toUri(entry.path);
			Uri fr = FileProvider.getUri(entry);
			TaskRunnable6 rn = new TaskRunnable6(activity, entry, data, fr, (byte) 15);
			new InterruptibleThread(rn).start();

		} else if (id == ResourceIds2.menu_refresh) {
			activity.slider.getCurrentSlider().load(true);

		} else if (id == ResourceIds2.menu_share) {
			FileInfo file = activity.slider.getCurrentSlider().entry;

			// The share set copies the activity's entries; only when that list is empty is the
			// current slide's file shared instead.
			final LinkedHashSet files = new LinkedHashSet<>(entries);
			if (files.size() == 0) {
				files.add(file);
			}
			ShareUtils.showSelectionDialog(activity, files);

		} else if (id == ResourceIds2.menu_print) {
			if (FeatureFlags.isPrintSupported()) {
				ImageUtils.print(activity.slider.getCurrentSlider().decodeListener, new TaskCallback(activity, (byte) 1));
			}

		} else if (id == ResourceIds2.menu_rotate) {
			ImagePage slide = activity.slider.getCurrentSlider();
			if (slide != null) {
				ImageZoomView bv = slide.decoder;
				if (bv != null && bv.image != null) {
					// Turns the image by a further quarter turn and wraps the angle into 0 to 359.
					// For example, 270 + 90 = 360 becomes 0.
					bv.rotation += 90;
					if (bv.rotation < 0) {
						bv.rotation = 360 + 90;
					}
					bv.rotation %= 360;
					bv.updateMatrix(false);
					bv.redraw();
				}
			}

		} else if (id == ResourceIds2.menu_delete) {
			// With nothing in the list, the current slide's file is added to the activity's own
			// list, so the confirm handler and the message see exactly one entry.
			if (entries.size() == 0) {
				entries.add(activity.slider.getCurrentSlider().entry);
			}
			// One entry is named by its file name; several are described by the localized plural
			// count.
			final BaseDialog d = new MessageDialog(activity, Strings.get(StringResourceIds.delete), Strings.format(StringResourceIds.delete_msg, Strings.locale, new Object[]{entries
					.size() == 1 ? ((FileInfo) entries.get(0)).getFileName() : Strings
					.getQuantity(PluralIds.num_items, entries.size())}), 0);

			d.setOkLabelById(StringResourceIds.confirm);
			d.okListener = new ClickHandler5(activity, entries, (byte) 15);
			d.show();

		} else if (id == ResourceIds2.menu_rename) {
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.rename), null, 0);
			dlg.setOkLabelById(StringResourceIds.ok);
			final FileInfo entry = activity.slider.getCurrentSlider().entry;
			String fileName = entry.fileName;
			// The whole current name is preselected, from 0 to its length, with nonNull guarding a
			// null name.
			dlg.addInputWithWatcher(StringResourceIds.enter_name, Strings.get(StringResourceIds.enter_name), true,
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, fileName, null, null, 0, StringUtils2.nonNull(fileName).length(), true, true, null);
			dlg.okListener = new ClickHandler5(activity, entry, (byte) 14);
			dlg.show();

		} else if (id == ResourceIds2.menu_move_to) {
			final FileBrowserDialog dlg = new FileBrowserDialog(activity, Strings.get(StringResourceIds.path), FileBrowserDialog.getLastPath(), true, false, null);
			dlg.okListener = new ClickHandler5(activity, dlg, (byte) 16);
			dlg.setOkLabelById(StringResourceIds.ok);
			dlg.showDialog(false);

		} else if (id == ResourceIds2.menu_set_as) {
			ImagePage slide = activity.slider.getCurrentSlider();
			if (slide != null) {
				FileInfo entry = slide.entry;
				if (entry != null) {
					ImageViewerActivity.setAs(activity, entry, null);
				}
			}
		} else if (id == ResourceIds2.menu_show_in_map) {

		} else if (id == ResourceIds2.menu_toggle_slide_show) {
			// A running slide show is stopped, and the screen is no longer kept on.
			if (activity.slider.timerActive) {
				activity.setKeepScreenOn(false);
				activity.onSlideShowStopped();
			} else {
				// The remembered option is a string preference that counts only when it reads
				// "true", ignoring case. Then the slide show starts at once with the saved shuffle
				// choice; otherwise a dialog asks for shuffle, duration and whether to remember
				// them.
				final boolean remember = Boolean.parseBoolean(AppImpl.preferences.get("IMG_SLIDE_OPT_REM", "false"));
				if (remember) {
					if (activity.shuffled) {
						activity.slider.shuffleSliders();
					}
					activity.setKeepScreenOn(true);
					activity.slider.startAutoSlide();
					activity.onSlideShowStarted();
				} else {
					BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.toggle_slide_show), null, 0);
					dlg.setOkLabelById(StringResourceIds.go);
					final CheckBox shuffledBox = dlg.addCheckBoxById(StringResourceIds.shuffled, activity.shuffled, null);
					dlg.addInput(StringResourceIds.meta_length, Strings.get(StringResourceIds.meta_length), true, InputType.TYPE_CLASS_NUMBER,
							LabelBuilder.appendValue(new StringBuilder(), activity.slideDuration, ""), null, null, -1, -1, false,
							ScreenUtil.dp * 10, null, false, false);
					final CheckBox rememberBox = dlg.addCheckBoxById(StringResourceIds.remember, false, null);
					dlg.okListener = new ClickHandler2(activity, shuffledBox, rememberBox, (byte) 13);
					dlg.show();
				}
			}

		} else if (id == ResourceIds2.menu_metadata) {
			ImagePage slide = activity.slider.getCurrentSlider();
			if (slide != null) {
				FileInfo entry = slide.entry;
				if (entry != null) {
					DialogHost hs = new DialogHost((byte) 9);
					DialogHolder.run(activity, true, true, new UsbHelper(hs, entry, activity, null));
				}
			}
		} else if (id == ResourceIds2.menu_orientation_by) {
			activity.showOrientationDialog(new OrientationCallback(this, (byte) 19));
		} else if (id == ResourceIds2.menu_animation) {
			Drawable checkedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false);
			Drawable uncheckedDrawable = SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false);
			ArrayList items = new ArrayList<>();
			Drawable toDraw;
			// Six presets with ids 0 to 5 are offered, and the radio mark goes on the one equal to
			// activity.animation.
			toDraw = activity.animation == 0 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(0, toDraw,
					MiSliderLayout.presetName(0)));

			toDraw = activity.animation == 1 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(1, toDraw, "ACCORDION"));

			toDraw = activity.animation == 2 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(2, toDraw, "DEPTH_PAGE"));
			toDraw = activity.animation == 3 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(3, toDraw, "FLIP"));
			toDraw = activity.animation == 4 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(4, toDraw, MiSliderLayout.presetName(4)));
			toDraw = activity.animation == 5 ? checkedDrawable
					: uncheckedDrawable;
			items.add(new MenuItem2(5, toDraw, MiSliderLayout.presetName(5)));

			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.animation), null);
			ItemActionListener click = new ItemActionListener(activity, dlg, items, (byte) 8);
			dlg.setItems(items, click, false);
			dlg.dismissOnSelect = true;
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.menu_properties) {
			// Properties are gathered on a background thread by the task.
			PlayerTask2 task = new PlayerTask2(activity, (byte) 0);
			new InterruptibleThread(task).start();
		}

		activity.lifecycleHelper.dismiss();
	}

	// Handles e-book reader actions. host is cast to EBookReaderActivity separately in each
	// branch.
	private void handleEbookMenu(AdapterView parent, int position) {
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);
		final int id = menuItem.id;
		if (id == ResourceIds2.menu_fullscreen) {
			BaseActivity baseActivity = (EBookReaderActivity) host;
			baseActivity.setFullScreen(!baseActivity.fullScreen);
			((EBookReaderActivity) host).updateViews();
			((EBookReaderActivity) host).closeActivity();

		} else if (id == ResourceIds2.night_mode) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
			// Night mode is flipped and the views refreshed. The follow-up runnable is posted only
			// while the activity is not finishing.
			activity.nightMode = !activity.nightMode;
			activity.updateViews();
			EBookReaderActivity reader = (EBookReaderActivity) host;
			if (!reader.isFinishing()) {
				reader.runOnUiThread(new EBookRunnable(reader, (byte) 2));
			}

		} else if (id == ResourceIds2.menu_orientation_by) {
			((EBookReaderActivity) host).showOrientationDialog(new OrientationCallback(this, (byte) 14));

		} else if (id == ResourceIds2.menu_exit) {
			((EBookReaderActivity) host).finish();

		} else if (id == ResourceIds2.menu_export) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
            // Exportable documents offer JPEG, PNG, TXT and clipboard; others offer JPEG, PNG and
            // HTML. The listener receives the same array, so its position maps back to one of
            // these values.
            String[] values = activity.exportable
                    ? new String[]{"JPEG", "PNG", "TXT", Strings.get(StringResourceIds.clipboard)}
                    : new String[]{"JPEG", "PNG", "HTML"};
			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.export), null);
			dlg.setArrayItems(values, new ItemClickListener(activity, values, (byte) 1));
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.menu_share) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
            final HashSet<FileInfo> files = new HashSet<>();
			files.add(activity.documentInfo);
			ShareUtils.showSelectionDialog(activity, files);

		} else if (id == ResourceIds2.menu_find) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
			View findBar = activity.findBar;
			if (findBar != null) {
				// The find bar is shown only if the layout has one. The 300 ms delay lets the
				// search field take focus before the runnable acts on it.
				findBar.setVisibility(View.VISIBLE);
				activity.searchField.requestFocus();
				activity.searchField.postDelayed(new EBookRunnable(
						activity, (byte) 3), 300L);
			}

		} else if (id == ResourceIds2.menu_properties) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
			activity.showProperties(activity.documentInfo);

		} else if (id == ResourceIds2.menu_print) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
			// Printing needs a renderer and platform print support. When either is missing the tap
			// does nothing.
			boolean isExportable = activity.renderer != null;
			if (isExportable && FeatureFlags.isPrintSupported()) {
				activity.uiHandler.post(new EBookRunnable(activity, (byte) 1));
			}

		} else if (id == ResourceIds2.menu_goto) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
			activity.showGoToPageDialog();

		} else if (id == ResourceIds2.menu_metadata) {
			final EBookReaderActivity activity = (EBookReaderActivity) host;
            FileInfo entry = activity.documentInfo;
            // The metadata task works on a set, so the single document is wrapped in a one-element
            // set.
            HashSet<FileInfo> singleEntry = new HashSet<>();
			singleEntry.add(entry);
			DocumentPartProcessor processor = new DocumentPartProcessor((byte) 16);
			ActivityTask task = new ActivityTask(activity, singleEntry, false, processor, (byte) 0);
			new InterruptibleThread(task).start();

        }

		((EBookReaderActivity) host).lifecycleHelper.dismiss();
	}

	// Handles content viewer actions on the loaded page or file.
	private void handleContentMenu(AdapterView parent, int position) {
		final ContentViewerActivity activity = (ContentViewerActivity) host;
		final MenuItem2 menuItem = (MenuItem2) parent.getAdapter()
				.getItem(position);
		final int id = menuItem.id;
		if (id == ResourceIds2.menu_fullscreen) {
			activity.setFullScreen(!activity.fullScreen);
			activity.updateViews();
			activity.closeActivity();

		} else if (id == ResourceIds2.menu_orientation_by) {
			activity.showOrientationDialog(new OrientationCallback(this, (byte) 6));

		} else if (id == ResourceIds2.menu_enter_url) {
			final BaseDialog dlg = new MessageDialog(activity, Strings.get(StringResourceIds.enter_url), null, 0);
			dlg.setOkLabelById(StringResourceIds.ok);
			// The dialog stays open after OK, so the URL handler decides when to close it. The
			// input is forced left-to-right so that URLs read correctly in right-to-left locales.
			dlg.dismissOnOk = false;
			final View input = dlg.addInput(StringResourceIds.enter_url, Strings.get(StringResourceIds.enter_url), true,
					-1, null, null, null, -1, -1, true, -1, null, false, false);
			input.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			dlg.okListener = new ClickHandler2(activity, input, dlg, (byte) 2);
			dlg.show();

		} else if (id == ResourceIds2.menu_add_to) {
			try {
                FileInfo entry;
                String name;
				String page = activity.currentPage;
				// With no page URL the shortcut points at the opened file. Otherwise a FileInfo is
				// built from the page address, and its MIME type falls back to text/html when the
				// extension yields none.
				if (page == null) {
					entry = activity.currentFile;
					name = entry.getFileName();
				} else {
					entry = FileInfo.create(page, "", ConnectionManager.getName(page), false);
					if (StringUtils2.isEmpty(entry.getMimeTypeByExtension())) {
						entry.mimeTypeCache = "text/html";
					}
					// The page title names the shortcut unless it is empty or "about:blank" in any
					// case; then the file name is used.
					name = !StringUtils2.isEmpty(activity.webView.getTitle()) && !"about:blank"
							.equalsIgnoreCase(activity.webView.getTitle()) ? activity.webView.getTitle()
							: entry.getFileName();
				}
				ShortcutUtils.addShortcut(activity, ContentViewerActivity.class, true, entry, name,
						SkinManager.loadBitmap(IconIds.icon_html_viewer, null, false), true);
				Toaster.show(activity, StringResourceIds.done, 0, false);
			} catch (Throwable e) {
				String err = StringUtils2.getMessage(e);
				AppLog.errorTagged("ContentViewerAct", err);
				Toaster.show(activity, err, 0, false);
			}

		} else if (id == ResourceIds2.menu_share) {
			ContentViewerRunnable task = new ContentViewerRunnable(activity, (byte) 0);
			new InterruptibleThread(task).start();

		} else if (id == ResourceIds2.menu_html_charset) {
			Charset cs = activity.charset;
			// The charset is resolved once from the "encoding" setting, falling back to the
			// default charset, and cached on the activity for later opens.
			if (cs == null) {
				Charset def = Charsets2.DEFAULT;
				cs = Charsets2.forName(ContentViewerActivity.getSetting("encoding", def.name()), def);
				activity.charset = cs;
			}
			ArrayList items = CharsetEntry.buildCharsetItems(cs, true);
			ListAlertDialog dlg = new ListAlertDialog(activity, Strings.get(StringResourceIds.charset), null);
			ItemClickListener click = new ItemClickListener(activity, items, (byte) 0);
			dlg.setItems(items, click, false);
			dlg.setCompactMode(false);
			dlg.show();

		} else if (id == ResourceIds2.menu_print) {
			if (FeatureFlags.isPrintSupported()) {
				// Prints the web view's content, titled after the current file, only where the
				// platform supports printing.
				ByteCodec.print(activity, activity.webView, activity.currentFile
						.getTitle());
			}

		} else if (id == ResourceIds2.menu_properties) {
			activity.showProperties(activity.currentFile);

		} else if (id == ResourceIds2.menu_find) {
			// Same pattern as the reader: the find layout must exist, and the delayed runnable
			// runs 300 ms after the find box asks for focus.
			View findBar = activity.findLayout;
			if (findBar != null) {
				findBar.setVisibility(View.VISIBLE);
				activity.findBox.requestFocus();
				activity.findBox.postDelayed(
						new ContentViewerRunnable(activity, (byte) 1), 300L);
			}

		}

		// Runs after every branch, including unmatched ids, so the menu closes on each tap.
		activity.lifecycleHelper.dismiss();
	}

}
