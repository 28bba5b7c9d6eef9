/*
 * Draws a ruler of evenly spaced ticks from minValue to maxValue and lets the user pick one by
 * touch or with the left and right keys. onSizeChanged fills the parallel tick arrays that onDraw
 * and onTouchEvent read, so it must run before either of them. Changes made by touch or key are
 * reported to the listener.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import libs.ColorResolver;
import libs.Dimens;
import libs.RulerChangeListener;

public class MiRulerBar extends View {
    public float minValue = 0.5f; // 최소값
    public float maxValue = 2.0f; // 최대값
    public float stepValue = 0.1f; // 눈금 간격
    public float currentValue = 1.0f; // 현재 선택된 값
    public float stepWidth;

    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public int segments;
    /**
     * xPositions[i] and tickValues[i] describe the same tick, and both hold segments + 1 entries,
     * one per tick.
     */
    public float[] xPositions;
    public float[] tickValues;
    public String format = "%.1f";

    public RulerChangeListener listener;

    public MiRulerBar(Context context) {
        this(context, null);
    }

    public MiRulerBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(Dimens.padding2);
        selectPaint.setColor(Color.RED);
        selectPaint.setStrokeWidth(Dimens.padding4);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Dimens.secondaryTextSize);
        textPaint.setTypeface(ColorResolver.monoTypeface);
    }

    public float getValue() {
        return currentValue;
    }

    public void setFormat(String str) {
        this.format = str;
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
    }

    public void setOnRulerChangeListener(RulerChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectColor(int color) {
        selectPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    /**
     * Returns early when the value is unchanged and caps it at maxValue. It does not notify the
     * listener; onKeyDown does that itself after calling it.
     */
    public void setValue(float value) {
        if (value == this.currentValue) return;
        this.currentValue = Math.min(maxValue, value);
        invalidate();
    }

    /**
     * Scratch state for the tick being drawn, overwritten on each pass of the loop in onDraw.
     */
    public float currentX;
    public float tickValue;
    public float top;
    public float bottom;
    public float tickLength;
    public boolean major;
    public boolean selected;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 가로줄(눈금선)
        canvas.drawLine(getPaddingLeft(), top, xPositions[xPositions.length - 1], top, linePaint);

        // 눈금 표시 (0.1 간격)
        for (int i = 0; i < xPositions.length; i++) {
            currentX = xPositions[i];
            tickValue = tickValues[i];
            // A tick is major at either end, or when ten times its value is a multiple of five,
            // which is every 0.5. For example, 1.5 gives 15 % 5 = 0. Major ticks reach 60% of the
            // bar height and the others 30%.
            major = tickValue == minValue || tickValue == maxValue || (Math.abs(tickValue * 10) % 5 < 0.01f);
            tickLength = (bottom - top) * (major ? 0.6f : 0.3f);
            // A 0.01 tolerance is used because tick values come from float arithmetic.
            selected = Math.abs(tickValue - currentValue) < 0.01f;

            canvas.drawLine(currentX, top, currentX, top + tickLength, selected ? selectPaint : linePaint);

            // 눈금 아래에 수치값 표시
            if (major || selected) {
                // Selected minor ticks get a label in the smaller tertiary size. Every label's
                // baseline sits one text height below the end of its tick.
                textPaint.setTextSize(major ? Dimens.secondaryTextSize : Dimens.tertiaryTextSize);
                canvas.drawText(String.format(format, tickValue), currentX, top + tickLength + textPaint.getTextSize(), textPaint);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key moves the value by one stepValue, held within minValue and maxValue. The
        // listener is told the value even when it is already at the limit and did not change.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setValue(Math.min(maxValue, currentValue + stepValue));
                if (listener != null)
                    listener.onRulerChanged(currentValue);

                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                setValue(Math.max(minValue, currentValue - stepValue));
                if (listener != null)
                    listener.onRulerChanged(currentValue);

                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is the text size / 0.6, plus one more text size, plus the vertical
        // padding. A 30 px text gives 50 + 30 = 80 px plus padding. The width always takes the
        // spec size.
        int height = (int) ((textPaint.getTextSize() / 0.6f) + getPaddingTop() + getPaddingBottom() + textPaint.getTextSize());
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The padding on each side is half the width of the formatted maxValue label, so labels
        // centred on the end ticks stay inside the view.
        int half = (int) (textPaint.measureText(String.format(format, maxValue)) / 2);
        setPadding(half, getPaddingTop(), half, getPaddingBottom());

        // With the defaults, (2.0 - 0.5) / 0.1 rounds to 15 segments and 16 ticks. With a 40 px
        // wide label (20 px padding per side), a width of 400 gives stepWidth = 360 / 15 = 24.
        segments = Math.round((maxValue - minValue) / stepValue);
        stepWidth = (segments <= 0) ? 0 : (w - getPaddingLeft() - getPaddingRight()) / (float) segments;

        xPositions = new float[segments + 1];
        tickValues = new float[segments + 1];
        for (int i = 0; i <= segments; i++) {
            xPositions[i] = getPaddingLeft() + stepWidth * i;
            tickValues[i] = minValue + stepValue * i;
        }

        top = getPaddingTop();
        bottom = getHeight() - getPaddingBottom();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Down and move both snap to the tick nearest the touch x. On a tie the lower index wins,
        // because the comparison is strict. The value is set directly rather than through
        // setValue, and the listener is called on every such event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float touchX = event.getX();

                // 터치 위치에서 가장 가까운 눈금 찾기
                float nearestX = xPositions[0];
                int index = 0;
                for (int i = 0; i < xPositions.length; i++)
                    if (Math.abs(xPositions[i] - touchX) < Math.abs(nearestX - touchX)) {
                        nearestX = xPositions[i];
                        index = i;
                    }

                currentValue = tickValues[index];
                invalidate();
                if (listener != null)
                    listener.onRulerChanged(currentValue);

                return true;
        }

        // Returning true for all actions keeps the whole gesture coming to this view.
        return true;
    }
}
