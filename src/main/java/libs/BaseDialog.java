/*
 * Base class for the app's popup dialogs. It lays a skinned frame of header, body and OK/cancel
 * footer over a layout already set in the dialog, and it builds the body in code through many add
 * and create helpers. setupWithMinWidth finds the header, body and footer by id, sets
 * contentContainer and the two buttons, and must run before any widget is added. Each add helper
 * builds one widget and hands it to addToContainer, which puts it in the current row, the root
 * layout or the content container. onClick and onKey send button and back presses to the listeners
 * and then dismiss. show and dismiss raise and clear the owning activity's reloadNeeded flag.
 */
package libs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiButton;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiRulerBar;
import com.fenbemex.widgets.MiScrollView;
import com.fenbemex.widgets.MiSeekBar;
import com.fenbemex.widgets.MiTextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * Registers itself as the click listener of the OK, cancel and close buttons in setupWithMinWidth,
 * so every footer or header button press ends up in onClick.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {

	/**
	 * Set to 0 in the static block below rather than at the declaration.
	 */
	public static final int NO_ID;

	/**
	 * The view group that new widgets go into when no row or root layout is set; setupWithMinWidth
	 * assigns it, so adding a widget before setup has run fails here.
	 */
	public ViewGroup contentContainer;

	/**
	 * When set and no row is current, addToContainer puts views here in preference to
	 * contentContainer.
	 */
	public LinearLayout	rootLayout;

	/**
	 * The last input created with focus requested; onClick and dismiss hide the keyboard for it.
	 */
	public MiEditText focusedEdit;

	/**
	 * Mirror of the value passed to setCancelable, kept so updateCloseVisibility can read it; a
	 * non-cancelable dialog hides its close button.
	 */
	public boolean cancelable;

	/**
	 * Mirror of the value passed to setCanceledOnTouchOutside; setCancelLabelById reads it to
	 * decide whether the cancel button is needed.
	 */
	public boolean canceledOnTouchOutside;

	/**
	 * Set to true by showNow; nothing in this class clears it, so after one showNow later plain
	 * show calls also skip the reloadNeeded check and are throttled.
	 */
	public boolean showRequested;

	/**
	 * When true, show skips the 500 ms repeat check even if showRequested is set.
	 */
	public boolean skipThrottle;

	/**
	 * The constructor's context cast to BaseActivity, so building this dialog from any other kind
	 * of context throws ClassCastException.
	 */
	public final BaseActivity activity;

	public final LayoutInflater inflater;

	/**
	 * Row that addToContainer fills first; addRow sets it, and nothing in this class sets it back
	 * to null, so every later widget goes into the same row.
	 */
	public LinearLayout currentRow;

	/**
	 * The footer's circle view, sized in setupWithMinWidth.
	 */
	public MiCircleView circleView;

	/**
	 * Cached by getEditorActionListener and shared by every input this dialog creates.
	 */
	public TextView.OnEditorActionListener editorActionListener;

	/**
	 * Called by onClick before the dialog dismisses; a null listener makes its button simply
	 * dismiss (OK, close) or fall through to the cancel path (close).
	 */
	public View.OnClickListener closeListener, okListener, cancelListener;

	public MiButton cancelButton, okButton;

	/**
	 * Only assigned when the skin puts the close button in the header; otherwise it stays null and
	 * the visibility helpers do nothing.
	 */
	public ImageView closeButton;

    /**
     * Updated by addToContainer to the view most recently added, whatever container it went into.
     */
    public View lastView;

    /**
     * When false, a cancel-button click runs cancelListener but leaves the dialog open; a
     * close-button click still dismisses.
     */
    public boolean dismissOnCancel = true;

    /**
     * When false, an OK click with an okListener runs it and leaves the dialog open.
     */
    public boolean dismissOnOk = true;

    /**
     * Whether addToContainer gives each view after the first in a row a left margin; the tag
     * editor clears it, since its rows space their own fields.
     */
    public boolean marginRequired = true;

    static {
        NO_ID = 0;
    }

    /**
     * Picks the dialog theme with or without window animation from the animation preference.
     */
    public BaseDialog(final Context context, final boolean cancelable, final boolean canceledOnTouchOutside) {
        // Dont display animation if not enabled
        super(context, AppImpl.preferences.getAnimations() ? ThemeStyleIds.Dialog : ThemeStyleIds.Dialog_NoAnimation);
        activity = (BaseActivity) context;
        // Must come before the dialog's content view is set, as Android only accepts window
        // features requested before that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These call this class's own final overrides, which also fill the mirror fields;
        // closeButton is still null here, so their visibility update has no effect yet.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Delegates to ShareUtils.toggleKeyboard with false, for the given view in this dialog's
     * activity.
     */
    public final void hideKeyboard(final View container) {
		ShareUtils.toggleKeyboard(activity, container, false);
	}

	/**
	 * Returns true when the field is null-or-empty by StringUtils, after moving focus to it and
	 * showing the error message, so a caller aborts its OK handling on true; returns false and
	 * does nothing for any text, even whitespace.
	 */
	public static boolean failIfEmpty(final Activity activity, final EditText edit, final int errorId) {
		if (StringUtils.isNullOrEmpty(edit.getText())) {
			edit.requestFocus();
			edit.requestFocusFromTouch();
			Toaster.showMessage(activity, errorId, 0, false);
			return true;
		}
		return false;
	}

	// Rejects '/', carriage return and line feed
	public static InputFilter[] getNoSlashFilters() {
		HashSet<Integer> set = new HashSet<>();
		set.add(47);
		set.add(13);
		set.add(10);
		// Each call builds a fresh set and a one-element array, so a caller gets its own filter
		// instance.
		return new InputFilter[] { new ExcludeCharsFilter(set, false) };
	}

	// Rejects / : * ? < > " | carriage return and line feed
	public static InputFilter[] getFileNameFilters() {
		HashSet<Integer> set = new HashSet<>();
		set.add(47);
		set.add(58);
		set.add(42);
		set.add(63);
		set.add(60);
		set.add(62);
		set.add(34);
		set.add(124);
		set.add(13);
		set.add(10);
		return new InputFilter[] { new ExcludeCharsFilter(set, false) };
	}

	// Rejects / : * ? < > carriage return and line feed
	public static InputFilter[] getLenientFileNameFilters() {
		HashSet<Integer> set = new HashSet<>();
		set.add(47);
		set.add(58);
		set.add(42);
		set.add(63);
		set.add(60);
		set.add(62);
		set.add(13);
		set.add(10);
		return new InputFilter[] { new ExcludeCharsFilter(set, false) };
	}

	/**
	 * Walks the view tree depth first and colours every TextView it meets, which includes buttons,
	 * check boxes and edit texts since they extend TextView; a TextView that is also a group is
	 * not expected, because the group branch is tested first only at the top.
	 */
	public static void applyTextColor(View view, int color) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				if (child instanceof TextView) {
					((TextView) child).setTextColor(color);
				} else if (child instanceof ViewGroup) {
					applyTextColor(child, color);
				}
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}

	/**
	 * Assumes the view has a parent and a grandparent; the grandparent is cast to View and
	 * searched, so a view near the top of the window throws.
	 */
	public static View findInGrandparent(View view, int id) {
		return ((View) view.getParent().getParent()).findViewById(id);
	}

	/**
	 * The id must belong to a TextView under parent, else the cast or the null lookup throws.
	 */
	public static void setPopupText(View parent, int id, CharSequence text) {
		TextView textView = (TextView) parent.findViewById(id);
		textView.setTypeface(SkinManager.popupFont);
		textView.setText(text);
	}

	/**
	 * Adds a wrap-content text row labelled by the string resource id, with a bottom margin of
	 * padding10 and no background, whose click calls clickListener.
	 */
	public final void addActionLink(int id, View.OnClickListener clickListener) {
        int leftMargin = 0;
        int bottomMargin = ScreenUtil.padding10;
        int topMargin = 0;
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        int width = LayoutParams.WRAP_CONTENT;
        createTextView(id, ResHelper.getString(id), 1001, clickListener, null, null, leftMargin, bottomMargin, topMargin, gravity, width);
    }

	public final void addActionButton(int id, String text, View.OnClickListener clickListener) {
        int leftMargin = 0;
        int bottomMargin = ScreenUtil.padding10;
        int topMargin = 0;
        int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        int width = LayoutParams.WRAP_CONTENT;
        createTextView(id, text, 1001, clickListener, null, null, leftMargin, bottomMargin, topMargin, gravity, width);
    }

	/**
	 * Recursively gathers leaf EditText views; the optional argument picks the start group, and
	 * only its first element is used. Groups themselves are never returned, and a view that is
	 * both an EditText and a ViewGroup would be searched rather than added.
	 */
	public final ArrayList<View> collectEditTexts(ViewGroup... containerOfNone) {
		final ArrayList<View> edits = new ArrayList<View>();
		ViewGroup container = containerOfNone.length > 0 ? containerOfNone[0] : contentContainer;
		int total = container.getChildCount();
		for (int i = 0; i < total; i++) {
			View v = container.getChildAt(i);
			if (v instanceof ViewGroup) {
                // this is a group view, so get its children
                edits.addAll(collectEditTexts((ViewGroup) v));
            } else if (v instanceof EditText) {
                edits.add(v);
            }
        }
		return edits;
	}

	/**
	 * Returns every leaf view below the container, depth first in child order; group views are
	 * descended into but not listed.
	 */
	public final ArrayList<View> collectViews(ViewGroup... containerOfNone) {
		final ArrayList<View> edits = new ArrayList<View>();
		ViewGroup container = containerOfNone.length > 0 ? containerOfNone[0] : contentContainer;
		int total = container.getChildCount();
		for (int i = 0; i < total; i++) {
			View v = container.getChildAt(i);
			if (v instanceof ViewGroup) {
				edits.addAll(collectViews((ViewGroup) v));
			} else {
				edits.add(v);
			}
		}
		return edits;
	}

	/**
	 * Like collectEditTexts but keeps any leaf TextView, so buttons, check boxes and inputs are
	 * returned too.
	 */
	public final ArrayList<TextView> collectTextViews(ViewGroup... containerOfNone) {
		final ArrayList<TextView> edits = new ArrayList<TextView>();
		ViewGroup container = containerOfNone.length > 0 ? containerOfNone[0] : contentContainer;
		int total = container.getChildCount();
		for (int i = 0; i < total; i++) {
			View v = container.getChildAt(i);
			if (v instanceof ViewGroup) {
                // this is a group view, so get its children
                edits.addAll(collectTextViews((ViewGroup) v));
            } else if (v instanceof TextView) {
                edits.add((TextView) v);
            }
        }
		return edits;
	}

	/**
	 * Sets the existing view labelId to the string textId in bold; it adds no view, despite the
	 * add prefix.
	 */
	public final void addBoldText(int labelId, int textId) {
        setTextById(labelId, ResHelper.getString(textId), true);
    }

	/**
	 * The bar is inflated from a layout and given skin drawables for thumb and progress; it spans
	 * the row with a bottom margin of padding10.
	 */
	public final MiSeekBar addSeekBar(int id, int max, int progress, SeekBar.OnSeekBarChangeListener l) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16);
        layoutParams.bottomMargin = ScreenUtil.padding10;

        MiSeekBar seekBar = (MiSeekBar) inflater.inflate(UiResourceIds.seekbar, null);
        seekBar.setId(id);
        seekBar.setLayoutParams(layoutParams);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setThumb(SkinManager.getDrawable(DrawableIds.progress_handle, false, false));
        seekBar.setProgressDrawable(
                SkinManager.createProgressDrawable(SkinManager.getDrawable(DrawableIds.progress_front, false, false),
                        SkinManager.getDrawable(DrawableIds.progress_track, false, false)));
        seekBar.setOnSeekBarChangeListener(l);

		addToContainer(seekBar, null);

		return seekBar;
	}

	/** Same as {@link #addInputField}. */
	public final MiEditText addFilteredInput(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
			String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
		return addInputField(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType, textWatcher, weight, isCentered);
	}

	/** Same as {@link #addImageView}. */
	public final MiImageView addImageButton(int id, Drawable bgDrawable, Drawable imageDrawable, int width, int height, View.OnClickListener listener) { return addImageView(id, bgDrawable, imageDrawable, width, height, listener); }

	/**
	 * Width and height are taken as exact layout sizes (or MATCH_PARENT/WRAP_CONTENT); the image
	 * is scaled to fit inside without cropping, and null drawables or listener are simply not set.
	 */
	public final MiImageView addImageView(int id, Drawable bgDrawable, Drawable imageDrawable, int width, int height, View.OnClickListener listener) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

        MiImageView imageView = new MiImageView(activity);
		imageView.setId(id);

        if (bgDrawable != null) {
            ViewUtils.setBackground(imageView, bgDrawable);
        }

		if (imageDrawable != null) {
			imageView.setImageDrawable(imageDrawable);
		}

        if (listener != null) imageView.setOnClickListener(listener);

        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        addToContainer(imageView, null);
        return imageView;
    }

	/** A label row of text under the label; same as {@link #addLabel(int, CharSequence, boolean, int)}. */
	public final MiTextView addLabel(int labelId, CharSequence text) {
		return addLabel(labelId, text, false, -1);
	}

	/**
	 * The text is a String, so it carries no URL spans; it is shown through styleLabelValue like
	 * any left-aligned label.
	 */
	public final void addLink(int labelId, String text) {
		addLabel(labelId, text, false, -1);
	}

	/**
	 * Starts a full-width horizontal row with no id; every later widget goes into it until another
	 * row is started.
	 */
	public final void addLayout() {
		addRow(0, -1);
	}

	/**
	 * Adds a non-focusable text row with a bottom margin of padding3 and no top margin; padding is
	 * computed but not passed on.
	 */
	public final MiTextView addStateText(int id, CharSequence label) {
		int padding = ScreenUtil.tinyPadding;
		return addTextRow(id, label, false, -1, 0);
	}

	/**
	 * Width pWidth may be MATCH_PARENT (-1), WRAP_CONTENT (-2) or pixels; an id is only given when
	 * viewId is positive.
	 */
	public final LinearLayout addRow(int viewId, int pWidth) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pWidth, LayoutParams.WRAP_CONTENT, 16);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
        if (viewId > 0) linearLayout.setId(viewId);

		// The new row is placed by addToContainer before currentRow moves to it, so it goes into
		// the row that was current, if any, rather than into the container.
		addToContainer(linearLayout, null);
		currentRow = linearLayout;
		return linearLayout;
	}

	/**
	 * Builds a vertical radio group whose start choice is the button whose label hashes to the
	 * value saved under RADIO_ plus the key, falling back to the first button. With padTop each
	 * button gets its own full-width line; otherwise buttons go two to a horizontal row.
	 */
	public final SafeRadioGroup addRadioGroup(final String radioGroupKey, final RadioGroup.OnCheckedChangeListener checkedListener, boolean padTop, int... radioButtonIds) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 48);

        // Example with padding10 at 20 px and padding5 at 10 px: bottom margin 20, left margin 30.
        if (padTop) layoutParams.leftMargin = (layoutParams.bottomMargin = ScreenUtil.padding10) + ScreenUtil.padding5;

        SafeRadioGroup radioGroup = new SafeRadioGroup(activity, null);
        radioGroup.checking = false;
        radioGroup.setOnHierarchyChangeListener(new RadioGroupListener(radioGroup));

        // The group is added before its layout params are set, so addToContainer's left-margin
        // rule sees none, and the params set below replace the ones addView gave it.
        addToContainer(radioGroup, null);

        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setLayoutParams(layoutParams);
        radioGroup.setGravity(Gravity.TOP);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(radioGroupKey, checkedListener, (byte) 0));

		if (radioButtonIds.length > 0) {
			// For an empty or null key no preference is read and the saved hash counts as 0.
			final int textColor = SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000");
			// hash of the label saved for this group
			final int radioIdHash = StringUtils.isNullOrEmpty(radioGroupKey) ? 0
					: AppImpl.preferences.prefs.getInt("RADIO_" + radioGroupKey, 0);
            LinearLayout.LayoutParams buttonLayoutParams;
            if (padTop) {
                buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 16);
            } else {
                buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
			// Each button's label is hashed with StringUtils.hashString and compared to the saved
			// hash; a match checks that button as it is added.
			if (padTop) {
				for (int i = 0; i < radioButtonIds.length; i++) {
                    final int radId = radioButtonIds[i];
                    int radIdHash = StringUtils.hashString(ResHelper.getLabel(radId));
                    radioGroup.addView(createRadioButton(radId, textColor, buttonLayoutParams));
					if (radIdHash == radioIdHash) radioGroup.check(radId);
				}
			} else {
				// two radio buttons per row
				for (int i = 0; i < radioButtonIds.length; i += 2) {
                    // Example with ids a, b, c: the first pass puts a and b in one horizontal row,
                    // the second puts c alone and stops.
                    final int radId = radioButtonIds[i];
                    final LinearLayout horizontalView = new LinearLayout(activity);
					int checkId = -1;
                    int radIdHash = StringUtils.hashString(ResHelper.getLabel(radId));
                    if (radIdHash == radioIdHash) checkId = radId;

                    horizontalView.addView(createRadioButton(radId, textColor, buttonLayoutParams));
                    // An odd count leaves the last button alone in its row; it is checked only
                    // when its own label matches.
                    if ((i + 1) >= radioButtonIds.length) {
                        radioGroup.addView(horizontalView);
                        if (radIdHash == radioIdHash) radioGroup.check(checkId);
                        break;
                    }

                    final int radId2 = radioButtonIds[i + 1];
                    int radId2Hash = StringUtils.hashString(ResHelper.getLabel(radId2));
					if (radId2Hash == radioIdHash) checkId = radId2;

                    horizontalView.addView(createRadioButton(radId2, textColor, buttonLayoutParams));
                    radioGroup.addView(horizontalView);
					// Checks whichever of the pair matched; ids are assumed positive, since
					// checkId stays -1 when neither does.
					if (checkId > 0) radioGroup.check(checkId);
				}
			}
			// getCheckedRadioButtonId is -1 when nothing matched, so the first id given is
			// checked; with no ids at all this block is skipped and the group stays empty.
			if (radioGroup.getCheckedRadioButtonId() <= 0) {
                radioGroup.check(radioButtonIds[0]);
            }
		}
		return radioGroup;
	}

    /**
     * The radio drawable is built once from the skin and kept in SkinManager.radioDrawable; each
     * button gets copyDrawable of it rather than the shared instance.
     */
    public final RadioButton createRadioButton(int id, int textColor, LinearLayout.LayoutParams layoutParams) {
        RadioButton radioButton = new RadioButton(activity);
        radioButton.setTypeface(SkinManager.popupFont);
        radioButton.setId(id);
        radioButton.setText(ResHelper.getString(id));
        radioButton.setTextColor(textColor);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
        if (SkinManager.radioDrawable == null) {
            SkinManager.radioDrawable = SkinManager.createRadioDrawable(SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false),
                    null, SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false), null, true);
        }
        radioButton.setButtonDrawable(SkinManager.copyDrawable(SkinManager.radioDrawable));
        radioButton.setLayoutParams(layoutParams);
        radioButton.setGravity(Gravity.CENTER_VERTICAL);
        radioButton.setPadding(radioButton.getPaddingLeft(), ScreenUtil.padding5, ScreenUtil.padding5, ScreenUtil.padding5);
        return radioButton;
    }

    /**
     * Creates the box without a preference key and adds it where addToContainer points; width -1
     * spans the row.
     */
    public final CheckBox addCheckBox(int id, String text, boolean isChecked, boolean isEnabled, CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing,
                                      int width) {
        CheckBox checkBox = createCheckBox(null, id, text, isChecked, isEnabled, changeListener, extraSpacing, width);
        addToContainer(checkBox, null);
        return checkBox;
    }

    /** Same as {@link #addCheckBox(int, String, boolean, boolean, CompoundButton.OnCheckedChangeListener, int, int)}. */
    public final CheckBox addOptionBox(int id, String text, boolean isChecked, boolean isEnabled, CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing,
                                       int width) { return addCheckBox(id, text, isChecked, isEnabled, changeListener, extraSpacing, width); }

    public final CheckBox addCheckBox(int id, String text, boolean isChecked, CompoundButton.OnCheckedChangeListener changeListener) {
        return addCheckBox(id, text, isChecked, true, changeListener, 0, -1);
    }

    public final CheckBox addCheckBox(int id, String text, boolean isChecked, CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing) {
        return addCheckBox(id, text, isChecked, true, changeListener, extraSpacing, -1);
    }

    /**
     * CheckedChangeHandler is passed where an OnCheckedChangeListener is expected, so it must be
     * one.
     */
    public final CheckBox addCheckBoxWithListener(int id, String text, boolean isChecked, CheckedChangeHandler changeHandler) {
		return addCheckBox(id, text, isChecked, true, changeHandler, 0, -1);
	}

	public final CheckBox addCheckBoxById(int id, boolean isChecked, CheckedChangeHandler changeHandler) {
		return addCheckBox(id, ResHelper.getString(id), isChecked, true, changeHandler, 0, -1);
	}

    /**
     * An unchecked box labelled with the string resource {@code id}, which is also its view id,
     * with {@code extraSpacing} added above it.
     */
    public final CheckBox addCheckBox(int id, int extraSpacing) {
        return addCheckBox(id, ResHelper.getString(id), false, true, null, extraSpacing, -1);
    }

	public final void addCheckBoxToggle(int id, boolean checked, CompoundButton.OnCheckedChangeListener changeListener) {
		addCheckBoxItem(id, ResHelper.getString(id), checked, changeListener, 0);
	}

	public final void addCheckBoxItem(int id, String text, boolean checked, CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing) {
		addCheckBox(id, text, checked, true, changeListener, extraSpacing, -1);
	}

	/** Same as {@link #addCheckBoxNoListener(int, int)}. */
	public final void addOption(int id, int extraSpacing) { addCheckBoxNoListener(id, extraSpacing); }

	public final void addCheckBoxNoListener(int id, int extraSpacing) {
		addCheckBoxItem(id, ResHelper.getString(id), false, null, extraSpacing);
	}

    /**
     * extraSpacing sets both the left and the right margin, while top and bottom get padding2;
     * text and content description are the same string.
     */
    public final CheckBox createCheckBox(final String key, final int id, final String text, boolean isChecked, boolean isEnabled,
                                         final CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing, int width) {
        int leftMargin = extraSpacing;
        int topMargin = ScreenUtil.padding2;
        int rightMargin = extraSpacing;
        int bottomMargin = ScreenUtil.padding2;
        int gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        CheckBox checkBox = new CheckBox(activity);
        checkBox.setTypeface(SkinManager.popupFont);
        checkBox.setId(id);
        checkBox.setEnabled(isEnabled);
        checkBox.setText(text);
        checkBox.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
        checkBox.setButtonDrawable(SkinManager.getCheckBg());
        checkBox.setLayoutParams(layoutParams);
        checkBox.setGravity(gravity);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
        checkBox.setContentDescription(text);
        // With a non-empty key the boolean stored under RADIO_ plus the key overrides isChecked,
        // and isChecked stays the default when none is stored.
        if (!StringUtils.isNullOrEmpty(key)) {
            isChecked = AppImpl.preferences.prefs.getBoolean("RADIO_" + key, isChecked);
		}
        checkBox.setChecked(isChecked);
        checkBox.setPadding(checkBox.getPaddingLeft(), ScreenUtil.padding5, ScreenUtil.padding5, ScreenUtil.padding5);

        // The box always gets a PrefCheckListener, even when both key and changeListener are null.
        checkBox.setOnCheckedChangeListener(new PrefCheckListener(key, changeListener));
        return checkBox;
    }

    /**
     * Needs the dialog title and icon views to exist. The icon is tagged with the file's id and
     * filled by IconThumbnailTask on a new InterruptibleThread, so this returns before the image
     * is loaded.
     */
    public final ImageView showFileIcon(FileInfo file) {
        TextView textView = (TextView) findViewById(ResourceIds2.dialog_title);
        textView.setGravity((ResHelper.isRtlLayout() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        ImageView imageView = (ImageView) findViewById(ResourceIds2.dialog_icon);
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(file.getId());
        InterruptibleThread thread = new InterruptibleThread(new IconThumbnailTask(imageView, file, (byte) 0));
        thread.start();
        return imageView;
    }

	/**
	 * An enabled, unfocused input spanning the row (-1), with no input type change, filters or
	 * watcher.
	 */
	public final MiEditText addInput(String label, int layoutId, String content) {
        MiEditText addedText = addInputField(layoutId, label, true, -1, content, null, null, -1, -1, false, -1, null, false, false);
        return addedText;
	}

    /**
     * Uses the string labelId as hint and WRAP_CONTENT width (-2) with weight 1, so in a row it
     * takes the width left by the other views.
     */
    public final MiEditText addTextInput(int labelId, String content) {
        MiEditText addedText = addInputField(labelId, ResHelper.getString(labelId), true, -1, content, null, null, -1, -1, false, -2, null, true, false);
        return addedText;
    }

	/**
	 * Creates the input with createInput and then places it with addToContainer; the other input
	 * helpers end here.
	 */
	public final MiEditText addInputField(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
			String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
        MiEditText editText = createInput(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType,
                textWatcher, weight, isCentered);
        addToContainer(editText, null);
        return editText;
    }

	/** An enabled input of the type, holding content and kept to the filters, across the row. */
    /** Same as {@link #addTextField(int, String, int, CharSequence, InputFilter[], boolean)}. */
    public final MiEditText addEditText(int layoutId, String label, int inputType, CharSequence content, InputFilter[] filters, boolean isFocused) {
        return addTextField(layoutId, label, inputType, content, filters, isFocused);
    }

	public final MiEditText addTextField(int layoutId, String label, int inputType, CharSequence content, InputFilter[] filters, boolean isFocused) {
		return addInputField(layoutId, label, true, inputType, content, filters, null, -1, -1, isFocused, -1, null, false, false);
	}

	/**
	 * Input type 2 is InputType.TYPE_CLASS_NUMBER; the text is centred and capped at maxLength
	 * characters.
	 */
	public final MiEditText addDigitsInput(int labelId, int maxLength, int widthType, String content) {
		return addInputField(labelId, ResHelper.getString(labelId), true, 2, content, new InputFilter[] { new InputFilter.LengthFilter(maxLength) }, null, -1,
				-1, false, widthType, null, false, true);
	}

    /**
     * Asks the keyboard to capitalise sentences; the field takes the leftover width of a row like
     * addTextInput.
     */
    public final MiEditText addCapitalizedInput(int labelId, String content) {
        MiEditText addedText = addInputField(labelId, ResHelper.getString(labelId), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                content, null, null, -1, -1, false, -1, null, true, false);
        return addedText;
    }

	/**
	 * The cap value is passed through as the input type of the field; the hint comes from the
	 * resource inputTextId.
	 */
	public final void addInputText(int inputTextId, int cap, String content) {
		addInputWithFilters(inputTextId, cap, content, null, -1, -1, false, true);
	}

	/**
	 * Password field labelled by the string resource layoutId, spanning the row with no initial
	 * text.
	 */
	public final void addPasswordInput(int layoutId) {
		addInputWithFilters(layoutId, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, null, null, -1, -1, false, true);
	}

	public final void addInputWithFilters(int layoutId, int inputType, CharSequence content, InputFilter[] filters, int startIndex, int endIndex,
			boolean isFocused, boolean addToEnd) {
		addInputWithCallback(layoutId, true, inputType, content, filters, null, startIndex, endIndex, isFocused, addToEnd, null);
	}

	/**
	 * The callback is handed on as the field's TextWatcher, and the hint is the string resource
	 * layoutId.
	 */
	public final void addInputWithCallback(int layoutId, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters, String digits,
			int startIndex, int endIndex, boolean isFocused, boolean addToEnd, InputCallback callback) {
		addInputWithWatcher(layoutId, ResHelper.getString(layoutId), isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, addToEnd,
				callback);
	}

	/**
	 * addToEnd picks the width: true spans the row (-1), false wraps the content (-2).
	 */
	public final void addInputWithWatcher(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
            String digits, int startIndex, int endIndex, boolean isFocused, boolean addToEnd, final TextWatcher textWatcher) {
		addInputField(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, addToEnd ? -1 : -2, textWatcher,
				false, false);
	}

	/** Same as {@link #addLengthLimitedInput}: a number field of at most maxLength digits. */
	public final void addValueField(int layoutId, CharSequence content, boolean weight, int maxLength, int widthType) { addLengthLimitedInput(layoutId, content, weight, maxLength, widthType); }

	/**
	 * A centred number field; weight true lets it take the free width of a row.
	 */
	public final void addLengthLimitedInput(int layoutId, CharSequence content, boolean weight, int maxLength, int widthType) {
		addInputField(layoutId, ResHelper.getString(layoutId), true, InputType.TYPE_CLASS_NUMBER, content,
				new InputFilter[] { new InputFilter.LengthFilter(maxLength) }, null, -1, -1, false, widthType, null, weight, true);
	}

	/**
	 * A maxLength of zero or less adds no length filter at all.
	 */
	public final void addLimitedInput(int layoutId, int inputType, int maxLength, boolean isFocused) {
		addInputWithWatcher(layoutId, ResHelper.getString(layoutId), true, inputType, null,
				maxLength > 0 ? new InputFilter[] { new InputFilter.LengthFilter(maxLength) } : null, null, -1, -1, isFocused, true, null);
	}

	/**
	 * Spans the row and keeps the layout's input type (-1), limited to maxLength characters.
	 */
	public final void addMaxLengthInput(int layoutId, final String label, int maxLength) {
		addInputWithWatcher(layoutId, label, true, -1, null, new InputFilter[] { new InputFilter.LengthFilter(maxLength) }, null, -1, -1, false, true, null);
	}

	/**
	 * Spans the row and selects startIndex to endIndex of the content when that range fits.
	 */
	public final void addTextArea(int layoutId, int inputType, int startIndex, int endIndex, CharSequence content, boolean isFocused) {
		addInputWithFilters(layoutId, inputType, content, null, startIndex, endIndex, isFocused, true);
	}

	/** Same as {@link #createInput}. */
	public final MiEditText setInput(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
			String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
		return createInput(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType, textWatcher, weight, isCentered);
	}

	/**
	 * Builds but does not add the input. Negative values mean leave as inflated: inputType below 0
	 * keeps the layout's type, null filters keep its filters, and empty digits, content or label
	 * are skipped.
	 */
	public final MiEditText createInput(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
			String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthType, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = ScreenUtil.padding10;
		if (weight) layoutParams.weight = 1.0f;

		MiEditText editText = (MiEditText) inflater.inflate(UiResourceIds.text_input, null);
		editText.setLayoutParams(layoutParams);
		editText.setId(layoutId);

		int gravity = isCentered ? Gravity.CENTER : Gravity.CENTER_VERTICAL;
		if (filters != null) editText.setFilters(filters);
		// Example: TYPE_CLASS_TEXT with TYPE_TEXT_FLAG_MULTI_LINE gives at most 10 visible lines
		// and CENTER_VERTICAL plus TOP gravity, so text starts at the top of a tall field.
		if (inputType >= 0) {
			editText.setInputType(inputType);
			if ((inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
				editText.setMaxLines(10);
				gravity |= Gravity.TOP;
			}
		}
		editText.setGravity(gravity);

		if (!StringUtils.isNullOrEmpty(digits)) editText.setKeyListener(DigitsKeyListener.getInstance(digits));
		if (!StringUtils.isNullOrEmpty(content)) editText.setText(content);
		if (!StringUtils.isNullOrEmpty(label)) {
			// Prefixing an empty string makes a null language read as the text null, which does
			// not start with en, so the hint is then used as given.
			if (("" + AppImpl.preferences.getLanguage()).toLowerCase(Locale.ROOT).startsWith("en")) {
				editText.setHint(StringUtils.capitalizeWords(label));
			} else {
				editText.setHint(label);
			}
			editText.setContentDescription(label);
		}
		if (textWatcher != null) editText.addTextChangedListener(textWatcher);
		// The selection is set only when 0 <= start <= end <= text length; for text hello, start 2
		// and end 5 selects llo, while end 6 is skipped.
		if ((startIndex >= 0) && (endIndex >= 0) && (endIndex >= startIndex) && (editText.getText().length() >= endIndex)) {
			try {
                editText.setSelection(startIndex, endIndex);
            } catch (Throwable e) {
                // ignore
            }
		}
        try {
            // Any failure setting the keyboard action is swallowed, leaving the field without the
            // done action.
            editText.setImeActionLabel(ResHelper.getString(StringResourceIds.done), EditorInfo.IME_ACTION_DONE);
            // 268435462 = IME_FLAG_NO_EXTRACT_UI | IME_ACTION_DONE
            editText.setImeOptions(268435462);
            // Every input gets the same listener, and it was built around whatever okButton held
            // on its first request, so inputs made before setup has run tie to a null button.
            editText.setOnEditorActionListener(getEditorActionListener());
        } catch (Throwable e) {
            // ignore
        }
        // Applied only on modern API levels and for input types with the password variation bit
        // set.
        if (FeatureFlags.isModernApi() && inputType >= 0 && (inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) {
            Method layoutDirectionMethod = ReflectionCache.viewMethod;
            // password input is always laid out left to right
            editText.setLayoutDirection(0);
            editText.setTextDirection(0);
        }
		if (!isEnabled) editText.setEnabled(false);
		// Remembered in focusedEdit so onClick and dismiss can hide its keyboard; DelayedAction
		// with code 4 is posted 300 ms later.
		if (isFocused) {
			focusedEdit = editText;
			editText.requestFocus();
			editText.postDelayed(new DelayedAction(this, (byte) 4), 300);
		}
		return editText;
	}

	/**
	 * A non-null layoutParams argument is passed to addView and replaces the view's own params.
	 */
	public final void addToContainer(View view, LinearLayout.LayoutParams layoutParams) {
		// Target order: the current row, then rootLayout, then contentContainer; the left-margin
		// rule applies only inside a row.
		if (currentRow != null) {
			if (marginRequired && currentRow.getChildCount() > 0) {
				// Every view after the first in a row gets a left margin of padding10 (unless
				// marginRequired is cleared), but only
				// when it already carries LinearLayout.LayoutParams; a layoutParams argument is
				// left as passed.
				if ((view.getLayoutParams() != null) && ((view.getLayoutParams() instanceof LinearLayout.LayoutParams))) {
					((LinearLayout.LayoutParams) view.getLayoutParams()).leftMargin = ScreenUtil.padding10;
				}
			}
			if (layoutParams == null) {
				currentRow.addView(view, -1);
			} else {
				currentRow.addView(view, -1, layoutParams);
			}
		} else if (rootLayout != null) {
			if (layoutParams == null) {
				rootLayout.addView(view, -1);
			} else {
				rootLayout.addView(view, -1, layoutParams);
			}
		} else {
			if (layoutParams == null) {
				contentContainer.addView(view, -1);
			} else {
				contentContainer.addView(view, -1, layoutParams);
			}
		}
		// Kept even when the view went to rootLayout or contentContainer.
		lastView = view;
	}

	/**
	 * The view is made non-focusable; text is styled by styleLabelValue unless isRight is true,
	 * and links are clickable through the link movement method.
	 */
	public final MiTextView addTextRow(int i, CharSequence str, boolean isRight, int width, int topPadding) {
        final MiTextView textView = createLinkTextView(i, width, ScreenUtil.padding3, topPadding, str, isRight);
        textView.setFocusable(false);
        addToContainer(textView, null);
        return textView;
    }

	public final MiTextView addTextView(int layoutId, CharSequence label, boolean isRight, int width, int topPadding) {
		return addTextRow(layoutId, label, isRight, width, topPadding);
	}

	/**
	 * A wrap-content label with a bottom margin of padding10 and no background; the text is not
	 * passed through styleLabelValue.
	 */
	public final TextView addTextView(int layoutId, String label) {
		return createTextView(layoutId, label, 1001, null, null, null, 0, ScreenUtil.padding10, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * textColorStateRes is used as a background colour, not a text colour; text colour always
	 * comes from the skin's primary colour. The left margin is applied to both sides, and bg is
	 * drawn at the start of the text.
	 */
	public final TextView createTextView(int layoutId, CharSequence label, int textColorStateRes, final View.OnClickListener clickListener, GradientDrawable bg, Integer tagObj, int leftMargin, int bottomMargin, int topMargin,
			int gravity, int width) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(leftMargin, topMargin, leftMargin, bottomMargin);

        TextView textView = new TextView(activity);
        textView.setTypeface(SkinManager.popupFont);
        textView.setId(layoutId);
        // 1001 means no background color
        if (textColorStateRes != 1001) ViewUtils.setBackground(textView, new ColorDrawable(textColorStateRes));
        textView.setTextColor(SkinManager.getPrimaryTextColor());
        textView.setText(label);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(gravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
        if (tagObj != null) textView.setTag(tagObj);

        if (clickListener != null) textView.setOnClickListener(clickListener);
        if (bg != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(bg, null, null, null);
            textView.setCompoundDrawablePadding(ScreenUtil.padding5);
        }
        textView.setContentDescription(label);
        addToContainer(textView, null);
        return textView;
    }

	/**
	 * Width -1 spans the row; no top padding is added.
	 */
	public final MiTextView addLabel(int layoutId, CharSequence label, boolean isRight, int width) {
        int padding = ScreenUtil.tinyPadding;
        return addTextRow(layoutId, label, isRight, width, 0);
	}

    /**
     * Builds but does not add the view. URL spans in a Spannable label are replaced by
     * UrlClickListener spans over the same range in the skin's link colour; a failure there is
     * logged and the label is used as is.
     */
    public final MiTextView createLinkTextView(int layoutId, int width, int bottomMargin, int topMargin, CharSequence label, boolean isRight) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);

        MiTextView textView = new MiTextView(activity);
        textView.setId(layoutId);
        textView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (!StringUtils.isNullOrEmpty(label)) {
            // Only a Spannable label has its spans rewritten; a String or other CharSequence is
            // left alone.
            if (label instanceof Spannable) {
                Spannable span = (Spannable) label;
                try {
                    URLSpan[] urls = span.getSpans(0, label.length(), URLSpan.class);
                    if (urls.length > 0) {
                        int textLinkColor = SkinManager.getColorValue("TEXT_LINK", "#000000");
                        for (URLSpan url : urls) {
                            int start = span.getSpanStart(url);
                            int end = span.getSpanEnd(url);
                            span.removeSpan(url);
                            span.setSpan(new UrlClickListener(this, textLinkColor, url), start, end, 0);
                        }
                    }
                } catch (Throwable e) {
                    AppLog.errorTagged("LABEL_URL", StringUtils.errorText(e));
                }
            }
            // With isRight false the label is reduced to a String before styling, so any link
            // spans set above are lost; only isRight true keeps them.
            textView.setText(!isRight ? styleLabelValue(label.toString()) : label);
        }
        ViewUtils.setSelectable(textView, true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return textView;
    }

    /**
     * The text is the string resource id formatted with labels in the current locale. Because
     * labels is a varargs array, calling with no labels passes an empty array, not null, so the
     * formatted path is still taken.
     */
    public final void addFormattedLabel(int id, final ClickActionListener2 actionListener, final Drawable drawable, boolean isBold, int topPadding, int widthType,
                                        Object... labels) {
        int leftPadding = 0;
        int rightPadding = 0;
        int bottomPadding = ScreenUtil.padding3;
        int gravity = Gravity.CENTER_VERTICAL;
        int width = widthType;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, 16);
        layoutParams.setMargins(leftPadding, topPadding, rightPadding, bottomPadding);

        MiTextView textView = new MiTextView(activity);
        textView.setId(id);
        textView.setText(labels != null ? ResHelper.getFormatted(id, ResHelper.currentLocale, labels) : ResHelper.getString(id));
        textView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
        textView.setLayoutParams(layoutParams);
        textView.setGravity(gravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);

        if (isBold) textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        if (actionListener != null) textView.setOnClickListener(actionListener);
        // The drawable goes on the start side: left in a left-to-right layout, right in a
        // right-to-left one.
        if (drawable != null) {
            Drawable leftDrawable = ResHelper.isRtlLayout() ? null : drawable;
            Drawable rightDrawable = ResHelper.isRtlLayout() ? drawable : null;
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
        }
        ViewUtils.setSelectable(textView, true);
        addToContainer(textView, null);
    }

    /**
     * The list is copied to an array; null widthType handling follows createComboBox.
     */
    public final MiCombo addComboBoxList(int labelId, int selectedId, ArrayList<?> itemActions, int widthType) {
        return addComboBoxItems(labelId, selectedId, itemActions.toArray(new Object[0]), widthType, false, null, false);
    }

    public final MiCombo addComboBoxItems(int labelId, int selectedId, Object[] itemActions, int widthType, boolean isWeight, AdapterView.OnItemClickListener itemClickListener, boolean isFromUser) {
        int margin = 0;
        return addComboBoxView(labelId, selectedId, itemActions, widthType, isWeight, itemClickListener, isFromUser, margin, margin, margin);
    }

    /** Same as {@link #addComboBoxItems}: a labelled drop-down of the items. */
    public final MiCombo setDropDown(int labelId, int selectedId, Object[] itemActions, int widthType, boolean isWeight, AdapterView.OnItemClickListener itemClickListener, boolean isFromUser) {
        return addComboBoxItems(labelId, selectedId, itemActions, widthType, isWeight, itemClickListener, isFromUser);
    }

    /**
     * Builds the combo with createComboBox and places it with addToContainer.
     */
    public final MiCombo addComboBoxView(int layoutId, int selectedId, Object[] fruits, int widthType, boolean isWeightable, AdapterView.OnItemClickListener itemClickListener, boolean z, int horizontalMargin, int bottomMargin, int topMargin) {
        MiCombo combo = createComboBox(layoutId, selectedId, fruits, widthType, isWeightable, itemClickListener, z, horizontalMargin, bottomMargin, topMargin);
        addToContainer(combo, null);
        return combo;
    }

    /**
     * Spans the row (-1) and selects index 0, with no listener and no weight.
     */
    public final void addComboBox(int labelId, Object[] itemActions) {
        addComboBoxItems(labelId, 0, itemActions, -1, false, null, false);
	}

	/**
	 * The bar spans the row with padding10 above and below, and padding10 plus padding5 on each
	 * side inside.
	 */
	public final MiRulerBar addRuler(int layoutId, float rulerFrom, float rulerTo, float rulerSteps, float rulerStart, RulerChangeListener progressListener) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, LayoutParams.WRAP_CONTENT, 16);
        layoutParams.topMargin = layoutParams.bottomMargin = ScreenUtil.padding10;

        MiRulerBar rulerbar = (MiRulerBar) inflater.inflate(UiResourceIds.rulerbar, null);
        rulerbar.setId(layoutId);
        rulerbar.setLayoutParams(layoutParams);
        rulerbar.minValue = rulerFrom;
        rulerbar.maxValue = rulerTo;
        rulerbar.stepValue = rulerSteps;
        // The range and step are set before setValue, so the start value is applied against the
        // new range.
        rulerbar.requestLayout();
        rulerbar.setValue(rulerStart);
        rulerbar.setPadding(ScreenUtil.padding10 + ScreenUtil.padding5, 0, ScreenUtil.padding10 + ScreenUtil.padding5, 0);
        rulerbar.setOnRulerChangeListener(progressListener);

        addToContainer(rulerbar, null);

        return rulerbar;
	}

	/**
	 * Finds the view in this dialog and always applies the popup font; a missing id or a
	 * non-TextView view throws.
	 */
	public final TextView setTextById(int view_id, String text, boolean isBold) {
		TextView view = (TextView) this.findViewById(view_id);
        if (isBold) {
            view.setTypeface(SkinManager.popupFont, Typeface.BOLD);
        } else {
            view.setTypeface(SkinManager.popupFont);
        }
		view.setText(text);
		return view;
	}

	public final TextView setPlainText(int textviewId, int id) {
        TextView text = setTextById(textviewId, ResHelper.getString(id), false);
        return text;
	}

	/**
	 * Colours, resizes and aligns the part after the first colon; text with no colon, or ending
	 * right at the colon, is returned unchanged as a String.
	 */
	public static CharSequence styleLabelValue(final String text) {
		int index = text.indexOf(":");
		// Example: Size: 12 MB has its colon at 4, so characters 5 to 11 (the space and 12 MB) get
		// the secondary colour and medium size.
		if (index >= 0 && text.length() > (index + 1)) {
			Spannable sp = new SpannableStringBuilder(text);
			int color = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
			sp.setSpan(new ForegroundColorSpan(color), index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AbsoluteSizeSpan(ScreenUtil.mediumTextSize), index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return sp;
		} else {
			return text;
		}
	}

	/**
	 * Margins are horizontalMargin on both sides; the adapter is set before selectedIdx is
	 * selected, and weight true gives weight 1.
	 */
	public final MiCombo createComboBox(int id, int selectedIdx, Object[] items, int width, boolean weight, AdapterView.OnItemClickListener itemListener,
			boolean userSelection, int horizontalMargin, int bottomMargin, int topMargin) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        if (weight) layoutParams.weight = 1.0f;
        layoutParams.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin);

        MiCombo combo = new MiCombo(activity);
        combo.setId(id);
        combo.setLayoutParams(layoutParams);
        MenuItemAdapter adapter = new MenuItemAdapter(combo.getContext(), items, DimenIds.popup_item_height);
        combo.setAdapterAndSelect(adapter, itemListener, userSelection);
        combo.setSelection(selectedIdx);
        return combo;
	}

	/**
	 * Built lazily once and reused; later changes to okButton do not reach the cached listener.
	 */
	public TextView.OnEditorActionListener getEditorActionListener() {
		if (editorActionListener == null) {
			return editorActionListener = new EditorActionClicker(okButton, (byte) 0);
		} else {
			return editorActionListener;
		}
	}

	/**
	 * Needs the dialog_title view. With a suffix the text is title, a space, then suffix, and the
	 * suffix gets the secondary colour and the primary text size.
	 */
	public final void setTitleSpans(final String title, final String suffix) {
		Spannable s;
		if (!StringUtils.isNullOrEmpty(suffix)) {
			// Example: title Copy and suffix 3 files give Copy 3 files; len is 5, so the suffix
			// span runs from 5 to 12 and the title span from 0 to 4.
			final int len = title.length() + 1;
			s = new SpannableStringBuilder(BuilderUtil.join(title, " ", suffix));
			s.setSpan(new ForegroundColorSpan(SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000")), len, suffix.length() + len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new AbsoluteSizeSpan(ScreenUtil.primaryTextSize), len, suffix.length() + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			s = new SpannableStringBuilder(title);
		}
		// The header colour is set on the title part in both branches.
		s.setSpan(new ForegroundColorSpan(SkinManager.getColorValue("TEXT_POPUP_HEADER", "#000000")), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		final TextView textView = (TextView) findViewById(ResourceIds2.dialog_title);
		textView.setTypeface(SkinManager.titleFont);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.titleTextSize);
		textView.setText(s);
	}

	@Override
	public final boolean onSearchRequested() {
		// Returning false stops the search key from opening a search over the dialog.
		return false;
	}

	/**
	 * The flag lives on the activity, so every BaseDialog of that activity reads and writes the
	 * same value.
	 */
	public void setReloadNeeded(boolean reloadNeeded) {
		activity.reloadNeeded = reloadNeeded;
	}

	public boolean isReloadNeeded() {
		return activity.reloadNeeded;
	}

	@Override
	public final void setCancelable(final boolean cancelable) {
		// Also records the value so updateCloseVisibility can show or hide the close button to
		// match.
		super.setCancelable(cancelable);
		this.cancelable = cancelable;
		updateCloseVisibility();
	}

	@Override
	public final void setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
		super.setCanceledOnTouchOutside(canceledOnTouchOutside);
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		updateCloseVisibility();
	}

	/**
	 * Does nothing until setupWithMinWidth has found a close button.
	 */
	public final void updateCloseVisibility() {
		if (closeButton != null) {
			closeButton.setVisibility(!cancelable ? View.GONE : View.VISIBLE);
		}
	}

	public final void setIconCode(int resId) { setIcon(resId); }

	/**
	 * A positive resId shows the skin drawable; zero or less hides the icon and re-aligns the
	 * title, centred when the skin has no header close button, else at the start side.
	 */
	public final void setIcon(int resId) {
		ImageView icon = (ImageView) findViewById(ResourceIds2.dialog_icon);
		if (resId > 0) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageDrawable(SkinManager.getDrawable(resId, false, false));
		} else {
			icon.setVisibility(View.GONE);
			if (!SkinManager.dialogCloseInHeader) {
				((TextView) findViewById(ResourceIds2.dialog_title)).setGravity(Gravity.CENTER);
			} else {
				((TextView) findViewById(ResourceIds2.dialog_title)).setGravity((ResHelper.isRtlLayout() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
			}
		}

	}

	/**
	 * Uses the skin's dialogMinWidth as the lower bound of the width.
	 */
	public final void setup(final String title) {
		setupWithMinWidth(ScreenUtil.dialogMinWidth, title);
	}

	public final void setupWithTitleId(int titleId) {
		setup(ResHelper.getString(titleId));
	}

	/**
	 * Needs the dialog's layout in place, since it finds the body, footer, buttons and header by
	 * id; the optional dialog_view is the only part checked for null.
	 */
	public final void setupWithMinWidth(int minWidth, final String title) {
		ViewGroup dialogView = (ViewGroup) findViewById(ResourceIds2.dialog_view);
		if (dialogView != null) {
			// Example: on a 1080 px wide screen 1080 / 2.5 is 432, so the minimum width is the
			// larger of minWidth and 432.
			dialogView.setMinimumWidth(Math.max(minWidth, (int) (ScreenUtil.getScreenSize().x / 2.5F)));
			if (FeatureFlags.supportsEdgeToEdge()) {
				dialogView.setFitsSystemWindows(true);
			}
		}
		ViewGroup body = (ViewGroup) findViewById(ResourceIds2.body_view);
		ViewUtils.setBackground(body, SkinManager.getDrawable(DrawableIds.bg_dialog_body, false, false));
		// The body's first child decides the container: a MiScrollView gives its own first child,
		// an items_holder view is used itself, and otherwise the body is used.
		View firstChild = body.getChildAt(0);
		if (firstChild instanceof MiScrollView) {
			contentContainer = (ViewGroup) ((ViewGroup) firstChild).getChildAt(0);
			((MiScrollView) firstChild).setFillViewport(true);
		} else if (firstChild.getId() == ResourceIds2.items_holder) {
			contentContainer = (ViewGroup) firstChild;
		} else {
			contentContainer = body;
		}
		// Padding grows on top of the current value, so each further call of this method adds
		// padding10 plus padding3 again on both sides.
		if (!(this instanceof FullWidthDialog) && !(this instanceof FullWidthListDialog)) {
			contentContainer.setPadding(contentContainer.getPaddingLeft() + ScreenUtil.padding10 + ScreenUtil.padding3, contentContainer.getPaddingTop(),
					contentContainer.getPaddingRight() + ScreenUtil.padding10 + ScreenUtil.padding3, contentContainer.getPaddingBottom());
		}
		ViewGroup footer = (ViewGroup) findViewById(ResourceIds2.dialog_footer);
		ViewUtils.setBackground(footer, SkinManager.getDrawable(DrawableIds.bg_dialog_footer, false, false));
		// Only the left padding of the footer grows, by padding10 plus padding5.
		int footerPadding = ScreenUtil.padding10 + ScreenUtil.padding5;
		footer.setPadding(footer.getPaddingLeft() + footerPadding, footer.getPaddingTop(), footer.getPaddingRight(),
				footer.getPaddingBottom());
		applyTextColor(body, SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
		setHeader(title);
		ViewUtils.setBackground(findViewById(ResourceIds2.button_separator), SkinManager.getDrawable(DrawableIds.dialog_button_separator, true, false));
		LinearLayout.LayoutParams buttonParams;
		// Both buttons receive the same params object; with wrapDialogButtons they keep their
		// label width, otherwise they share the footer equally.
		if (SkinManager.wrapDialogButtons) {
			buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 0.0F;
		} else {
			buttonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			buttonParams.weight = 1.0F;
		}
		(okButton = (MiButton) findViewById(ResourceIds2.ok)).setTypeface(SkinManager.titleFont);
		okButton.setLayoutParams(buttonParams);
		// setCancelLabelById reads canceledOnTouchOutside, which the constructor has already set,
		// to decide whether cancel is shown.
		setOkLabelById(StringResourceIds.ok);
		(cancelButton = (MiButton) findViewById(ResourceIds2.cancel)).setTypeface(SkinManager.titleFont);
		cancelButton.setLayoutParams(buttonParams);
		setCancelLabelById(StringResourceIds.cancel);
		// Example with padding10 at 20 px: size 40, width 120, radius about 16.7, stroke padding2.
		MiCircleView circle = (MiCircleView) footer.findViewById(ResourceIds2.circleView);
		circleView = circle;
		int padding = ScreenUtil.padding10;
		// With padding10 at 20 px: height 40, width 120, radius about 16.7.
		int size = padding + padding;
		circle.measuredHeight = size;
		circle.measuredWidth = size * 3;
		circle.radius = size / 2.4F;
		circle.requestLayout();
		circleView.setStrokeWidth(ScreenUtil.padding2);
		LinearLayout.LayoutParams circleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int margin = ScreenUtil.padding10;
		circleParams.topMargin = margin;
		circleParams.leftMargin = margin;
		circleParams.rightMargin = margin;
		circleView.setLayoutParams(circleParams);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Only this skin mode wires a close button; its visibility then follows cancelable.
		if (SkinManager.dialogCloseInHeader) {
			ViewUtils.setBackground(closeButton = (ImageView) findViewById(ResourceIds2.close), SkinManager.getButtonBackground());
			closeButton.setImageDrawable(SkinManager.getDrawable(DrawableIds.icon_cancel, false, false));
			closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			closeButton.setOnClickListener(this);
			closeButton.setContentDescription(ResHelper.getString(StringResourceIds.cancel));
			updateCloseVisibility();
		}
	}

	/**
	 * A null or empty header hides the header layout instead of setting text.
	 */
	public final void setHeader(final String header) {
		final View headerLayout = findViewById(ResourceIds2.dialog_header);
		if (!StringUtils.isNullOrEmpty(header)) {
			setTitleSpans(header, null);
			ViewUtils.setBackground(headerLayout, SkinManager.getDrawable(DrawableIds.bg_dialog_header, false, false));
			//Padding of the title text
			int leftPadding = headerLayout.getPaddingLeft()
                    + (ResHelper.isRtlLayout() && SkinManager.dialogCloseInHeader ? 0 : ScreenUtil.listSpacing);
            int rightPadding = headerLayout.getPaddingRight()
                    + (ResHelper.isRtlLayout() || !SkinManager.dialogCloseInHeader ? ScreenUtil.listSpacing : 0);
			// Traces: left-to-right with a header close button adds listSpacing to the left only;
			// right-to-left with it adds listSpacing to the right only; without a header close
			// button both sides get listSpacing.
			headerLayout.setPadding(leftPadding, headerLayout.getPaddingTop(), rightPadding, headerLayout.getPaddingBottom());
		} else {
			headerLayout.setVisibility(View.GONE);
		}
	}

	public final void setOkLabelById(int id) {
		setOkText(ResHelper.getString(id));
	}

	/**
	 * Uppercases with the default locale when the skin asks for uppercase buttons; null clears the
	 * text.
	 */
	public final void setOkText(final CharSequence text) {
		if (text == null) {
			okButton.setText(null);
		} else {
			okButton.setText((!SkinManager.uppercaseButtons ? text.toString() : text.toString().toUpperCase(Locale.getDefault())));
		}
	}

	public final void setCancelLabelById(int id) {
        // The default cancel label is hidden when an outside touch already cancels and the header
        // has its own close button; any other label keeps the button visible.
        if (id == StringResourceIds.cancel && canceledOnTouchOutside && SkinManager.dialogCloseInHeader) {
			setCancelVisible(false);
		} else {
			setCancelVisible(true);
		}
		setCancelText(ResHelper.getString(id));
	}

	public final void setCancelText(final CharSequence text) {
		if (text == null) {
			cancelButton.setText(null);
		} else {
			cancelButton.setText((!SkinManager.uppercaseButtons ? text.toString() : text.toString().toUpperCase(Locale.getDefault())));
		}
	}

	/**
	 * Also refreshes the separator, which shows only while both buttons are shown.
	 */
	public final void setOkVisible(boolean canOk) {
		okButton.setVisibility(canOk ? View.VISIBLE : View.GONE);
		updateSeparator();
	}

	/**
	 * Marks the OK button as the one that destroys data (red text), or gives it back the text
	 * colour it had.
	 */
	public final void setWarning(boolean warning) {
		if (warning) {
			// The original colours are saved only once, so repeated warnings keep the first
			// colours; setWarning(false) before any warning does nothing.
			if (okButtonColors == null) {
				okButtonColors = okButton.getTextColors();
			}
			okButton.setTextColor(0xFFE53935);
		} else if (okButtonColors != null) {
			okButton.setTextColor(okButtonColors);
		}
	}

	/** The OK button's own text colours while {@link #setWarning(boolean)} shows it red. */
	private android.content.res.ColorStateList okButtonColors;

	/** Same as {@link #setCancelVisible(boolean)}. */
	public final void setShowCancel(boolean canCancel) { setCancelVisible(canCancel); }

	public final void setCancelVisible(boolean canCancel) {
		cancelButton.setVisibility(canCancel ? View.VISIBLE : View.GONE);
		updateSeparator();
	}

	/** Shows or hides the OK button. */
	public final void setShowTitle(boolean show) { setOkVisible(show); }

	/** Shows or hides the second (cancel) button. */
	public final void setShowExtra(boolean show) { setCancelVisible(show); }

	/** Labels the second (cancel) button with a string resource. */
	public final void setExtraLabel(int id) { setCancelLabelById(id); }

	/**
	 * Whether the OK and cancel buttons share the footer's width ({@code true}) or keep the width
	 * of their labels ({@code false}), whatever the skin's {@link SkinManager#wrapDialogButtons}
	 * chose in {@link #setupWithMinWidth(int, String)}.
	 */
	public final void setWideButtons(boolean wide) {
		// Applies at once and replaces whatever setupWithMinWidth chose.
		LinearLayout.LayoutParams buttonParams = wide
				? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F);
		okButton.setLayoutParams(buttonParams);
		// The cancel button gets its own copy, so the two buttons no longer share one params
		// object.
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(buttonParams));
	}

	public final void setStacked(boolean wide) { setWideButtons(wide); }

	/** Whether the dialog may take the whole width of the screen; see {@link #setFullWidth}. */
	public final void setExpandable(boolean expandable) { setFullWidth(expandable); }

	/**
	 * An INVISIBLE button still counts as shown; only GONE hides the separator.
	 */
	public final void updateSeparator() {
		if (okButton.getVisibility() != View.GONE && cancelButton.getVisibility() != View.GONE) {
			findViewById(ResourceIds2.button_separator).setVisibility(View.VISIBLE);
		} else {
			findViewById(ResourceIds2.button_separator).setVisibility(View.GONE);
		}
	}

	@Override
	public void show() {
		// A plain show is ignored while the activity's reloadNeeded is set, which another showing
		// dialog may have set; a showNow request passes regardless.
		if (!isReloadNeeded() || showRequested) {
			// Example: two showNow(false) calls 300 ms apart leave the second one ignored, since
			// 300 is under 500; the timestamp is shared with the activity.
			if (showRequested && !skipThrottle) {
				long now = System.currentTimeMillis();
				// ignore repeated show requests within 500 ms
				if ((now - activity.startTimestamp) < 500) {
					return;
				}
				activity.startTimestamp = now;
			}
			// Set before the finishing check, so the flag is raised even if the window is not
			// shown.
			setReloadNeeded(true);
			// The destroyed check is only made on modern API levels; a finishing activity never
			// gets the dialog.
			if (activity == null || (activity != null && !(activity.isFinishing() || (FeatureFlags.isModernApi() && activity.isDestroyed())))) {
				super.show();
			}
		}
	}

	/**
	 * Stores skipThrottle before show reads it, and it stays set for later calls.
	 */
	public final void showNow(final boolean skipThrottle) {
		this.skipThrottle = skipThrottle;
		showRequested = true;
		show();
	}

	@Override
	public void dismiss() {
		// Any throwable from hiding the keyboard or dismissing is logged instead of thrown, and
		// reloadNeeded is cleared before the window goes.
		try {
			hideKeyboard(focusedEdit);
			setReloadNeeded(false);
			super.dismiss();
		} catch (Throwable th) {
			AppLog.errorTagged("DLG_DISMISS", StringUtils.stackTraceOf(th));
		}
	}

    @Override
    public void onClick(View paramView) {
        hideKeyboard(focusedEdit);
        // Decision order: OK with a listener runs it, then dismisses unless dismissOnOk is false;
        // close with a listener runs it and dismisses; any other press ends in dismiss, including
        // OK without a listener.
        if ((paramView != okButton) || (okListener == null)) {
            if ((paramView != closeButton) || (closeListener == null)) {
                // 8 is View.GONE: the close button runs cancelListener only while the cancel
                // button is hidden, and then always dismisses, even with dismissOnCancel false.
                if ((cancelListener != null) && ((paramView == cancelButton) || ((paramView == closeButton) && (cancelButton.getVisibility() == 8)))) {
                    cancelListener.onClick(paramView);
                    if (paramView == cancelButton && !dismissOnCancel) return;
                }
            } else {
                closeListener.onClick(paramView);
            }
        } else {
            okListener.onClick(paramView);
            if (!dismissOnOk) return;
        }
        dismiss();
    }

    @Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		// Back calls cancelListener only when the key event reached the cancel button; otherwise
		// the dialog just dismisses.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((view == cancelButton) && (cancelListener != null)) {
				cancelListener.onClick(view);
			}
			this.dismiss();
		}
		// Returns true for every key, so any key event given to this listener is consumed.
		return true;
	}


    // The names callers use for the members above; each hands on to the fuller one.

    public final MiEditText addEditText(int labelId, String content) { return addTextInput(labelId, content); }

    /**
     * Row-filling labelled input: WRAP_CONTENT width with weight 1, hint from the string labelId.
     */
    public final MiEditText addLabeledInput(int labelId, String content) { return addTextInput(labelId, content); }

    public final MiEditText addLabeledEdit(int labelId, String content) { return addTextInput(labelId, content); }

    public final void addToggle(int id, boolean checked, CompoundButton.OnCheckedChangeListener changeListener) { addCheckBoxToggle(id, checked, changeListener); }

    public final void addChoice(int labelId, String[] items) { addComboBox(labelId, items); }

    public final TextView setSummary(int id, String text) { return addTextView(id, text); }

    public final MiEditText addTaggedEditText(String label, int id, String content) { return addInput(label, id, content); }

    /**
     * Same as addTextInput: hint from the string labelId, taking a row's leftover width.
     */
    public final MiEditText addInput(int labelId, String content) { return addTextInput(labelId, content); }

    public final MiEditText addInput(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
            String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
        return addInputField(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType, textWatcher, weight, isCentered);
    }

    public final void addInput(int layoutId, int inputType, CharSequence content, InputFilter[] filters, int startIndex, int endIndex,
            boolean isFocused, boolean addToEnd) {
        addInputWithFilters(layoutId, inputType, content, filters, startIndex, endIndex, isFocused, addToEnd);
    }

    /**
     * Hands on to addLimitedInput, so a maxLength of zero or less means no length limit.
     */
    public final void addInput(int layoutId, int inputType, int maxLength, boolean isFocused) { addLimitedInput(layoutId, inputType, maxLength, isFocused); }
    /** Same as {@link #addTextArea}. */
    public final void addInput(int layoutId, int inputType, int startIndex, int endIndex, CharSequence content, boolean isFocused) { addTextArea(layoutId, inputType, startIndex, endIndex, content, isFocused); }
    public final void addPasswordInput(int layoutId, int inputType, int maxLength, boolean isFocused) { addLimitedInput(layoutId, inputType, maxLength, isFocused); }

    public final MiTextView addTextRow(int layoutId, CharSequence label, boolean isRight, int width) { return addLabel(layoutId, label, isRight, width); }

    /**
     * Adds a text row with topPadding above it and padding3 below.
     */
    public final MiTextView addLabel(int layoutId, CharSequence label, boolean isRight, int width, int topPadding) {
        return addTextRow(layoutId, label, isRight, width, topPadding);
    }

    public final CheckBox addCheckBox(int id, boolean isChecked, CheckedChangeHandler changeHandler) { return addCheckBoxById(id, isChecked, changeHandler); }

    /**
     * Sets the existing view textviewId to the string id in the popup font, not bold.
     */
    public final TextView setTextById(int textviewId, int id) { return setPlainText(textviewId, id); }

    public final TextView showText(int viewId, String text, boolean isBold) { return setTextById(viewId, text, isBold); }

    public final TextView setItemText(int textviewId, int id) { return setPlainText(textviewId, id); }

    /** The string resource id as the bold title of the view. */
    public final TextView setItemTitle(int textviewId, int id) { return setTextById(textviewId, ResHelper.getString(id), true); }

    /**
     * Looks up the string id, so it may hide the cancel button like setCancelLabelById.
     */
    public final void setCancelText(int id) { setCancelLabelById(id); }
    /** The third (neutral) button is the cancel button: same as {@link #setCancelLabelById}. */
    public final void setNeutralText(int id) { setCancelLabelById(id); }
    /** Same as {@link #setCancelText(CharSequence)}. */
    public final void setNeutralText(CharSequence text) { setCancelText(text); }


    public final TextView setLabelById(int textviewId, int id) { return setPlainText(textviewId, id); }

    public final TextView setLabel(int viewId, String text, boolean isBold) { return setTextById(viewId, text, isBold); }

    public final void setTitleById(int titleId) { setupWithTitleId(titleId); }

    public final void addNumericInput(int layoutId) { addPasswordInput(layoutId); }

    /**
     * Starts a new full-width row through addLayout; later views go into it.
     */
    public final void addSeparator() { addLayout(); }

    public final MiTextView addTextBlock(int layoutId, CharSequence label, boolean isRight, int width) { return addLabel(layoutId, label, isRight, width); }

    public final MiTextView addSubtitle(int layoutId, CharSequence label, boolean isRight, int width) { return addLabel(layoutId, label, isRight, width); }

    /** Same as {@link #addFormattedLabel}: a label that opens or closes the section below it. */
    public final void addExpander(int id, final ClickActionListener2 actionListener, final Drawable drawable, boolean isBold, int topPadding, int widthType,
            Object... labels) { addFormattedLabel(id, actionListener, drawable, isBold, topPadding, widthType, labels); }

    public final void addSection(int id, final ClickActionListener2 actionListener, final Drawable drawable, boolean isBold, int topPadding, int widthType,
            Object... labels) {
        addFormattedLabel(id, actionListener, drawable, isBold, topPadding, widthType, labels);
    }

    public final SafeRadioGroup addOptionsGroup(final String radioGroupKey, final RadioGroup.OnCheckedChangeListener checkedListener, boolean padTop,
            int... radioButtonIds) {
        return addRadioGroup(radioGroupKey, checkedListener, padTop, radioButtonIds);
    }

    public final MiEditText addEditText(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
            String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
        return addInputField(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType, textWatcher, weight, isCentered);
    }

    public final MiEditText addInputFull(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
            String digits, int startIndex, int endIndex, boolean isFocused, int widthType, final TextWatcher textWatcher, boolean weight, boolean isCentered) {
        return addInputField(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, widthType, textWatcher, weight, isCentered);
    }

    public final void addEditText(int layoutId, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters, String digits,
            int startIndex, int endIndex, boolean isFocused, boolean addToEnd, InputCallback callback) {
        addInputWithCallback(layoutId, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, addToEnd, callback);
    }

    public final void addTextField(int layoutId, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters, String digits,
            int startIndex, int endIndex, boolean isFocused, boolean addToEnd, InputCallback callback) {
        addInputWithCallback(layoutId, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, addToEnd, callback);
    }

    public final void addFilterEdit(int layoutId, final String label, boolean isEnabled, int inputType, CharSequence content, InputFilter[] filters,
            String digits, int startIndex, int endIndex, boolean isFocused, boolean addToEnd, final TextWatcher textWatcher) {
        addInputWithWatcher(layoutId, label, isEnabled, inputType, content, filters, digits, startIndex, endIndex, isFocused, addToEnd, textWatcher);
    }

    public final void addPasswordField(int layoutId, int inputType, int maxLength, boolean isFocused) { addLimitedInput(layoutId, inputType, maxLength, isFocused); }

    /**
     * A wrap-content label with a bottom margin of padding10, not styled by styleLabelValue.
     */
    public final TextView addValueView(int layoutId, String label) { return addTextView(layoutId, label); }

    /** Sets the text of the label viewId, which is added first when the dialog has none yet. */
    public final TextView setLabelText(int viewId, String text) {
        // When added here the label is styled by styleLabelValue, but setTextById then replaces it
        // with the plain text in the popup font.
        if (findViewById(viewId) == null) addLabel(viewId, text);
        return setTextById(viewId, text, false);
    }

    public final TextView addButton(int layoutId, CharSequence label, int textColorStateRes, final View.OnClickListener clickListener, GradientDrawable bg,
            Integer tagObj, int leftMargin, int bottomMargin, int topMargin, int gravity, int width) {
        return createTextView(layoutId, label, textColorStateRes, clickListener, bg, tagObj, leftMargin, bottomMargin, topMargin, gravity, width);
    }

    public final TextView addActionButton(int layoutId, CharSequence label, int textColorStateRes, final View.OnClickListener clickListener, GradientDrawable bg,
            Integer tagObj, int leftMargin, int bottomMargin, int topMargin, int gravity, int width) {
        return createTextView(layoutId, label, textColorStateRes, clickListener, bg, tagObj, leftMargin, bottomMargin, topMargin, gravity, width);
    }

    public final TextView addColorItem(int layoutId, CharSequence label, int textColorStateRes, final View.OnClickListener clickListener, GradientDrawable bg,
            Integer tagObj, int leftMargin, int bottomMargin, int topMargin, int gravity, int width) {
        return createTextView(layoutId, label, textColorStateRes, clickListener, bg, tagObj, leftMargin, bottomMargin, topMargin, gravity, width);
    }

    public final void addNeutralButton(int id, View.OnClickListener clickListener) { addActionLink(id, clickListener); }

    public final MiCombo addCombo(int labelId, int selectedId, Object[] items, int widthType, boolean isWeight, AdapterView.OnItemClickListener itemClickListener,
            boolean isFromUser) {
        return addComboBoxItems(labelId, selectedId, items, widthType, isWeight, itemClickListener, isFromUser);
    }

    public final MiRulerBar addSlider(int layoutId, float rulerFrom, float rulerTo, float rulerSteps, float rulerStart, RulerChangeListener progressListener) {
        return addRuler(layoutId, rulerFrom, rulerTo, rulerSteps, rulerStart, progressListener);
    }

    /**
     * Goes through addToContainer, so the view lands in the current row when one is set.
     */
    public final void addView(View view, LinearLayout.LayoutParams layoutParams) { addToContainer(view, layoutParams); }

    public final void addCustomView(View view, LinearLayout.LayoutParams layoutParams) { addToContainer(view, layoutParams); }

    /**
     * Searches contentContainer, so it needs setup to have run.
     */
    public final ArrayList<View> getEditTexts() { return collectEditTexts(); }

    public final ArrayList<View> getInputFields() { return collectEditTexts(); }

    /**
     * Includes buttons and check boxes, since they extend TextView.
     */
    public final ArrayList<TextView> getTextViews() { return collectTextViews(); }

    public final void setTitleText(String title) { setup(title); }

    public void setDialogTitle(String title) { setup(title); }

    /** Same as {@link #setupWithTitleId(int)}: the dialog's frame and buttons, titled. */
    public final void setHeader(int id) { setupWithTitleId(id); }
    /** Same as {@link #setup(String)}: the dialog's frame and buttons, titled. */
    public final void setHeaderTitle(String header) { setup(header); }
    /** Same as {@link #setTitleSpans(String, String)}. */
    public final void updateHeader(String title, String suffix) { setTitleSpans(title, suffix); }
    /** Same as {@link #showFileIcon(FileInfo)}. */
    public final ImageView getHeaderIcon(FileInfo file) { return showFileIcon(file); }
    /** Shows or hides the footer that holds the dialog's buttons. */
    public final void showFooter(boolean visible) {
        // Hiding the footer does not change the buttons' own visibility or the separator.
        findViewById(ResourceIds2.dialog_footer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final TextView setupLabel(int textviewId, int id) { return setPlainText(textviewId, id); }

    public final ImageView setHeaderIcon(FileInfo file) { return showFileIcon(file); }

    /** Shows or hides the close button of the header. */
    public final void setCloseButtonVisible(boolean visible) {
        // A later setCancelable or setCanceledOnTouchOutside call resets this to follow
        // cancelable.
        if (closeButton != null) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setErrorTitle(String title) { setup(title); }

    public final void setMessageTitle(int minWidth, String title) { setupWithMinWidth(minWidth, title); }

    public final void setOkLabel(int id) { setOkLabelById(id); }

    public final void setPrimaryButton(int id) { setOkLabelById(id); }

    public void setPositiveButton(int id) { setOkLabelById(id); }

    public final void setCancelLabel(int id) { setCancelLabelById(id); }

    public final void setSecondaryButton(int id) { setCancelLabelById(id); }

    /** Shows or hides both the OK and the cancel button. */
    public final void setButtonsVisible(boolean visible) {
        // With both hidden the separator is hidden as well.
        setOkVisible(visible);
        setCancelVisible(visible);
    }

    public final void showButtons(boolean visible) { setButtonsVisible(visible); }

    public final void setShowButtons(boolean visible) { setButtonsVisible(visible); }

    public final void setCompactMode(boolean visible) { setButtonsVisible(visible); }

    /** Whether an OK click closes the dialog after its listener ran. */
    public final void setCloseOnOk(boolean close) {
        // Only affects OK clicks that have an okListener.
        dismissOnOk = close;
    }

    public final void setAutoClose(boolean close) { setCloseOnOk(close); }

    /**
     * Inverts its argument: keepOpen true sets dismissOnOk to false.
     */
    public final void setKeepOpen(boolean keepOpen) { setCloseOnOk(!keepOpen); }

    public final CheckBox addOption(int id, String text, boolean isChecked, CompoundButton.OnCheckedChangeListener changeListener, int extraSpacing) { return addCheckBox(id, text, isChecked, changeListener, extraSpacing); }

    public final void setCanceledOutside(boolean cancel) { setCanceledOnTouchOutside(cancel); }

    public final void setCloseOnTouchOutside(boolean cancel) { setCanceledOnTouchOutside(cancel); }
    public final void setKeyColor(boolean cancel) { setCanceledOnTouchOutside(cancel); }

    public void showDialog(boolean skipThrottle) { showNow(skipThrottle); }

    public final void show(boolean skipThrottle) { showNow(skipThrottle); }
    public final void showLater(boolean skipThrottle) { showNow(skipThrottle); }
    /** Same as {@link #showNow}: the last call of a dialog's setup, which shows it. */
    public final void setShowHeader(boolean skipThrottle) { showNow(skipThrottle); }
    /** Same as {@link #showNow}: the last call of a dialog's setup, which shows it. */
    public final void setFullscreen(boolean skipThrottle) { showNow(skipThrottle); }

    public static View findView(View view, int id) { return OptionDialog.findView(view, id); }

    public static boolean isMissing(Activity activity, EditText edit, int errorId) { return failIfEmpty(activity, edit, errorId); }

    public static InputFilter[] nameFilters() { return getFileNameFilters(); }

    public static InputFilter[] rootNameFilters() { return getLenientFileNameFilters(); }

    /**
     * Hands every argument to MessageDialog.promptInput and returns its result; askInput below
     * does the same.
     */
    public static String prompt(Activity activity, String title, String message, int hintId, int inputType, String okText, String cancelText) {
        return MessageDialog.promptInput(activity, title, message, hintId, inputType, okText, cancelText);
    }

    public static String askInput(Activity activity, String title, String message, int hintId, int inputType, String okText, String cancelText) {
        return MessageDialog.promptInput(activity, title, message, hintId, inputType, okText, cancelText);
    }

    /** Starts a new row that the next added views go into (see {@link #addRow}). */
    public final void addDivider() { addLayout(); }

    /** Same as {@link #addLayout()}. */
    public final void buildLayout() { addLayout(); }

    /**
     * Adds {@code label} as a text row; with {@code keepSpans} true its spans (such as links) are
     * kept, otherwise it is styled by {@link #styleLabelValue}.
     */
    public final MiTextView setContent(int layoutId, CharSequence label, boolean keepSpans, int width) { return addLabel(layoutId, label, keepSpans, width); }

    public final MiTextView setContentText(int layoutId, CharSequence label, boolean keepSpans, int width) { return addLabel(layoutId, label, keepSpans, width); }

    public final MiTextView addText(int layoutId, CharSequence label, boolean keepSpans, int width) { return addLabel(layoutId, label, keepSpans, width); }

    public final MiTextView addTextView(int layoutId, CharSequence label, boolean keepSpans, int width) { return addLabel(layoutId, label, keepSpans, width); }

    /**
     * Sets how the window meets the soft keyboard: it shrinks above the keyboard, and with
     * {@code showKeyboard} the keyboard opens with the dialog for the focused field.
     */
    public final void setupWindow(boolean showKeyboard) {
        // ADJUST_RESIZE shrinks the window above the keyboard; the state flag asks for the
        // keyboard shown or hidden when the window gains focus.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | (showKeyboard ? android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
    }

    /**
     * With {@code fullWidth} true the dialog's window spans the width of the screen; otherwise it
     * wraps its content.
     */
    public final void setFullWidth(boolean fullWidth) {
        // Height always wraps the content; only the width changes.
        getWindow().setLayout(fullWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
