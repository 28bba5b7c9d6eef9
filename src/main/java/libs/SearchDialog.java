/*
 * Shows the recursive search dialog and keeps its choices in a Properties cache on
 * AppImpl.preferences, stored as "key=value" lines under the "search_options" preference.
 * readOption and saveOption both load that cache lazily on first use. The constructor fills every
 * field from the passed-in values or saved options, and listener objects write later changes back.
 * Pressing OK once collects every field and starts ByteCodec.search with the task's first and
 * second values; any click then dismisses the dialog. Several static methods are plain aliases of
 * readOption, saveOption, getAlignOption and initSizeInput.
 */
package libs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

public final class SearchDialog extends OptionDialog {
	/**
	 * Default stored text for the "SEARCH_ALIGN" option read by getAlignOption.
	 */
	public static final int DEFAULT_VALUE = 0;

	/**
	 * Loads the cached Properties from the "search_options" preference on first call and keeps it
	 * on the shared AppSettings. A missing key returns defValue unchanged, even when it is null.
	 */
	public static final String readOption(String key, String defValue) {
		final AppSettings prefs = AppImpl.preferences;
		Properties options = prefs.searchOptions;
		if (options == null) {
			options = prefs.loadProperties("search_options");
			prefs.searchOptions = options;
		}
		return options.getProperty(key, defValue);
	}

	/** Same as {@link #readOption(String, String)}. */
	public static final String getSetting(String key, String defValue) {
		return readOption(key, defValue);
	}

	/** Same as {@link #readOption(String, String)}. */
	public static final String getValue(String key, String defValue) {
		return readOption(key, defValue);
	}

	public static final int getAlignOption() {
		// An absent key yields "0", so the result is 0; -1 is what parseIntOr receives as its
		// fallback.
		return AppContext.parseIntOr(-1, readOption("SEARCH_ALIGN", String.valueOf(DEFAULT_VALUE)));
	}

	/** Same as {@link #getAlignOption()}. */
	public static final int getMode() {
		return getAlignOption();
	}

	/** Same as {@link #getAlignOption()}. */
	public static final int getSearchType() {
		return getAlignOption();
	}

	/** Same as {@link #getAlignOption()}. */
	public static final int getSearchOptions() { return getAlignOption(); }

	/** Same as {@link #getAlignOption()}. */
	public static final int defaultOptions() { return getAlignOption(); }

	/**
	 * Multiplies the typed number by the selected unit's byte count: "5" with the 1024 unit gives
	 * 5120. The -1 fallback is scaled the same way.
	 */
	public static final long getSizeBytes(MiEditText input, MiCombo unitCombo) {
		return AppContext.parseLongOr(-1, input.getText().toString()) * ((SizeItem) unitCombo.getSelectedItem()).bytes;
	}

	/**
	 * Formats the before and after timestamps as year/month/day in the system locale.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", LocaleHelper.systemLocale);

	public final MiEditText inputText;
	public final MiCombo categoryCombo;
	public final MiCombo alignCombo;

	public final MiTextView beforeDateView;
	public final MiTextView afterDateView;
	public final MiEditText biggerSizeInput;
	public final MiCombo biggerUnit;
	public final MiEditText smallerSizeInput;
	public final MiCombo smallerUnit;
	/**
	 * Placeholder text shown in a date field whose bound is not set.
	 */
	public final String notSpecified;
	public final CheckBox archiveBox, fileContentBox, metadataBox, printBox, ignoreNoSearchBox, currentFolderBox;
	/**
	 * Holds the search root path in first and the progress callback in second; both are read only
	 * when OK is pressed.
	 */
	public final MultiTask task;
	/**
	 * Set on the first OK press so that later presses cannot start a second search.
	 */
	public boolean submitted;

	/**
	 * When collapsed, hides the container and shows a sideways arrow: right for left-to-right
	 * layouts and left for right-to-left. When expanded, shows a down arrow. The icon sits on the
	 * start side, which is the right edge in right-to-left layouts.
	 */
	public static final void applyAdvancedToggle(View container, TextView options, boolean collapsed) {
		container.setVisibility(collapsed ? View.GONE : View.VISIBLE);

		final Drawable icon = SkinManager.getDrawable(collapsed ? (LocaleHelper.isRtl ? DrawableIds.icon_arrow_left : DrawableIds.icon_arrow_right) : DrawableIds.icon_arrow_down, false, false);
		options.setCompoundDrawablesWithIntrinsicBounds(LocaleHelper.isRtl ? null : icon, null, LocaleHelper.isRtl ? icon : null, null);
	}

	/** Same as {@link #initSizeInput}. */
	public static final void initSizeFilter(long bytes, MiEditText input, MiCombo unitCombo, String key, OnEditorActionListener editorActionListener) {
		initSizeInput(bytes, input, unitCombo, key, editorActionListener);
	}

	public static final void initSizeInput(long bytes, MiEditText input, MiCombo unitCombo, String key, OnEditorActionListener editorActionListener) {
		final int pad = Dimens.tinyPadding;
		// Index i scales by 1024 to the power i and is labelled from getSizeUnits entries 6 down
		// to 3. The combo position therefore doubles as the stored unit index.
		final SizeItem[] sizes = new SizeItem[]{new SizeItem(1L, LocaleHelper.getSizeUnits()[6]), new SizeItem(1024L, LocaleHelper.getSizeUnits()[5]), new SizeItem(1024L * 1024L, LocaleHelper.getSizeUnits()[4]), new SizeItem(1024L * 1024L * 1024L, LocaleHelper.getSizeUnits()[3])};

		final String unit = readOption(key, "-1");
		final int i = AppContext.parseIntOr(-1, unit);
		// a stored unit wins, otherwise the largest unit that fits the size
		final int which;
		// A stored index from 0 to 3 wins. The default "-1" or any other value falls back to the
		// largest unit that bytes reaches: for 3,000,000 bytes with nothing stored, 3,000,000 is
		// at least 1,048,576, so which is 2.
		if (i >= 0 && i <= 3) {
			which = i;
		} else if (bytes >= 1024L * 1024L * 1024L) {
			which = 3;
		} else if (bytes >= 1024L * 1024L) {
			which = 2;
		} else if (bytes >= 1024L) {
			which = 1;
		} else {
			which = 0;
		}

		// Integer division drops the remainder, so 3,000,000 bytes in unit 2 shows "2". Zero or
		// negative sizes stay in unit 0 and show as they are.
		input.setText("" + (bytes / sizes[which].bytes));
		input.setOnFocusChangeListener(new ZeroOnBlurListener());
		input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

		if (editorActionListener != null) {
			input.setOnEditorActionListener(editorActionListener);
		}

		input.setSelectAllOnFocus(true);

		unitCombo.setItemsArray(sizes, null);
		unitCombo.setSelection(which);
		// The listener saves later unit choices under the same key, so the next dialog opens in
		// that unit.
		unitCombo.setListener(new SettingChangeListener(key, (byte) 3));
	}

	/**
	 * Updates one key in the cached Properties, then rewrites the whole set to SharedPreferences
	 * so the stored text mirrors the cache.
	 */
	public static final void saveOption(String key, String value) {
		final AppSettings prefs = AppImpl.preferences;
		Properties p = prefs.searchOptions;
		if (p == null) {
			p = prefs.loadProperties("search_options");
			prefs.searchOptions = p;
		}
		p.setProperty(key, value);

		// Reads the same AppSettings, so this finds the Properties just updated rather than
		// loading them again.
		final AppSettings target = AppImpl.preferences;
		Properties saved = target.searchOptions;
		if (saved == null) {
			saved = target.loadProperties("search_options");
			target.searchOptions = saved;
		}
		final SharedPreferences.Editor editor = target.editor;
		final Pattern pattern = RegexHelper.pattern;
		final Enumeration names = saved.propertyNames();
		// stored as "key=value" lines
		String text = "";
		// Properties enumeration order is not defined, so the order of lines in the stored text
		// can change between saves.
		while (names.hasMoreElements()) {
			final String name = "" + names.nextElement();
			text = BuilderUtil.builderOf(text, name, "=").append(saved.getProperty(name)).append("\n").toString();
		}
		// Trimming drops the final newline; an empty set stores the empty string.
		editor.putString("search_options", text.trim());
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
		target.searchOptions = saved;
	}

	/** Same as {@link #saveOption(String, String)}. */
	public static final void putSetting(String key, String value) {
		saveOption(key, value);
	}

	/**
	 * before and after are millisecond timestamps, shown only when positive. category is one of
	 * the flag values given to the category items; zero or less means the saved "CATEGORY" index
	 * is used.
	 */
	public SearchDialog(Context mContext, final String q, final long before, final long after, final long biggerSize, final long smallerSize, final long category, final boolean allowTextSearch, final boolean allowMetaSearch, MultiTask task) {
		super(mContext, true, true);

		// The not-specified text also serves as the label of unset date fields.
		final String loading = LocaleHelper.getString(StringResourceIds.not_specified);
		notSpecified = loading;

		final DialogClickListener dateClickListener = new DialogClickListener(this, (byte) 10);

		setContentView(UiResourceIds.dialog_search);
		setTitleById(StringResourceIds.search_recursively);

		this.task = task;
		inputText = findViewById(ResourceIds2.input_text);

		inputText.setHint(LocaleHelper.getString(StringResourceIds.type_the_word));

		if (!TextHelper.isNullOrEmpty(q)) {
			inputText.setText(q);
		}

		inputText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		inputText.setOnEditorActionListener(getEditorActionListener());
		inputText.requestFocus();

		final TextView options = findViewById(ResourceIds2.options);

		final View container = findViewById(ResourceIds2.container);

		// With no saved value the advanced section starts collapsed, because the default is
		// "true".
		applyAdvancedToggle(container, options, Boolean.parseBoolean(AppImpl.preferences.getString("adv_search_toggle", "true")));

		options.setOnClickListener(new AdvancedToggleListener(this, container, options, (byte) 1));

		currentFolderBox = findCheckBox(ResourceIds2.search_current_dir);
		currentFolderBox.setTypeface(SkinManager.popupFont);
		currentFolderBox.setText(LocaleHelper.getString(StringResourceIds.current_folder));
		currentFolderBox.setChecked(Boolean.parseBoolean(readOption("CURRENT_FOLDER", "false")));

		currentFolderBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 5));

		fileContentBox = findCheckBox(ResourceIds2.file_contents);
		fileContentBox.setTypeface(SkinManager.popupFont);
		fileContentBox.setText(LocaleHelper.getString(StringResourceIds.file_contents));
		fileContentBox.setChecked(Boolean.parseBoolean(readOption("FILE_CONTENT", "false")));

		// A hidden box still holds its saved state, but onClick treats hidden boxes as unchecked.
		if (!allowTextSearch) {
			fileContentBox.setVisibility(View.GONE);
		}

		fileContentBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 6));

		archiveBox = findCheckBox(ResourceIds2.inside_archive);
		archiveBox.setTypeface(SkinManager.popupFont);
		archiveBox.setText(LocaleHelper.getString(StringResourceIds.archive_folders));
		archiveBox.setChecked(Boolean.parseBoolean(readOption("ARCHIVE_FOLDERS", "false")));

		archiveBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 7));

		metadataBox = findCheckBox(ResourceIds2.metadata);
		metadataBox.setTypeface(SkinManager.popupFont);
		final StringBuilder metadataLabel = new StringBuilder();
		StringUtils.appendLabel(StringResourceIds.metadata, "/", metadataLabel);
		metadataBox.setText(metadataLabel.append(LocaleHelper.getString(StringResourceIds.meta_comment)).toString());
		metadataBox.setChecked(Boolean.parseBoolean(readOption("METADATA", "false")));

		if (!allowMetaSearch) {
			metadataBox.setVisibility(View.GONE);
		}

		metadataBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 8));

		printBox = findCheckBox(ResourceIds2.print);
		printBox.setTypeface(SkinManager.popupFont);
		printBox.setText(LocaleHelper.getString(StringResourceIds.print));
		printBox.setChecked(Boolean.parseBoolean(readOption("PRINT", "false")));

		printBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 3));

		ignoreNoSearchBox = findCheckBox(ResourceIds2.ignore_no_search);
		ignoreNoSearchBox.setTypeface(SkinManager.popupFont);
		ignoreNoSearchBox.setText(LocaleHelper.getString(StringResourceIds.ignore_no_search));
		ignoreNoSearchBox.setChecked(Boolean.parseBoolean(readOption("IGNORE_NO_SEARCH", "false")));

		ignoreNoSearchBox.setOnCheckedChangeListener(new CheckChangeListener((byte) 4));

		setLabel(ResourceIds2.category_text, StringUtils.formatLabel(StringResourceIds.type, ":", new StringBuilder()), false);

		categoryCombo = findViewById(ResourceIds2.category);

		final List<MenuItem2> items = new ArrayList<MenuItem2>();

		// Each item's long flag is the value onClick later reads back as the category. Positions 0
		// to 8 are the indexes saved as "CATEGORY".
		items.add(new MenuItem2(0, null, LocaleHelper.getString(StringResourceIds.all), 1048576L));
		items.add(new MenuItem2(1, null, LocaleHelper.getString(StringResourceIds.folder), 8388608L));
		items.add(new MenuItem2(2, null, LocaleHelper.getString(StringResourceIds.file_empty), 8192L));
		items.add(new MenuItem2(3, null, LocaleHelper.mediaImage, 16384L));
		items.add(new MenuItem2(4, null, LocaleHelper.mediaAudio, 32768L));
		items.add(new MenuItem2(5, null, LocaleHelper.mediaVideo, 65536L));
		items.add(new MenuItem2(6, null, LocaleHelper.mediaDocument, 131072L));
		items.add(new MenuItem2(7, null, LocaleHelper.mediaArchive, 262144L));
		items.add(new MenuItem2(8, null, LocaleHelper.mediaApk, 524288L));

		categoryCombo.setItems((ArrayList) items, new ChoiceSettingListener((byte) 2));

		int catalog = 0;

		// A positive flag picks the item holding it: 16384 selects index 3. An unmatched positive
		// flag leaves index 0.
		if (category > 0) {
			if (category == 1048576) {
				catalog = 0;
			} else if (category == 8192) {
				catalog = 2;
			} else if (category == 8388608) {
				catalog = 1;
			} else if (category == 16384) {
				catalog = 3;
			} else if (category == 32768) {
				catalog = 4;
			} else if (category == 65536) {
				catalog = 5;
			} else if (category == 131072) {
				catalog = 6;
			} else if (category == 262144) {
				catalog = 7;
			} else if (category == 524288) {
				catalog = 8;
			}
		} else {
			catalog = AppContext.parseIntOr(0, readOption("CATEGORY", "0"));
		}

		// Clamps a saved or parsed index into 0 to 8 so a stale or invalid value cannot select
		// past the list.
		catalog = Math.max(0, Math.min(catalog, items.size() - 1));

		categoryCombo.setSelection(catalog);

		alignCombo = findViewById(ResourceIds2.search_align);
		alignCombo.setItemsArray(ConnectionManager.getKeywords(), new ChoiceSettingListener((byte) 3));
		alignCombo.setSelection(getAlignOption());

		final MiTextView inputBefore = findViewById(ResourceIds2.input_before);
		inputBefore.setOnClickListener(dateClickListener);
		// The tag keeps the raw timestamp, which onClick parses back; the text only displays it.
		inputBefore.setTag(before);
		beforeDateView = inputBefore;
		beforeDateView.setText(before > 0 ? dateFormat.format(before) : loading);

		final MiTextView inputAfter = findViewById(ResourceIds2.input_after);
		inputAfter.setOnClickListener(dateClickListener);
		inputAfter.setTag(after);
		afterDateView = inputAfter;
		afterDateView.setText(after > 0 ? dateFormat.format(after) : loading);

		biggerSizeInput = findViewById(ResourceIds2.input_bigger);
		biggerUnit = findViewById(ResourceIds2.bigger_unit);
		// Both size inputs share the dialog's editor listener, so the keyboard search action
		// behaves as it does on the text field.
		initSizeInput(biggerSize, biggerSizeInput, biggerUnit, "BIGGER_UNIT", getEditorActionListener());

		smallerSizeInput = findViewById(ResourceIds2.input_smaller);
		smallerUnit = findViewById(ResourceIds2.smaller_unit);
		initSizeInput(smallerSize, smallerSizeInput, smallerUnit, "SMALLER_UNIT", getEditorActionListener());

		setTextById(ResourceIds2.options, StringResourceIds.options);
		setLabelById(ResourceIds2.size_bigger_text, StringResourceIds.size_bigger);
		setLabelById(ResourceIds2.size_smaller_text, StringResourceIds.size_smaller);
		setLabelById(ResourceIds2.date_before_text, StringResourceIds.date_before);
		setLabelById(ResourceIds2.date_after_text, StringResourceIds.date_after);
		// Runs TaskRunner with code 0 after 300 ms through the input view's message queue.
		inputText.postDelayed(new TaskRunner(this, (byte) 0), 300);
		setOkLabelById(StringResourceIds.go);
	}

	@Override
	public final boolean isReloadNeeded() {
		// The flag is static in DialogFlags, so all search dialogs share it.
		return DialogFlags.searchFlag;
	}

	@Override
	public final void setReloadNeeded(boolean b) {
		DialogFlags.searchFlag = b;
	}

	@Override
	public final OnEditorActionListener getEditorActionListener() {
		// Created on first call, cached in the inherited field and bound to okButton, then reused
		// by the text field and both size inputs.
		return editorActionListener != null ? editorActionListener : (editorActionListener = new EditorActionClicker(okButton, (byte) 1));
	}

	/**
	 * Looks up a check box and gives it the skin's check background.
	 */
	public final CheckBox findCheckBox(int resId) {
		final CheckBox box = findViewById(resId);
		box.setButtonDrawable(SkinManager.getCheckBg());
		return box;
	}

	@Override
	public final void onClick(View v) {
		MiEditText input = inputText;

		// Only the OK button starts a search, and only while submitted is false; every other view
		// just closes the keyboard.
		if ((v.getId() == ResourceIds2.ok) && !submitted) {
			submitted = true;
			
			final String text = input.getText().toString();

			hideKeyboard(input);

			{
				// Unlike the other boxes, this value is true when the box is hidden or unchecked,
				// and that is what search receives.
				final boolean currentFolder = currentFolderBox.getVisibility() != View.VISIBLE || !currentFolderBox.isChecked();
				final boolean ignoreNoSearch = (ignoreNoSearchBox.getVisibility() == View.VISIBLE) && ignoreNoSearchBox.isChecked();
				final int align = alignCombo.getSelectedIndex();
				// data[0] holds the Long flag given when the category items were built.
				final long category = (Long) ((MenuItem2) categoryCombo.getSelectedItem()).data[0];

				// Tags hold the Long timestamps set in the constructor; toString and parse turn
				// them back into long values, with -1 as the fallback.
				final long before = AppContext.parseLongOr(-1, beforeDateView.getTag().toString());
				final long after = AppContext.parseLongOr(-1, afterDateView.getTag().toString());
				final long biggerSize = getSizeBytes(biggerSizeInput, biggerUnit);
				final long smallerSize = getSizeBytes(smallerSizeInput, smallerUnit);
				final boolean fileContent = (fileContentBox.getVisibility() == View.VISIBLE) && fileContentBox.isChecked();
				final boolean archiveName = (archiveBox.getVisibility() == View.VISIBLE) && archiveBox.isChecked();
				final boolean metadata = (metadataBox.getVisibility() == View.VISIBLE) && metadataBox.isChecked();
				final boolean print = (printBox.getVisibility() == View.VISIBLE) && printBox.isChecked();

				// Hands all filters to ByteCodec.search together with the task's path and
				// ProgressCallback; the casts fail if task holds other types.
				ByteCodec.search((String) task.first, text, currentFolder, ignoreNoSearch, align, category, before, after, biggerSize, smallerSize, fileContent, archiveName, metadata, print, (ProgressCallback) task.second);
			}
		} else {
			hideKeyboard(input);
		}

		// Runs for every click, so the dialog closes after OK, a repeated OK or cancel.
		dismiss();
	}

}
