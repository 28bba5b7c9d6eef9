/*
 * Draws a font preview card by moving a shared y cursor down the view: a sample line, a metadata
 * line, a large "A" beside three rows of letters and digits in the chosen typeface, a label, and
 * an optional text Layout. Callers must set the public fields (textSize, unit, height, alphaOffset
 * and the strings) before the view is measured and drawn, because onMeasure and onDraw read them
 * directly.
 */
package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;

public final class FontSampleView extends View {
    public static final int ZERO = 0;
    public Typeface typeface;
    public final TextPaint primaryPaint;
    public final TextPaint secondaryPaint;
    public final int primaryColor, secondaryColor, margin;
    public int x, y, textSize, height, unit, alphaOffset;
    public long sizeBytes;
    public String label, sample, name, version, encoding, styleName, extra;
    public Layout layout;

    public FontSampleView(final Context context) {
        super(context, null);
        this.typeface = SkinManager.defaultTypeface;
        this.sample = "";
        this.secondaryColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
        this.primaryColor = SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000");
        this.margin = ScreenUtil.padding5;
        this.primaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.primaryPaint.setStrokeWidth(ZERO);
        this.secondaryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.secondaryPaint.setStrokeWidth(ZERO);
        this.secondaryPaint.setTypeface(this.typeface);
        this.secondaryPaint.setColor(this.secondaryColor);
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // x and y are reset on every draw because later steps add to y. For example, with textSize
        // 30 and margin 5, the sample baseline is at y 35.
        x = margin * 2;
        y = textSize + margin;
        Paint paint = this.primaryPaint;
        Typeface typeface = SkinManager.defaultTypeface;
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(primaryColor);
        canvas.drawText(sample, x, y, paint);

        // Integer division: textSize 30 gives 20, so the metadata baseline moves to 35 + 5 + 20 =
        // 60.
        y += margin + (textSize * 2 / 3);
        paint.setTextSize((textSize * 2 / 3));
        paint.setColor(secondaryColor);
        canvas.drawText(name + " " + version + "  " + styleName + "   " + encoding + "   " + ScreenUtil.formatBytes(sizeBytes, false), x, y, paint);

        y += unit + margin;
        // The chosen typeface is used only from here on; the two lines above always use the
        // default one.
        paint.setTypeface(this.typeface);
        paint.setTextSize(unit * 4.4f);
        paint.setColor(primaryColor);
        // The baseline is placed below the current row by padding plus half the letter's 4.4-unit
        // size, so the letter reaches down beside the following rows, which alphaOffset shifts
        // right.
        canvas.drawText("A", x + ScreenUtil.padding5, y + (ScreenUtil.padding5 + ScreenUtil.tinyPadding) + ((unit * 4.4f) / 2), paint);
        paint.setTextSize(unit);

        canvas.drawText("abcdefghijklmnopqrstuvwxyz", x + alphaOffset, y, paint);

        y += unit + margin;
        canvas.drawText("ABCDEFGHIJKLMNOPQRSTUVWXYZ", x + alphaOffset, y, paint);

        y += unit + margin;
        canvas.drawText("0123456789 (?#$)[&|%]+,-/;=.*'^\"", x + alphaOffset, y, paint);

        // The cast truncates: unit 10 gives 13.
        paint.setTextSize((int) (unit * 1.3f));
        y += unit + ScreenUtil.padding2 + margin;
        canvas.drawText(label, x, y, paint);
        if (layout != null) {
            y += margin;
            // save and restore keep this translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(ScreenUtil.padding10, y);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The height comes from the height field, not from the spec, so that field must be set
        // before layout.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), this.height);
    }

    public void setTypeFace(final Typeface typeface) {
        this.typeface = typeface;
        switch (typeface.getStyle()) {
            case Typeface.NORMAL:
                styleName = "NORMAL";
                break;
            case Typeface.BOLD: styleName = "BOLD"; break;
            case Typeface.ITALIC: styleName = "ITALIC"; break;
            case Typeface.BOLD_ITALIC: styleName = "BOLD_ITALIC"; break;
        }
    }
}
