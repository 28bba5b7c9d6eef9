package libs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws a line of text into a bitmap of its own, as a placeholder for a page that can't be
 * shown.
 */
public final class TextBitmaps {

    private TextBitmaps() {
    }

    /**
     * text in textColor, size sp, centred on a background of backgroundColor with a margin of
     * one text height all round.
     */
    public static Bitmap create(String text, int backgroundColor, int textColor, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(size * Resources.getSystem().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        String line = text == null ? "" : text;
        Rect bounds = new Rect();
        paint.getTextBounds(line, 0, line.length(), bounds);
        int margin = Math.max(1, bounds.height());
        int width = Math.max(1, bounds.width() + margin * 2);
        int height = Math.max(1, bounds.height() + margin * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawText(line, width / 2f, height / 2f - bounds.exactCenterY(), paint);
        return bitmap;
    }
}
