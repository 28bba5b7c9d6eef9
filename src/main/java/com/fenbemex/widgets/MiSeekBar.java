/*
 * Seek bar whose progress drawable, when replaced, takes over the bounds of the drawable it
 * replaces.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The Class MiSeekBar.
 */
public class MiSeekBar extends SeekBar {
    public MiSeekBar(Context context) {
        this(context, null);
    }

    public MiSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // The bounds are read before super swaps the drawable. When there was no drawable before,
        // the new one keeps whatever bounds super gives it.
        final Rect old = (getProgressDrawable() == null) ? null : getProgressDrawable().getBounds();
        super.setProgressDrawable(d);
        if (old != null) getProgressDrawable().setBounds(old);
    }
}
