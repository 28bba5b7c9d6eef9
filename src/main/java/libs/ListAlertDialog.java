/*
 * Builds a dialog around a draggable list of rows, with a message line above it and two optional
 * areas below for extra views and text inputs. A caller builds the dialog, then calls setupList,
 * directly or through one of its alias methods, to attach a MenuItemAdapter and a BufferHelper.
 * Taps then go to onItemClick, which passes the position to that listener and either dismisses the
 * dialog or marks the row checked. getItems, getCheckedItems and setFilterable need setupList to
 * have run first. Before that, getMenuAdapter returns null and refreshAdapter does nothing. The
 * reload flag is kept on the activity field rather than in the dialog.
 */
package libs;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenbemex.widgets.MiDraggableListView;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialog is its own item click and long-click listener; setupList registers both on the list.
 */
public class ListAlertDialog extends OptionDialog implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public final TextView MessageText;
    public final LinearLayout extraContent;
    public final LinearLayout extraContent2;
    public final Drawable uncheckedDrawable;
    public final Drawable checkedDrawable;
    /**
     * Null until setupList looks it up; methods that use it without a null check assume setupList
     * has run.
     */
    public MiDraggableListView listView;
    /**
     * Receives okButton and the position for each tap and long press; setupList sets it.
     */
    public BufferHelper clickListener;
    /**
     * When false, a tap keeps the dialog open and marks the row checked instead.
     */
    public boolean dismissOnSelect = true;

    public ListAlertDialog(Context context, java.lang.String title, java.lang.String message) {
        this(context, title, message, UiResourceIds.dialog_list);
    }

    public ListAlertDialog(Context context, java.lang.String title, CharSequence message, int layoutId) {
        super(context, true, true);

        // setContentView runs first because the findViewById lookups below need the inflated
        // layout, and setMessage needs MessageText assigned; an empty message hides the text view.
        setContentView(layoutId);
        setTitleText(title);
        
        this.MessageText = ((TextView) this.findViewById(ResourceIds2.txt_message));
        
        ViewUtils.applyTextStyle(this.MessageText, true);
        
        this.extraContent = ((LinearLayout) this.findViewById(ResourceIds2.extra_content));
        this.extraContent2 = ((LinearLayout) this.findViewById(ResourceIds2.extra_content2));

        this.setMessage(message, false);

        // Both drawables are loaded once and shared by every item that createCheckItem makes.
        this.checkedDrawable = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
        this.uncheckedDrawable = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
    }

    @Override
    public boolean isReloadNeeded() {
        // The flag lives on the activity object, so every dialog with the same activity reads and
        // writes one value through this method and setReloadNeeded.
        return activity.searchActive;
    }

    /**
     * Handles taps on the options under the list: the option checkboxes (remove_from_recent,
     * remember) and the type links that {@link #setOptionsTitle} adds.
     */
    public View.OnClickListener optionClickHandler;

    /** Handles a tap on the button that {@link #setInstallButton} shows. */
    public View.OnClickListener installClickHandler;

    /**
     * Shows {@code title} over links that open the item as text, image, audio, video or any type;
     * each link carries its MIME type as tag. Taps on the links and on the option checkboxes go to
     * {@link #optionClickHandler}, read at the time of the tap.
     */
    public final void setOptionsTitle(java.lang.String title) {
        View.OnClickListener forward = v -> {
            if (optionClickHandler != null) {
                optionClickHandler.onClick(v);
            }
        };
        // addButton gives a button its string id as its view id, so a button added with
        // remove_from_recent or remember is found here and gets the forwarder as its listener; ids
        // not in the dialog are skipped.
        for (int id : new int[]{StringResourceIds.remove_from_recent, StringResourceIds.remember}) {
            View option = findViewById(id);
            if (option != null) {
                option.setOnClickListener(forward);
            }
        }
        TextView label = new TextView(getContext());
        label.setText(title);
        addExtraView(label);
        int[] labels = {StringResourceIds.text, StringResourceIds.media_image, StringResourceIds.media_audio,
                StringResourceIds.media_video, StringResourceIds.all};
        java.lang.String[] types = {"text/*", "image/*", "audio/*", "video/*", "*/*"};
        for (int i = 0; i < types.length; i++) {
            TextView link = new TextView(getContext());
            link.setText(ResHelper.getString(labels[i]));
            link.setTag(types[i]);
            link.setOnClickListener(forward);
            addExtraView(link);
        }
    }

    /** Shows or hides the options area under the list. */
    public final void setOptionsEnabled(boolean enabled) {
        if (this.extraContent != null) {
            this.extraContent.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Labels the neutral button with the string {@code labelId}; a tap on it runs
     * {@link #installClickHandler}, read at the time of the tap.
     */
    public final void setInstallButton(int labelId) {
        setCancelLabelById(labelId);
        // This replaces any cancelListener set earlier, so a tap on the button no longer runs it.
        cancelListener = v -> {
            if (installClickHandler != null) {
                installClickHandler.onClick(v);
            }
        };
    }

    /**
     * Shows extraContent on first use; when the layout has no extraContent, the view is not added
     * anywhere.
     */
    public final void addExtraView(TextView textview) {
        if (this.extraContent == null)
            return;

        if (this.extraContent.getVisibility() != View.VISIBLE) {
            this.extraContent.setVisibility(View.VISIBLE);
        }

        this.extraContent.addView(textview);
    }

    public final MenuItemAdapter getMenuAdapter() {
        
        ListAdapter adapter;
        // Before setupList there is no list, so the adapter is null and the method ends up
        // returning null.
        if (this.listView == null) {
            adapter = null;
        } else {
            adapter = this.listView.getAdapter();
        }

        try {
            if (adapter instanceof AdapterWrapper) {
                // The list adapter may be wrapped for drag and drop support, itself or inside another wrapper
                ListAdapter inner = ((AdapterWrapper) adapter).inner;
                // Unwraps one AdapterWrapper and, if its inner adapter is a DragAdapterWrapper,
                // one more level; a result that is not a MenuItemAdapter makes the cast throw,
                // which is logged under ADP and turns into null.
                return (MenuItemAdapter) (inner instanceof DragAdapterWrapper ? ((DragAdapterWrapper) inner).getWrappedAdapter() : inner);
            } else if (this.listView != null) {
                return this.listView.getInputAdapter();
            }
        } catch (Throwable e) {
        	AppLog.errorTagged("ADP", StringUtils2.stackTraceToString(e));
        }
        
        return null;
    }

    /** Same as {@link #addButton}. */
    public final void setButton(final int id, View.OnClickListener listener) { addButton(id, listener); }

    /**
     * Builds a text button in the popup font and skin text colour; its view id is the string id,
     * so findViewById(id) finds it later.
     */
    public final void addButton(final int id, View.OnClickListener listener) {
        final java.lang.String text = ResHelper.getString(id);
        
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of its text, weight 16.
        // Only the bottom margin is nonzero, which spaces the buttons apart.
        final LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(-1, -2, 16.0F);
        
        btnLayout.topMargin = 0;
        btnLayout.bottomMargin = ScreenUtil.padding10;
        btnLayout.rightMargin = 0;
        btnLayout.leftMargin = 0;

        TextView button = new TextView(this.activity);
        
        button.setTypeface(SkinManager.popupFont);
        button.setId(id);
        button.setTextColor(SkinManager.getTextColor());
        button.setText(text);
        button.setLayoutParams(btnLayout);
        button.setGravity(Gravity.CENTER_VERTICAL);
        
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
        
        button.setOnClickListener(listener);
        
        this.addExtraView(button);
    }

    public final ArrayList getItems() {
        // Builds a new list that holds the same item objects; the list must be set up, and every
        // row must be a MenuItem2 or the cast throws ClassCastException.
        final ArrayList<MenuItem2> list = new ArrayList<>();
        final ArrayAdapter itemList = this.listView.getInputAdapter();
        
        for (int index=0; index<itemList.getCount(); index++) {
        	list.add((MenuItem2) itemList.getItem(index));
        }
         
        return list;
    }

    /** Same as {@link #getItems()}: the rows in the order the list shows them now. */
    public final ArrayList getPlaylist() { return getItems(); }

    /** The items of the list that are checked, in list order; only valid after setupList. */
    public final ArrayList getCheckedItems() {
        final ArrayList<MenuItem2> checked = new ArrayList<>();
        for (Object item : getItems()) {
            if (((MenuItem2) item).isChecked()) {
                checked.add((MenuItem2) item);
            }
        }
        return checked;
    }

    /**
     * Whether typing while the list has focus filters its items; only valid after setupList.
     */
    public final void setFilterable(boolean filterable) {
        this.listView.setTextFilterEnabled(filterable);
    }

    @Override
    public void setReloadNeeded(boolean enabled) {
        activity.searchActive = enabled;
    }

    public final void showList(List items, BufferHelper listener, boolean setIcon) {
    	// Plain list: adapter type 0, no per-row icon button, default icon size, and measured to
    	// its content.
    	this.setupList(items, listener, 0, null, 0, 0, setIcon, 0, false);
    }

    public final MenuItem2 createCheckItem(int itemId, boolean checked) {
    	// The string id is both the item id and the label source; checked picks the icon from the
    	// two drawables made in the constructor and is also passed to setChecked.
    	final MenuItem2 menuItem = new MenuItem2(itemId, null, ResHelper.getString(itemId), null, null);
        
    	menuItem.checkable = true;
        menuItem.icon = checked ? this.checkedDrawable : this.uncheckedDrawable;
        
        menuItem.setChecked(checked);
        
        return menuItem;
    }

    public final void refreshAdapter() {
        // Errors from the lookup or the refresh are logged under LD and not rethrown; with no
        // adapter yet, nothing happens.
        try {
            MenuItemAdapter adapter = this.getMenuAdapter();
            
            if (adapter != null) adapter.notifyDataSetChanged();
            
        } catch (Throwable e) {
        	AppLog.errorTagged("LD", StringUtils2.stackTraceToString(e));
        }
    }

    public final void showArrayItems(java.lang.Object[] items, BufferHelper listener) {
        // Arrays.asList gives a fixed-size list backed by the array, not a copy of it.
        this.showList(Arrays.asList(items), listener, false);
    }
    
    public final MiEditText addExtraInput(int viewId, java.lang.String text, int layax, java.lang.String hint, InputFilter[] filters, boolean enabled) {
    	
    	// The field comes from addEditText and is then placed in extraContent2, which is shown on
    	// first use; without extraContent2 in the layout, it is returned as addEditText left it.
    	MiEditText extraInput = this.addEditText(viewId, text, true, layax, hint, filters, null, -1, -1, false, -1, null, false, enabled);
    	
        if (this.extraContent2 == null) {
            return extraInput;
            
        } 
        if (this.extraContent2.getVisibility() != View.VISIBLE) {
            this.extraContent2.setVisibility(View.VISIBLE);
        }
        
        this.extraContent2.addView(extraInput);
        
        return extraInput;
        
    }
    
    public final void setupList(List items, BufferHelper listener, int adapterType, View.OnClickListener clickListener, int iconId, int iconCDs, boolean setIcons, int iconSize, boolean skipMeasure) {
    	// Each call looks up the list again and gives it a new MenuItemAdapter, which replaces the
    	// rows and the listener of any earlier call.
    	this.listView = ((MiDraggableListView) this.findViewById(ResourceIds2.list_alert));
    	
    	// inLayout is raised while the divider, listeners and adapter are set, then lowered
    	// through baseList, which is the same view under its MiListView type.
    	this.listView.inLayout = true;
        
    	this.listView.setDivider(SkinManager.getDrawable(DrawableIds.popup_list_divider, true, false));
        this.listView.setVisibility(View.VISIBLE);
        
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
        
        MenuItemAdapter adapter = new MenuItemAdapter(this.activity, items, adapterType, 0);
        adapter.showIconSpace = setIcons;
        adapter.itemIconSize = iconSize;
        
        // The per-row icon, its listener and its content description are set only when a row click
        // listener is given; otherwise iconId and iconCDs go unused.
        if (clickListener != null) {
        	adapter.icon = SkinManager.getDrawable(iconId, false, false);
            adapter.clickListener = clickListener;
            adapter.contentDescription = ResHelper.getString(iconCDs);
        }

        this.listView.setAdapter(adapter);
        this.listView.setOnFocusChangeListener(new FocusListener(this, (byte)1));
        MiListView baseList = this.listView;
        baseList.inLayout = false;
        
        // This call only ever sets measureToContent to true; with skipMeasure, the list keeps
        // whatever value it had.
        if (!skipMeasure) {
        	baseList.measureToContent = true;
        }
        
        final Point screenSize = ScreenUtil.getScreenSize();
       
        // Takes 75% of the screen height, e.g. 1440 px on a 1920 px tall screen. The runnable gets
        // this value and the dialog, and runs later from the list's message queue rather than
        // during this call.
        int newHeight = (int) (screenSize.y * 0.75F);
        this.listView.post(new ActionRunnable3((byte)4, newHeight, this));
        
        this.clickListener = listener;
    }
    
    /** Same as {@link #setMessage(CharSequence, boolean)}. */
    public final void updateSelectionInfo(CharSequence message, boolean plainText) { setMessage(message, plainText); }

    /** Same as {@link #setMessage(CharSequence, boolean)}. */
    public final void updateText(CharSequence message, boolean plainText) { setMessage(message, plainText); }

    /** Same as {@link #setMessage(CharSequence, boolean)}: a leading line break shows the text as a subtitle. */
    public final void setSubtitle(CharSequence message, boolean plainText) { setMessage(message, plainText); }

    public final void setMessage(CharSequence message, boolean plainText) {
    	// An empty message hides the text view. Otherwise the view is shown and links in the text
    	// become tappable. The text is aligned to the start side (right for RTL) when
    	// SkinManager.dialogCloseInHeader is set, and centred otherwise.
    	boolean isEmpty = StringUtils2.isEmptyText(message);
    	TextView textview = this.MessageText;
        
    	if (!isEmpty) {
            int gravity = SkinManager.dialogCloseInHeader ? (
              (ResHelper.isRtl) ? Gravity.RIGHT : Gravity.LEFT
            ): Gravity.CENTER_HORIZONTAL;
            
            textview.setGravity(gravity);

            if (textview.getVisibility() != View.VISIBLE) {
                textview.setVisibility(View.VISIBLE);
            }

            textview.setMovementMethod(LinkMovementMethod.getInstance());
            
            // Text from the first line break on is shown in the secondary style
            if (!plainText) {
                java.lang.String string = message.toString();
                // For "Title\nMore", indexOf is 5, so "\nMore" from index 5 to the end takes the
                // secondary colour, medium size and normal alignment. For "\nMore", the break is
                // dropped, the text becomes "More", and indexOf 0 makes all of it secondary.
                int indexOf = string.indexOf("\n");
                
                if (indexOf >= 0) {
                    if (indexOf == 0) {
                        string = string.substring(1);
                    }

                    int secondaryTextColor = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(string);
                    
                    spannableString.setSpan(new ForegroundColorSpan(secondaryTextColor), indexOf, string.length(), 33);
                    spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.mediumTextSize), indexOf, string.length(), 33);
                    spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), indexOf, string.length(), 33);
                    
                    textview.setText(spannableString);
                    
                    return;
                }
            }
            
            // Plain text, and text without a line break, are shown unchanged.
            textview.setText(message);
            return;
        }

        textview.setVisibility(View.GONE);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// A row that is a disabled MenuItem2 is ignored entirely: the listener is not called and
    	// the dialog is not dismissed. Rows of other types have no enabled flag and always go
    	// through.
    	final MenuItemAdapter items = this.listView.getInputAdapter();
    	
    	final java.lang.Object item = items.getItem(position);
        MenuItem2 menuItem = null;
        
        if (item instanceof MenuItem2) {
        	menuItem = (MenuItem2) item;
            
        	if (!menuItem.enabled) return;
        }

        if (this.clickListener != null) {
        	// The listener gets the OK button and the position, not the item, and runs before any
        	// dismiss.
        	this.clickListener.onSelect(this.okButton, position);
        }

        if (this.dismissOnSelect) {
        	this.dismiss();
            
        } else {
        	// Only the clicked item is marked checked; the other items keep their state. A check item
        	// is left as its listener set it.
        	if (menuItem != null && !menuItem.checkable) menuItem.checked = true;
            
            this.listView.invalidateViews();
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns false when there is no listener, so the long press is not consumed and the
        // list's own handling goes on.
        return this.clickListener != null 
        		&& this.clickListener.onLongSelect(this.okButton, position);
    }

    // The names callers use for the members above; each hands on to the fuller one.

    public final void setItems(List items, BufferHelper listener, boolean setIcon) { showList(items, listener, setIcon); }

    public final void setEntries(List items, BufferHelper listener, boolean setIcon) { showList(items, listener, setIcon); }

    /** Same as {@link #addExtraView(TextView)}. */
    public final void setInputView(TextView view) { addExtraView(view); }

    public final void setItems(List items, BufferHelper listener, int adapterType, View.OnClickListener clickListener, int iconId, int iconCDs,
            boolean setIcons, int iconSize, boolean skipMeasure) {
        setupList(items, listener, adapterType, clickListener, iconId, iconCDs, setIcons, iconSize, skipMeasure);
    }

    public final void setItemsWithActions(List items, BufferHelper listener, int adapterType, View.OnClickListener clickListener, int iconId,
            int iconCDs, boolean setIcons, int iconSize, boolean skipMeasure) {
        setupList(items, listener, adapterType, clickListener, iconId, iconCDs, setIcons, iconSize, skipMeasure);
    }

    public final void setItems(java.lang.Object[] items, BufferHelper listener) { showArrayItems(items, listener); }

    public final void setStringItems(java.lang.Object[] items, BufferHelper listener) { showArrayItems(items, listener); }

    public final void setArrayItems(java.lang.Object[] items, BufferHelper listener) { showArrayItems(items, listener); }

    public final void setOptions(java.lang.Object[] items, BufferHelper listener) { showArrayItems(items, listener); }

    public final void refresh() { refreshAdapter(); }

    public final void refreshList() { refreshAdapter(); }

    public final void reload() { refreshAdapter(); }

    public final void load() { refreshAdapter(); }

    public final MenuItemAdapter getAdapter() { return getMenuAdapter(); }

    /** Whether the rows of the list set up already keep space for their icons. */
    public final void setShowIcons(boolean show) {
        // Before setupList there is no adapter and the call has no effect; setupList then sets
        // showIconSpace from its own argument.
        MenuItemAdapter adapter = getMenuAdapter();
        if (adapter != null) {
            adapter.showIconSpace = show;
            adapter.notifyDataSetChanged();
        }
    }

    /** Same as {@link #setShowIcons}. */
    public final void setShowIcon(boolean show) { setShowIcons(show); }

    /** Whether choosing an item closes the dialog. */
    public final void setDismissOnSelect(boolean dismiss) {
        // Read on each tap, so it can change while the dialog is open.
        dismissOnSelect = dismiss;
    }

    public final void setCloseOnSelection(boolean dismiss) { setDismissOnSelect(dismiss); }
}
