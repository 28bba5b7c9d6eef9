/*
 * Text view styled as a skinned dialog button, with its text colours and pressed-state background
 * taken from SkinManager.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import libs.DrawableIds;
import libs.SkinManager;
import libs.ViewUtils;

public class MiButton extends TextView {
	public MiButton(Context context) {
		this(context, null);
	}

	public MiButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Colours and background are cached in static SkinManager fields. Only a button built
		// while a field is null creates that field's value; later buttons reuse it.
		ColorStateList cachedStates = SkinManager.buttonTextColors;
		if (cachedStates == null) {
			int mainColor = SkinManager.getColorValue("TEXT_BUTTON", "#000000");
			int secondaryColor = SkinManager.getColorValue("TEXT_BUTTON_INVERSE", "#000000");
			// The main colour fills the first state and the inverse colour the other four; both
			// fall back to #000000 when the skin has no value.
			cachedStates = SkinManager.createColorStateList(mainColor, secondaryColor,
					secondaryColor, secondaryColor, secondaryColor);
			SkinManager.buttonTextColors = cachedStates;
		}
		setTextColor(cachedStates);
		StateListDrawable cached = SkinManager.buttonBackground;
		if (cached == null) {
			Drawable normal = SkinManager.getDrawable(
					DrawableIds.btn_dialog, false, false);
			Drawable pressed = SkinManager.getDrawable(
					DrawableIds.btn_dialog_pressed, true, false);
			cached = SkinManager.createStateDrawable(normal, pressed,
					null, null, true);
			SkinManager.buttonBackground = cached;
		}
		// The button receives the result of copyDrawable on the cached drawable, not the cached
		// object itself.
		Drawable bg = SkinManager.copyDrawable(cached);
		ViewUtils.setBackground(this, bg);
	}
}
