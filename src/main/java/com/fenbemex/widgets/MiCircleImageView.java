/*
 * Image view that draws its picture clipped to a rounded shape and can act as a checkable item for
 * accessibility. setImageDrawable turns the drawable into a bitmap shader on the paint, and
 * onSizeChanged records the view bounds. onDraw fits the bitmap into those bounds and fills a
 * rounded rectangle with it. When SkinManager.thumbRadius is not positive, no shader exists, the
 * shader is disabled or a placeholder shows, plain ImageView drawing is used instead.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import libs.AppLog;
import libs.ImageUtils;
import libs.MethodCache;
import libs.ResHelper;
import libs.SkinManager;
import libs.StringResourceIds;
import libs.StringUtils2;

public class MiCircleImageView extends ImageView implements Checkable {
	/**
	 * Set only by onSizeChanged; the shader is fitted into this area and the rounded rectangle
	 * fills it.
	 */
	public RectF bounds;
	public boolean checked;
	/**
	 * Turns true on the first setChecked and stays true, switching getContentDescription to the
	 * checked and unchecked strings.
	 */
	public boolean useCheckedDescription;
	public BitmapShader shader;
	/**
	 * Bitmap size from the last successful setImageDrawable; onDraw uses it to scale the shader.
	 */
	public int imageWidth;
	private int imageHeight;
	public final Paint paint;
	public final String checkedDescription;
	public final String uncheckedDescription;
	public boolean shaderEnabled = true;
	/**
	 * Set while the image is the row's type icon standing in for a thumbnail still to come; the
	 * icon is then drawn as it is, not cut to the thumbnail shape.
	 */
	public boolean showPlaceholder;
	public final Matrix matrix = new Matrix();

	public MiCircleImageView(Context context) {
		this(context, null);
	}

	public MiCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.checkedDescription = ResHelper.getString(StringResourceIds.checked);
		this.uncheckedDescription = ResHelper.getString(StringResourceIds.unchecked);
		// Keeps onDraw called for this view.
		setWillNotDraw(false);
		// Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded edges.
		this.paint = new Paint(1);
	}

	@Override
	public CharSequence getContentDescription() {
		if (this.useCheckedDescription) {
			return this.checked ? this.checkedDescription
					: this.uncheckedDescription;
		}
		return super.getContentDescription();
	}

	@Override
	public final boolean isChecked() {
		return this.checked;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		float rr;
		try {
			if (!(SkinManager.thumbRadius > 0.0F)) {
				super.onDraw(canvas);
				return;
			}
			final Shader shaderCache = this.shader;
			// Each of these cases uses normal drawing, which shows the drawable unclipped.
			if (shaderCache == null || !this.shaderEnabled || this.showPlaceholder) {
				super.onDraw(canvas);
				return;
			}
			final Matrix matrix = this.matrix;
			final int dim = this.imageWidth;
			final RectF bounds = this.bounds;
			final int typeCapacity = ImageUtils.alphaLimit;
			final float cx = bounds.left;
			final float cy = bounds.top;
			final float w = bounds.width();
			final float h = bounds.height();
			final int alpha = 1;
			// imageWidth and imageHeight are the width and height of the bitmap to fit into the
			// view bounds.
			final Matrix scaled = ImageUtils.fitMatrix(matrix, dim, this.imageHeight, cx,
					cy, w, h, alpha);
			// The matrix is refitted to the current bounds on every draw, so a resize or a new
			// bitmap needs no extra step.
			shaderCache.setLocalMatrix(scaled);
			rr = SkinManager.thumbRadius;
		} catch (Throwable _ex) {
			 return;
		}
		try {
			// A positive radius draws a rounded square, otherwise a circle
			if (rr > 0.0F) {
				// The radius is a fraction of the width: a thumbRadius of 0.25 on an 80 px view
				// gives 20 px corners, and 0.5 on a square view gives a full circle.
				final float r = rr * this.bounds.width();
				canvas.drawRoundRect(this.bounds, r, r, this.paint);
			} else {
				float r2 = (float) getWidth() / 2.0F;
				canvas.drawCircle(r2, r2, r2, this.paint);
			}
		} catch (Throwable _2) {
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.bounds = new RectF(0.0F, 0.0F, w, h);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		this.useCheckedDescription = true;
		// Only level 0 is raised to 1, so a level set elsewhere is kept.
		if (MethodCache.getImportantForAccessibility(this) == 0) {
			MethodCache.setImportantForAccessibility(this, 1);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		final Paint paint = this.paint;
		// The base call comes first, so the ImageView holds the drawable for the fallback drawing
		// even when no shader is built.
		super.setImageDrawable(drawable);
		final Bitmap bitmap;
		// The shader is built only when rounding is on, the shader is enabled, no placeholder
		// shows and a drawable is present; otherwise it is cleared so onDraw falls back.
		if (SkinManager.thumbRadius > 0.0F && this.shaderEnabled && !this.showPlaceholder && drawable != null) {
			try {
				// The bitmap size is read here, ahead of onDraw's fitMatrix call.
				bitmap = ImageUtils.toBitmap(drawable, 0, 0);
				if (bitmap != null && !bitmap.isRecycled()) {
					this.imageWidth = bitmap.getWidth();
					this.imageHeight = bitmap.getHeight();
					this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					paint.setShader(this.shader);
					// The paint draws the bitmap itself, so the drawable's colour filter has to be
					// copied onto it.
					ColorFilter colorFilter = SkinManager.getColorFilterOf(drawable);
					paint.setColorFilter(colorFilter);
				} else {
					this.shader = null;
				}
			} catch (Throwable t) {
				this.shader = null;
				AppLog.errorTagged("CIMG", StringUtils2.stackTraceOf(t));
			}
		} else {
			// The flags are read only here, so after showPlaceholder or shaderEnabled change,
			// clipping resumes only with the next setImageDrawable.
			this.shader = null;
		}
	}

	@Override
	public final void toggle() {
		// Goes through setChecked, so toggling also switches on the checked descriptions.
		this.setChecked(this.checked ^ true);
	}
}
