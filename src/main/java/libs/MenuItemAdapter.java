/*
 * Turns a list of menu rows into popup or dialog item views; a row is either a plain object shown
 * by its string form or a MenuEntry. Each constructor stores the progress tints and an optional
 * fixed row size. setItemActions supplies a shared click listener, icon and long-click hint, which
 * getView wires onto a row's edit button when the row is first inflated. getView creates a layout
 * and a cached ListItemHolder only when no recycled view is given. For MenuEntry rows it rebinds
 * title, subtitle, progress, icon, margins and side drawable only when the entry is flagged
 * changed or its state id differs from the one the holder last drew. Item ids are positions.
 */
package libs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiTextView;

import java.util.Arrays;
import java.util.List;

public final class MenuItemAdapter extends ArrayAdapter {
    /**
     * True only when the constructor got a positive dimension id; only then is fixedSize resolved
     * from it.
     */
    public final boolean hasIconSpace;
    /**
     * One long-click handler, created with action code 0, shared by every row's edit button.
     */
    public final MenuItemLongClickListener longClickListener = new MenuItemLongClickListener(this, (byte) 0);
    public final int trackTint;
    public final int barTint;
    /**
     * Holds the list given to the list constructor; the array constructor leaves it null, so row
     * data is read through getItem instead.
     */
    public final List items;
    public final LayoutInflater inflater;
    /**
     * Icon edge in pixels. When positive, it fixes the icon view's width and height, and without a
     * fixed row size it sets the minimum row height to the icon plus twice itemSpacing.
     */
    public int itemIconSize;
    public boolean checkable;
    public boolean showIconSpace;
    public int itemSpacing;
    public Drawable checkedIcon;
    public Drawable icon;
    public View.OnClickListener clickListener;
    /**
     * Row height in pixels from the dimension id. It stays 0 when none was given, and then the
     * icon-based or default minimum height applies.
     */
    public int fixedSize;
    public String contentDescription;
    /**
     * 2 selects the popup row layout and 1 widens the icon's start margin; any other value uses
     * the dialog layout with the default margin.
     */
    public byte menuType = 0;
    /**
     * When false, the subtitle and progress view is hidden for every entry and gets no top
     * padding.
     */
    public boolean showText = true;

    /**
     * Keeps the list in items and takes the menu type from the caller. A fixedSizeDim of 0 or less
     * leaves fixedSize at 0.
     */
    public MenuItemAdapter(Context context, List paramList, int fixedSizeDim, int menuTypeCode) {
        super(context, -1, paramList);

        this.trackTint = AppTheme.getColorValue("TINT_PROGRESS_TRACK", "#53bed7");
        this.barTint = AppTheme.getColorValue("TINT_PROGRESS_BAR", "#000000");

        items = paramList;
        inflater = LayoutInflater.from(context);
        menuType = (byte) menuTypeCode;
        hasIconSpace = fixedSizeDim > 0;
        if (hasIconSpace) {
            this.fixedSize = Dimens.getDimenPx(fixedSizeDim);
        }
    }

    /**
     * Wraps the array in a list backed by that array, leaves items null and always uses menu type
     * 0.
     */
    public MenuItemAdapter(Context context, Object[] optionArray, int fixedSizeDim) {

        super(context, -1, Arrays.asList(optionArray));

        this.trackTint = AppTheme.getColorValue("TINT_PROGRESS_TRACK", "#53bed7");
        this.barTint = AppTheme.getColorValue("TINT_PROGRESS_BAR", "#000000");

        items = null;
        inflater = LayoutInflater.from(context);
        menuType = 0;
        hasIconSpace = fixedSizeDim > 0;
        if (hasIconSpace) {
            this.fixedSize = Dimens.getDimenPx(fixedSizeDim);
        }
    }


    public final void setAction(View.OnClickListener clickListener, Drawable icon, int longClickHintRes) { setItemActions(clickListener, icon, longClickHintRes); }

    /**
     * Must be called before rows are first inflated. getView attaches clickListener and icon to
     * the edit button only in the branch that creates a new view, so views made earlier keep no
     * listener.
     */
    public final void setItemActions(View.OnClickListener clickListener, Drawable icon, int longClickHintRes) {
        this.icon = icon;
        this.clickListener = clickListener;
        this.contentDescription = Localization.getString(longClickHintRes);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id; hasStableIds reports these position ids as stable.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Object item;
        ListItemHolder holder;
        LayoutInflater inflater = this.inflater;
        try {
            // If the lookup throws, for example for a position past the end, a freshly inflated
            // row of the right type is returned with no holder or data bound.
            item = getItem(position);
        } catch (Throwable t) {
            int idRes = (this.menuType == 2) ? LayoutIds.menu_item_popup : LayoutIds.menu_item_dialog;
            view = inflater.inflate(idRes, parent, false);
            return view;
        }

        boolean isEntry = item instanceof MenuEntry;
        // New view: inflate, attach the holder, then size the row and wire the edit button once.
        // Recycled views skip all of this.
        if (convertView == null) {
            int idRes = (this.menuType == 2) ? LayoutIds.menu_item_popup : LayoutIds.menu_item_dialog;
            view = inflater.inflate(idRes, parent, false);

            // A MenuEntry whose hasBackground is false gets no background; every other row gets
            // the theme item background.
            ClipUtil.setBackground(view, ((isEntry) && !((MenuEntry) item).hasBackground) ? null : AppTheme.getItemBackground());
            int size = itemIconSize;
            boolean checkableState = this.checkable;
            boolean hasIconSpace = this.hasIconSpace;
            holder = new ListItemHolder(view, hasIconSpace, size, checkableState);
            // A MenuEntry row uses its own itemId as the view id; a plain item uses its position.
            int id = isEntry ? ((MenuEntry) item).itemId : position;
            view.setId(id);
            view.setTag(holder);

            int fixedHeight = this.fixedSize;
            int minHeight;

            // The minimum height is picked in this order: the fixed size if set; else the icon
            // plus spacing when an icon is expected; else nine times padding5. Example:
            // itemIconSize 48 and itemSpacing 8 give 48 + 16 = 64. A MenuEntry with a null icon
            // falls to the default.
            if (fixedHeight > 0) {
                minHeight = fixedHeight;
            } else if ((itemIconSize > 0) && ((!isEntry) || (((MenuEntry) item).getIcon() != null))) {
                minHeight = itemIconSize + (2 * itemSpacing);
            } else {
                minHeight = Dimens.padding5 * 9;
            }

            view.setMinimumHeight(minHeight);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // -1 is MATCH_PARENT. The height stays -2 (WRAP_CONTENT) unless a fixed size is set,
            // in which case it equals that size.
            layoutParams.width = -1;

            int layoutHeight = -2;

            if (fixedHeight > 0) {
                layoutHeight = Math.max(minHeight, fixedHeight);
            }

            layoutParams.height = layoutHeight;


            // The edit button is wired only when a click listener exists. MenuEntry rows with a
            // fixed size get a square button of that size; others get size45.
            if (this.clickListener != null) {
                holder.getEditView().setOnClickListener(clickListener);
                holder.getEditView().setOnLongClickListener(longClickListener);
                ViewGroup.LayoutParams params = holder.getEditView().getLayoutParams();
                if ((isEntry) && (fixedHeight > 0)) {
                    params.width = fixedHeight;
                    params.height = fixedHeight;
                } else {
                    params.width = Dimens.size45;
                    params.height = Dimens.size45;
                }


                // A focusable child inside a list row would keep the row from receiving item
                // clicks, so the button is made unfocusable.
                holder.getEditView().setFocusable(false);
                holder.getEditView().setImageDrawable(icon);
                if (StringUtils.isEmpty(contentDescription) == false) {
                    holder.getEditView().setContentDescription(contentDescription);
                }
            }
        } else {
            // Recycled view: the layout direction is matched to the current locale, because it may
            // have been set under another direction.
            boolean isRtl = Localization.isLayoutRtl();
            int layoutDir = isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
            if (view.getLayoutDirection() != layoutDir) {
                view.setLayoutDirection(layoutDir);
            }


            holder = (ListItemHolder) view.getTag();
            ClipUtil.setBackground(view, ((isEntry) && !((MenuEntry) item).hasBackground) ? null : AppTheme.getItemBackground());
            view.setId(isEntry ? ((MenuEntry) item).itemId : position);
            // Rows outside popup menus get fresh full-width, wrap-height parameters on the name
            // view.
            if (menuType != 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.getNameView().setLayoutParams(params);
            }
        }

        CharSequence text;
        int textPadding = Dimens.listSpacing;

        // A plain object is shown as "" + item, so null prints "null". It gets symmetric padding
        // and skips all MenuEntry binding below.
        boolean isPlainItem = !isEntry;
        if (isPlainItem) {
            text = "" + item;
            holder.getNameView().setText(text);
            holder.getNameView().setPadding(textPadding, 0, textPadding, 0);
            return view;
        }

        MenuEntry listItem = (MenuEntry) item;
        int iconMargin = listItem.iconMargin;
        // Rebinding happens only when the entry is flagged changed or its state id differs from
        // the holder's lastId. Otherwise the view is returned as it was last drawn.
        if ((listItem.changed) || (listItem.getStateId() != holder.lastId)) {
            holder.lastId = listItem.getStateId();

            boolean checked = listItem.checked;

            // The edit button is shown only for clickable entries when a click listener is set.
            // Its tag is set to the row position.
            if ((this.clickListener != null) && (listItem.clickable)) {
                holder.getEditView().setTag(position);

                // An entry whose id is 13657 keeps the button hidden even when clickable.
                boolean hideEditView = listItem.id == 13657;
                if ((!hideEditView) && (holder.getEditView().getVisibility() != View.VISIBLE)) {
                    holder.getEditView().setVisibility(View.VISIBLE);
                } else if ((hideEditView) && (holder.getEditView().getVisibility() != View.GONE)) {
                    holder.getEditView().setVisibility(View.GONE);
                }

                // With a checkedIcon set, the button swaps between it and the normal icon by
                // checked state. Without one, the button keeps the icon set at inflation.
                if (checkedIcon != null) {
                    if (checked) {
                        holder.getEditView().setImageDrawable(checkedIcon);
                    } else {
                        holder.getEditView().setImageDrawable(icon);
                    }
                }
            } else if (holder.getEditView().getVisibility() != View.GONE) {
                holder.getEditView().setVisibility(View.GONE);
            }


            // A null title shows the literal text "null".
            if (listItem.getTitle() != null) {
                text = listItem.getTitle();
            } else {
                text = "null";
            }

            // Setting unchanged text would still request a relayout, so the text is compared
            // first.
            if (text.equals(holder.getNameView().getText()) == false) {
                holder.getNameView().setText(text);
            }

            // Centered entries use CENTER. Others align to the reading start (RIGHT when
            // Localization.isRtl) and center vertically.
            int gravity = listItem.centered ?
                    Gravity.CENTER :
                    (Localization.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;

            if (holder.getNameView().getGravity() != gravity) {
                holder.getNameView().setGravity(gravity);
            }

            Drawable drawable = listItem.getIcon();
            // An entry counts as having an icon if it has a drawable or its first extra is a
            // FileItem, even when the drawable is null.
            boolean hasIcon = (drawable != null) || ((listItem.getExtra(0) instanceof FileItem));

            // The checked state goes to the name view only for entries without an icon. With an
            // icon, it goes to the image view further down.
            if ((listItem.checkable) && (!hasIcon)) {
                holder.getNameView().setChecked(checked);
            }

            int topMargin = 0;

            // A progress below 0 means none: the subtitle keeps full size and no top padding. 0 or
            // more shrinks it to 0.9 times secondaryTextSize and adds padding5 on top; for
            // example, progress 0.5 gives text at 90 percent with padding5 above.
            if (showText) {
                topMargin = listItem.progress >= 0.0F ? Dimens.padding5 : 0;

                MiTextView infoView = holder.getInfoView();
                float progress = listItem.progress;
                boolean rtl = Localization.isRtl;

                infoView.progress = progress;
                infoView.rightToLeft = rtl;
                infoView.trackColor = trackTint;
                infoView.fillColor = barTint;

                if (progress >= 0.0F) {
                    holder.getInfoView().setTextSize(0, 0.9F * Dimens.secondaryTextSize);
                } else {
                    holder.getInfoView().setTextSize(0, Dimens.secondaryTextSize);
                }

                CharSequence info = listItem.getSubtitle();
                // Text and gravity change only for a non-null subtitle that differs from the one
                // shown. A null subtitle leaves the old text in place, and visibility alone
                // follows StringUtils.isEmpty.
                if ((info != null) && (info.equals(holder.getInfoView().getText()) == false)) {
                    holder.getInfoView().setText(info);
                    int infoGravity = Gravity.CENTER_VERTICAL | (Localization.isRtl ? Gravity.RIGHT : Gravity.LEFT);
                    if (holder.getInfoView().getGravity() != infoGravity) {
                        holder.getInfoView().setGravity(infoGravity);
                    }
                }

                int infoVisibility = StringUtils.isEmpty(info) ? View.GONE : View.VISIBLE;
                if (holder.getInfoView().getVisibility() != infoVisibility) {
                    holder.getInfoView().setVisibility(infoVisibility);
                }
            } else if (holder.getInfoView().getVisibility() != View.GONE) {
                holder.getInfoView().setVisibility(View.GONE);
            }

            if (hasIcon) {
                if (holder.getImageView().getVisibility() != View.VISIBLE) {
                    holder.getImageView().setVisibility(View.VISIBLE);
                }
                // The placeholder flag is reset from showIconSpace on each rebind, before a
                // thumbnail request may switch it off.
                holder.getImageView().showPlaceholder = showIconSpace;
                holder.getImageView().setImageDrawable(drawable);
                holder.getImageView().setAdjustViewBounds(true);

                if (holder.getImageView().getLayoutParams() != null) {
                    // A positive itemIconSize fixes the icon square; otherwise the icon wraps its
                    // content.
                    if (itemIconSize > 0) {
                        holder.getImageView().getLayoutParams().width = itemIconSize;
                        holder.getImageView().getLayoutParams().height = itemIconSize;
                    } else {
                        holder.getImageView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        holder.getImageView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }

                if (listItem.checkable) {
                    holder.getImageView().setChecked(checked);
                }

                Object itemData = listItem.getExtra(0);
                if ((itemData instanceof FileInfo)) {
                    FileInfo entry = (FileInfo) itemData;
                    if (!entry.directory) {
                        long type = entry.blockSize;
                        // only this entry type gets a thumbnail queued
                        if (type == 16384L) {
                            WorkerLoop workerLoopValue = AppImpl.workers.workerLoop;
                            String id = entry.path;
                            // When requestThumbnail returns true, the placeholder is turned off
                            // and the image view is redrawn at once.
                            if (workerLoopValue.requestThumbnail(holder, id, entry, type, null, entry.directory, false)) {
                                holder.getImageView().showPlaceholder = false;
                                holder.getImageView().invalidate();
                            }
                        }
                    }
                }

                // The start margin is textPadding, or tinyPadding plus padding10 for menu type 1.
                // The end margin is padding5. The two are mapped to left and right by layout
                // direction.
                int startMargin = this.menuType != 1 ? textPadding :
                        (Dimens.tinyPadding + Dimens.padding10);
                int endMargin = Dimens.padding5;

                int xMargin = Localization.isLayoutRtl() ? endMargin : startMargin;
                int x2Margin = Localization.isLayoutRtl() ? startMargin : endMargin;

                ViewGroup.MarginLayoutParams imageMargins = (ViewGroup.MarginLayoutParams) holder.getImageView().getLayoutParams();
                // Margins are written only when one differs, which avoids needless layout passes.
                // Top and bottom both use itemSpacing.
                if ((imageMargins.leftMargin != xMargin) || (imageMargins.rightMargin != x2Margin) ||
                        (imageMargins.topMargin != this.itemSpacing) || (imageMargins.bottomMargin != this.itemSpacing)) {
                    imageMargins.setMargins(xMargin, this.itemSpacing, x2Margin,
                            this.itemSpacing);
                }

                // A positive per-entry iconMargin then overrides the start-side margin: right in
                // RTL, left otherwise.
                if (iconMargin > 0) {
                    if (Localization.isLayoutRtl()) {
                        if (imageMargins.rightMargin != iconMargin) {
                            imageMargins.rightMargin = iconMargin;
                        }
                    } else if (imageMargins.leftMargin != iconMargin) {
                        imageMargins.leftMargin = iconMargin;
                    }
                }


                // Text next to an icon gets padding5 on one side and textPadding on the other. In
                // LTR, for example, left is padding5 and right is listSpacing; RTL swaps them.
                int left = Localization.isLayoutRtl() ? textPadding : Dimens.padding5;
                int right = Localization.isLayoutRtl() ? (Dimens.padding5) : textPadding;

                if ((holder.getNameView().getPaddingLeft() != left) || (holder.getNameView().getPaddingRight() != right)) {
                    holder.getNameView().setPadding(left,
                            0,
                            right,
                            0);
                }

                // The info view uses the same side padding plus topMargin on top. topMargin is 0
                // when showText is false or the entry has no progress.
                if ((holder.getInfoView().getPaddingLeft() != left) ||
                        (holder.getInfoView().getPaddingRight() != right) ||
                        (holder.getInfoView().getPaddingTop() != topMargin)) {
                    holder.getInfoView().setPadding(left,
                            topMargin,
                            right,
                            0);
                }
            } else {
                // Without an icon the image view is hidden, and both text views get textPadding on
                // both sides.
                if (holder.getImageView().getVisibility() != View.GONE) {
                    holder.getImageView().setVisibility(View.GONE);
                }
                if ((holder.getNameView().getPaddingLeft() != textPadding) ||
                        (holder.getNameView().getPaddingRight() != textPadding)) {
                    holder.getNameView().setPadding(textPadding,
                            0,
                            textPadding,
                            0);
                }


                if ((holder.getInfoView().getPaddingLeft() != textPadding) ||
                        (holder.getInfoView().getPaddingRight() != textPadding) ||
                        (holder.getInfoView().getPaddingTop() != topMargin)) {
                    holder.getInfoView().setPadding(textPadding,
                            topMargin,
                            textPadding,
                            0);
                }
            }

            // Compound drawables come back as left, top, right, bottom. Only indices 0 and 2 are
            // managed here.
            Drawable[] drawables = holder.getNameView().getCompoundDrawables();
            Drawable endDrawable = listItem.sideIcon;
            if (endDrawable != null) {
                boolean isRtl = Localization.isLayoutRtl();
                boolean atEnd = listItem.sideIconAtEnd;


                // The side icon goes on the right for RTL without atEnd, or LTR with atEnd, so
                // sideIconAtEnd means the layout's end side. For example, LTR with atEnd set puts
                // it at index 2. Each placement is skipped if the icon is already there.
                if (((isRtl) && (!atEnd)) || ((!Localization.isLayoutRtl()) && (atEnd))) {
                    if ((drawables[0] != null) || (drawables[2] != endDrawable)) {
                        holder.getNameView().setCompoundDrawablesWithIntrinsicBounds(null, null, endDrawable, null);
                    }
                } else if ((drawables[0] != endDrawable) || (drawables[2] != null)) {
                    holder.getNameView().setCompoundDrawablesWithIntrinsicBounds(endDrawable, null, null, null);
                }


            } else if ((drawables[0] != null) || (drawables[2] != null)) {
                holder.getNameView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            // Only limits above 1 are applied, so 1 or less leaves whatever limit the view already
            // had. getMaxLines exists only from Jelly Bean, so on older versions the limit is set
            // on every rebind.
            if ((listItem.maxLines > 1) && ((!ApiLevel.isJellyBean()) || (holder.getNameView().getMaxLines() != listItem.maxLines))) {
                holder.getNameView().setMaxLines(listItem.maxLines);
            }
        }
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }
}
