/*
 * Caches the child views of one list row. Each view is looked up on its first request and styled
 * once with SkinManager colours and fonts and Dimens sizes, and later calls return the same
 * instance. The image and edit views are resized to a square of imageSize when it is positive. Of
 * the loading callbacks only onBitmapLoaded acts, posting a UiActionTask to the image view; the
 * others are empty, and getThumbM reports 1.
 */
package libs;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenbemex.widgets.MiCircleImageView;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiTextView;

import java.io.InputStream;

public final class ListItemHolder implements ListItemView {

    public MiCircleImageView imageView = null;
    public MiTextView nameView = null;
    public MiTextView infoView = null;
    public MiImageView editView = null;

    public final android.view.View view;
    public final boolean singleLine;
    public final int imageSize;
    /**
     * Read from Dimens when the holder is built and used as the gap between the name text and its
     * compound drawables.
     */
    public final int iconPadding = Dimens.padding5;
    public final boolean highlighted;

    /**
     * Starts at -1; getLastId returns it as it stands.
     */
    public long lastId = -1;

    public ListItemHolder(android.view.View view, boolean singleLine, int imageSize, boolean highlighted) {
        super();
        this.view = view;
        this.singleLine = singleLine;
        this.imageSize = imageSize;
        this.highlighted = highlighted;
    }

    @Override
    public long getLastId() {
        return lastId;
    }

    @Override
    public void invalidateView(boolean post) {
        // postInvalidate is the variant usable off the UI thread, while invalidate needs the
        // caller on it.
        if (post) {
            getImageView().postInvalidate();
        } else {
            getImageView().invalidate();
        }
    }

    @Override
    public void setLoading(boolean b) {
    }

    @Override
    public void setSize(long size) {
    }

    @Override
    public void setThumb(Drawable thumb, boolean scale) {
    }

    @Override
    public void setStream(InputStream is) {
    }

    @Override
    public float getThumbM() {
        return 1;
    }

    @Override
    public void onBitmapLoaded(boolean success, Bitmap bitmap, boolean fromCache, boolean scale, boolean isOpened) {
        // Posting runs the task on the image view's UI thread, so this callback may arrive on any
        // thread. The holder, the bitmap and the code 13 are passed as they are.
        getImageView().post(new UiActionTask(this, bitmap, (byte) 13));
    }

    @Override
    public android.view.View getView() {
        return view;
    }
 public MiImageView getEditView() {
        // Set up once: the skin's edit drawable is applied and the view made visible only on the
        // first call.
        if (editView == null) {
        	
                editView = (MiImageView) view.findViewById(ResourceIds2.file_edit);
            
        	
            ViewUtils.applyDrawable(editView, SkinManager.getEditDrawable());
            editView.setVisibility(android.view.View.VISIBLE);
            if (imageSize > 0) {
                // Only RelativeLayout and LinearLayout parameters are replaced, and other types
                // are left unchanged. The new parameters carry just the square size, so the old
                // margins and layout rules are dropped.
                android.view.ViewGroup.LayoutParams rl = editView.getLayoutParams() instanceof RelativeLayout.LayoutParams ? new RelativeLayout.LayoutParams(
                        imageSize, imageSize)
                        : editView.getLayoutParams() instanceof LinearLayout.LayoutParams ? new LinearLayout.LayoutParams(
                        imageSize, imageSize) : null;
                if (rl != null) {
                   
                        editView.setLayoutParams(rl);
                    
                }
            }
        }

        return editView;
    }

    /** Same as {@link #getImageView}. */
    public MiCircleImageView getIconView() { return getImageView(); }

    public MiCircleImageView getImageView() {
        if (imageView == null) {
            // Same square sizing as the edit view; without a positive imageSize the layout's own
            // size stays.
            imageView = (MiCircleImageView) view.findViewById(ResourceIds2.file_image);
            if (imageSize > 0) {
                android.view.ViewGroup.LayoutParams rl = imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams ? new RelativeLayout.LayoutParams(
                        imageSize, imageSize)
                        : imageView.getLayoutParams() instanceof LinearLayout.LayoutParams ? new LinearLayout.LayoutParams(
                        imageSize, imageSize) : null;
                if (rl != null) {
                    
                        imageView.setLayoutParams(rl);
                    
                }
            }
        }

        return imageView;
    }

    public MiTextView getInfoView() {
        if (infoView == null) {
            infoView = (MiTextView) view.findViewById(ResourceIds2.file_info);
            // The colour list lives in a SkinManager static field, so the first holder builds it
            // and every later row shares it.
            if (SkinManager.popupSecondaryColors == null) {
                final int color = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
                final int inverse = SkinManager.getColorValue("TEXT_POPUP_SECONDARY_INVERSE", "#000000");
                SkinManager.popupSecondaryColors = SkinManager.createColorStateList(color, inverse, inverse, inverse, inverse);
            }
            infoView.setTextColor(SkinManager.popupSecondaryColors);
            infoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.secondaryTextSize);
            // Single-line rows show one line of info, others up to 50.
            infoView.setMaxLines(singleLine ? 1 : 50);
            infoView.setTypeface(SkinManager.secondaryFont);
            infoView.setSelected(false);
        }

        return infoView;
    }

    public MiTextView getNameView() {
        if (nameView == null) {
            nameView = (MiTextView) view.findViewById(ResourceIds2.file_name);
            nameView.setCompoundDrawablePadding(iconPadding);
            if (SkinManager.popupPrimaryColors == null) {
                final int color = SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000");
                final int inverse = SkinManager.getColorValue("TEXT_POPUP_PRIMARY_INVERSE", "#000000");
                SkinManager.popupPrimaryColors = SkinManager.createColorStateList(color, inverse, inverse, inverse, inverse);
            }
            nameView.setTextColor(SkinManager.popupPrimaryColors);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.primaryTextSize);
            nameView.setSelected(false);
            ViewUtils.setEllipsize(nameView, TextUtils.TruncateAt.MIDDLE);
            MethodCache.setLines(nameView, 1);
            // Highlighting shows as bold only when the popup font is the default typeface; with a
            // custom popup font, highlighted has no visible effect here.
            if (highlighted && SkinManager.popupFont == SkinManager.defaultTypeface) {
                nameView.setTypeface(SkinManager.boldTypeface);
            } else {
                nameView.setTypeface(SkinManager.popupFont);
            }
        }

        return nameView;
    }
}
