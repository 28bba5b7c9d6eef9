/*
 * Draws and edits a color held as HSV inside a square at the left of the view, whose side is the
 * view height, with two columns of palette swatches to its right. Inside the square, a
 * hue/saturation disc bitmap built in onSizeChanged sits under a ring. The ring's left half
 * previews the current color and its right half is a brightness slider. onTouchEvent turns touches
 * into hsv changes or swatch picks, and every change goes through updateColor, which writes the
 * color into any selected swatch, redraws and reschedules repeatRunnable. onSizeChanged must run
 * before onDraw, since it creates the bitmap, radii, paths and matrix that drawing uses.
 */
package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.List;

public final class ColorWheelView extends View {
    /**
     * Whether move events edit the color; cleared after a swatch pick and set again by a press on
     * the wheel, a move or a release.
     */
    public boolean tracking = true;
    /**
     * Palette colors as Integer values, filled from the COLOR_PALETTE preference or from a
     * built-in list of eight.
     */
    public final ArrayList swatches = new ArrayList(8);
    /**
     * 1-based index of the swatch being edited; values below 1 mean none, so updateColor leaves
     * the palette alone.
     */
    public int selectedSwatch = -1;
    /**
     * Current color as hue in degrees, saturation and value each from 0 to 1; every edit goes
     * through this array.
     */
    public final float[] hsv = {0.0f, 0.0f, 0.0f};
    /**
     * Scratch array holding the current hue and saturation at full value, the bright end of the
     * brightness slider.
     */
    public final float[] hsvOpaque = new float[3];
    /**
     * Sweep colors for the brightness slider: opaque black, a slot overwritten each frame with the
     * full-value color, and opaque white.
     */
    public final int[] valueColors = {-16777216, 0, -1};
    /**
     * Grey whose value is set each frame to 1 minus the current value, so the indicator line
     * contrasts with the slider under it.
     */
    public final float[] shadeHsv = {0.0f, 0.0f, 1.0f};
    public int centerX;
    public int centerY;
    /**
     * Left edge of the swatch columns and the side of each swatch, both set in onSizeChanged;
     * onDraw and the touch hit test share this layout.
     */
    public int swatchStartX;
    public int swatchSize;
    public final Paint swatchPaint = new Paint();
    public final Paint knobPaint;
    public final Paint indicatorPaint;
    public final Paint pointerPaint;
    public final Paint bitmapPaint;
    public final Paint huePaint;
    public final Paint valuePaint;
    public final Path outerPath;
    public final Path huePath;
    public final Path pointerPath;
    public final RectF outerBounds;
    public final RectF innerBounds;
    public final RectF knobBounds;
    public SweepGradient hueGradient;
    /**
     * Turns the slider gradient by 270 degrees about the wheel center so that it starts at the top
     * rather than at the right.
     */
    public Matrix rotationMatrix;
    public Bitmap hueBitmap;
    public int padding;
    /**
     * Ring outer and inner radii and the disc radius, each smaller than the last, all set in
     * onSizeChanged.
     */
    public int outerRadius;
    public int innerRadius;
    public int hueRadius;
    public int touchX;
    public int touchY;
    public float hueRadians;
    public final Handler handler;
    public final DispatchTask repeatRunnable;
    public OnColorChangedListener colorChangedListener;

    public ColorWheelView(Context context) {
    super(context);
    this.handler = AppContext.getHandler();
    this.repeatRunnable = new DispatchTask(this, (byte) 7);
    this.swatchPaint.setStrokeWidth(2.0f);
    // A malformed palette entry makes Color.parseColor throw IllegalArgumentException, so
    // construction fails.
    String colorPalette = AppImpl.preferences.getString("COLOR_PALETTE", (String) null);
    List<String> colors =
        !StringUtils2.isEmpty(colorPalette) ? StringUtils2.splitNonEmpty(',', 0, 0, colorPalette) :
            StringUtils2.splitNonEmpty(',', 0, 0, "#000000,#ffffff,#fcad08,#d80b43,#a6b8b8,#fa805b,#5dd6f3,#555464");
    for (String color : colors) this.swatches.add(Color.parseColor(color));
    this.knobPaint = new Paint();
    this.knobPaint.setStyle(Paint.Style.STROKE);
    this.knobPaint.setStrokeWidth(2.0f);
    this.knobPaint.setARGB(128, 0, 0, 0);
    this.indicatorPaint = new Paint();
    this.indicatorPaint.setStyle(Paint.Style.STROKE);
    this.indicatorPaint.setStrokeWidth(2.0f);
    this.pointerPaint = new Paint();
    this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.bitmapPaint.setDither(true);
    this.huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.huePaint.setDither(true);
    this.valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.outerPath = new Path();
    this.huePath = new Path();
    this.pointerPath = new Path();
    this.outerBounds = new RectF();
    this.innerBounds = new RectF();
    this.knobBounds = new RectF();
    }
    public final void updateColor() {
    synchronized (this.swatches) {
    // Only indices 1 to size name a swatch; this write is why dragging after a swatch pick
    // recolors that swatch.
    if (this.selectedSwatch > 0 && this.selectedSwatch <= this.swatches.size())
    this.swatches.set(this.selectedSwatch - 1, Integer.valueOf(getColor()));
    }
    invalidate();
    if (this.colorChangedListener != null) {
    // Cancelling before reposting leaves at most one pending run, so a burst of changes less than
    // 30 ms apart ends in a single run.
    this.handler.removeCallbacks(this.repeatRunnable);
    this.handler.postDelayed(this.repeatRunnable, 30L);
    }
    }
    public void setOnColorChangedListener(OnColorChangedListener listener) { this.colorChangedListener = listener; }
    public void setColor(int color) { Color.colorToHSV(color, this.hsv); updateColor(); }
    public int getColor() { return Color.HSVToColor(this.hsv); }
    @Override
    public final void onDraw(Canvas canvas) {
    // The wheel is centred in a square of side getHeight(), so both coordinates use the height.
    this.centerX = this.getHeight() / 2;
    this.centerY = this.getHeight() / 2;
    // The bitmap is hueRadius*2 on each side, so this offset centres it; onSizeChanged must
    // already have created it.
    canvas.drawBitmap(this.hueBitmap, (float)(this.centerX - this.hueRadius), (float)(this.centerY - this.hueRadius), (Paint)null);
    int currentColor = Color.HSVToColor(this.hsv);
    this.valuePaint.setColor(currentColor);
    // outerPath is the left half of the ring, filled with the current color as a preview.
    canvas.drawPath(this.outerPath, this.valuePaint);
    float[] opaque = this.hsvOpaque;
    opaque[0] = this.hsv[0];
    opaque[1] = this.hsv[1];
    opaque[2] = 1.0F;
    int opaqueColor = Color.HSVToColor(opaque);
    int[] gradientColors = this.valueColors;
    // The middle stop is the current hue and saturation at full value; with black and white at the
    // ends and the 270 degree rotation, the right half-ring runs from black at the top to that
    // color at the bottom.
    gradientColors[1] = opaqueColor;
    this.hueGradient = new SweepGradient((float)this.centerX, (float)this.centerY, gradientColors, (float[])null);
    this.hueGradient.setLocalMatrix(this.rotationMatrix);
    this.huePaint.setShader(this.hueGradient);
    canvas.drawPath(this.huePath, this.huePaint);
    // knob position on the hue/saturation disc
    this.hueRadians = (float)Math.toRadians((double)this.hsv[0]);
    // The negated cosine and sine undo the 180 degrees that onTouchEvent adds to the touch angle:
    // hue 180 with saturation 1 puts the knob hueRadius to the right of center, where that touch
    // was made.
    int knobX = (int)(-Math.cos((double)this.hueRadians) * (double)this.hsv[1] * (double)this.hueRadius) + this.centerX;
    int knobY = (int)(-Math.sin((double)this.hueRadians) * (double)this.hsv[1] * (double)this.hueRadius) + this.centerY;
    // The knob diameter is 7.5% of the disc radius, e.g. 15 px for a radius of 200.
    float knobSize = (float)this.hueRadius * 0.075F;
    float halfKnob = knobSize / 2.0F;
    float knobLeft = (float)((int)((float)knobX - halfKnob));
    float knobTop = (float)((int)((float)knobY - halfKnob));
    this.knobBounds.set(knobLeft, knobTop, knobLeft + knobSize, knobSize + knobTop);
    canvas.drawOval(this.knobBounds, this.knobPaint);
    float[] shade = this.shadeHsv;
    // Value 0.8 gives a grey of value 0.2, so the line is dark on the bright end of the slider and
    // light on the dark end.
    shade[2] = 1.0F - this.hsv[2];
    int shadeColor = Color.HSVToColor(shade);
    this.indicatorPaint.setColor(shadeColor);
    // Maps value 0..1 onto angles -π/2..π/2: 0 at the top, 0.5 at the right and 1 at the bottom,
    // matching the slider gradient.
    double valueAngle = (double)(this.hsv[2] - 0.5F) * 3.141592653589793D;
    float cos = (float)Math.cos(valueAngle);
    float sin = (float)Math.sin(valueAngle);
    canvas.drawLine((float)this.centerX + (float)this.innerRadius * cos, (float)this.centerY + (float)this.innerRadius * sin, (float)this.centerX + (float)this.outerRadius * cos, (float)this.centerY + (float)this.outerRadius * sin, this.indicatorPaint);
    // The pointer triangle sits in the padding outside the ring, so it is skipped when the padding
    // is zero.
    if (this.padding > 0) {
    int pointerCenterX = this.getHeight() / 2;
    int pointerCenterY = this.getHeight() / 2;
    double pointerAngle = (double)(this.hsv[2] - 0.5F) * 3.141592653589793D;
    // the pointer spreads 0.0327 rad to either side of the value angle
    double upperAngle = pointerAngle + 0.032724923474893676D;
    // The apex lies on the ring's outer edge and the two base corners lie padding further out,
    // which gives a small wedge pointing inward at the value angle.
    double baseX = Math.cos(pointerAngle) * (double)this.outerRadius;
    double baseY = Math.sin(pointerAngle) * (double)this.outerRadius;
    double lowerAngle = pointerAngle - 0.032724923474893676D;
    double upperX = Math.cos(upperAngle) * (double)(this.outerRadius + this.padding);
    double upperY = Math.sin(upperAngle) * (double)(this.outerRadius + this.padding);
    double lowerX = (double)(this.outerRadius + this.padding) * Math.cos(lowerAngle);
    double lowerY = (double)(this.outerRadius + this.padding) * Math.sin(lowerAngle);
    this.pointerPath.reset();
    float startX = (float)baseX + (float)pointerCenterX;
    float startY = (float)baseY + (float)pointerCenterY;
    this.pointerPath.moveTo(startX, startY);
    this.pointerPath.lineTo((float)upperX + (float)pointerCenterX, (float)upperY + (float)pointerCenterY);
    this.pointerPath.lineTo((float)lowerX + (float)pointerCenterX, (float)lowerY + (float)pointerCenterY);
    this.pointerPath.lineTo(startX, startY);
    int pointerColor = Color.HSVToColor(this.hsv);
    this.pointerPaint.setColor(pointerColor);
    // Filled with the current color, then outlined in opaque black with round joins.
    this.pointerPaint.setStyle(Paint.Style.FILL);
    canvas.drawPath(this.pointerPath, this.pointerPaint);
    this.pointerPaint.setStyle(Paint.Style.STROKE);
    this.pointerPaint.setStrokeJoin(Paint.Join.ROUND);
    this.pointerPaint.setColor(-16777216);
    canvas.drawPath(this.pointerPath, this.pointerPaint);
    }
    // Two swatches per row; column and row steps are twice the swatch side, which leaves a gap one
    // swatch wide.
    int swatchX = this.swatchStartX;
    int swatchY = ScreenUtil.padding5;
    int index = 0;
        for (Object swatch : this.swatches) {
            int swatchColor = (Integer) swatch;
            this.swatchPaint.setStyle(Paint.Style.FILL);
            this.swatchPaint.setColor(swatchColor);
            canvas.drawRect((float) swatchX, (float) swatchY, (float) (swatchX + this.swatchSize), (float) (swatchY + this.swatchSize), this.swatchPaint);
            // selectedSwatch is 1-based, hence the minus one; the outline uses the skin's
            // TEXT_POPUP_PRIMARY color with "#000000" as its default.
            if (index == this.selectedSwatch - 1) {
                this.swatchPaint.setStyle(Paint.Style.STROKE);
                this.swatchPaint.setColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
                canvas.drawRect((float) swatchX, (float) swatchY, (float) (swatchX + this.swatchSize), (float) (swatchY + this.swatchSize), this.swatchPaint);
            }
            index += 1;
            // swatches are laid out two per row
            if (index % 2 == 0) {
                swatchX = this.swatchStartX;
                swatchY += this.swatchSize * 2;
            } else {
                swatchX += this.swatchSize * 2;
            }
        }

    }
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    int center = h / 2;
    padding = ScreenUtil.padding5;
    int stroke = ScreenUtil.padding10;
    // With h 400, padding5 5 and padding10 10: center 200, outer radius 195, inner radius 185,
    // disc radius 175, and a 350 px square bitmap.
    outerRadius = center - padding;
    innerRadius = outerRadius - stroke;
    hueRadius = innerRadius - ScreenUtil.padding10;
    outerBounds.set((float)(center - outerRadius), (float)(center - outerRadius), (float)(center + outerRadius), (float)(center + outerRadius));
    innerBounds.set((float)(center - innerRadius), (float)(center - innerRadius), (float)(center + innerRadius), (float)(center + innerRadius));
    int bitmapWidth = hueRadius * 2;
    int bitmapHeight = hueRadius * 2;
    Bitmap wheelBitmap = ImageUtils.createBitmapSafe(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    int[] colors = new int[13];
    float[] hsv = new float[]{0.0f, 1.0f, 1.0f};
    // Thirteen stops 30 degrees apart start with hue 180 at the right and go clockwise, and the
    // last repeats the first to close the sweep; this matches hue = touch angle + 180 in
    // onTouchEvent.
    for (int index = 0; index < 13; ++index) {
      hsv[0] = (float) ((index * 30 + 180) % 360);
      colors[index] = Color.HSVToColor(hsv);
    }
    colors[12] = colors[0];
    SweepGradient sweep = new SweepGradient(bitmapWidth / 2.0f, bitmapHeight / 2.0f, colors, null);
    // Opaque white at the center fades to transparent white at the rim and is drawn over the hues,
    // so saturation rises from 0 at the center to 1 at the edge.
    RadialGradient radial = new RadialGradient(bitmapWidth / 2.0f, bitmapHeight / 2.0f, hueRadius, -1, 16777215, Shader.TileMode.CLAMP);
    ComposeShader compose = new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER);
    bitmapPaint.setShader(compose);
    Canvas bmCanvas = new Canvas(wheelBitmap);
    bmCanvas.drawCircle(bitmapWidth / 2.0f, bitmapHeight / 2.0f, hueRadius, bitmapPaint);
    hueBitmap = wheelBitmap;
    rotationMatrix = new Matrix();
    rotationMatrix.preRotate(270.0F, (float) h / 2.0F, (float) h / 2.0F);
    outerPath.reset();
    huePath.reset();
    // Angles run clockwise from the right, with 270 at the top: outerPath goes along the outer arc
    // anticlockwise through the left to the bottom and back along the inner arc, closing the left
    // half-ring; huePath does the same on the right.
    outerPath.arcTo(outerBounds, 270.0F, -180.0F);
    outerPath.arcTo(innerBounds, 90.0F, 180.0F);
    huePath.arcTo(outerBounds, 270.0F, 180.0F);
    huePath.arcTo(innerBounds, 90.0F, -180.0F);
        // Seven sides fit into the height less padding10, enough for four rows at a pitch of two
        // sides; e.g. h 400 gives 55, and with w 600 the columns start at x 433 and 543.
        swatchSize = (h - ScreenUtil.padding10) / 7;
        swatchStartX = w - (swatchSize * 3) - 2;

    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    this.touchX = (int)event.getX();
    this.touchY = (int)event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // check swatches
        if (this.touchX > this.getHeight()) {
          int swatchX = this.swatchStartX;
          int swatchY = ScreenUtil.padding5;
          int index = 0;
          java.util.Iterator iterator = this.swatches.iterator();
          int pickedColor;
          while (true) {
            if (iterator.hasNext()) {
              java.lang.Object item = iterator.next();
              pickedColor = (Integer) item;
              Rect bounds = new Rect(swatchX, swatchY, swatchX + this.swatchSize, swatchY + this.swatchSize);
              if (bounds.contains(this.touchX, this.touchY)) {
                // A hit selects that swatch (1-based) for editing; a miss keeps the previous
                // selection.
                this.selectedSwatch = index + 1;
                break;
              }
              index += 1;
              if (index % 2 == 0) {
                swatchX = this.swatchStartX;
                swatchY += this.swatchSize * 2;
                continue;
              }

              swatchX += this.swatchSize * 2;
              continue;
            }

            // 1001 marks that no swatch was hit
            pickedColor = 1001;
            break;
          }

          if (pickedColor != 1001) {
            this.setColor(pickedColor);
            // Clearing tracking stops move events from editing the color during this gesture.
            this.tracking = false;
          }

          // Returning false from a press leaves the rest of the gesture unhandled by this view.
          return false;
        }

        // No break here: a press on the wheel falls through to the move case, so it sets the color
        // at once.
        this.tracking = true;
      }

      case MotionEvent.ACTION_MOVE: {
        if (this.tracking) {
          int dx = this.touchX - this.getHeight() / 2;
          int dy = this.touchY - this.getHeight() / 2;
          double distance = Math.sqrt((double)(dy * dy + dx * dx));
          // Inside the disc, the angle sets hue and the distance sets saturation; e.g. a touch
          // straight above the center at half the radius gives atan2 -90, so hue 90 and saturation
          // 0.5.
          if (distance <= (double) this.hueRadius) {
          this.hsv[0] = (float)(Math.toDegrees(Math.atan2((double)dy, (double)dx)) + 180.0D);
          this.hsv[1] = Math.max(0.0F, Math.min(1.0F, (float)(distance / (double)this.hueRadius)));
          this.updateColor();
          } else if (this.touchX >= this.getHeight() / 2 && distance >= (double)this.innerRadius) {
          this.hsv[2] = (float)Math.max(0.0D, Math.min(1.0D, Math.atan2((double)dy, (double)dx) / 3.141592653589793D + 0.5D));
          this.updateColor();
          }
          return true;
        }

        this.tracking = true;
        return super.onTouchEvent(event);
      }
      case MotionEvent.ACTION_UP: {
        // Release re-arms tracking for the next gesture.
        this.tracking = true;
        return super.onTouchEvent(event);
      }
      default: {
        return super.onTouchEvent(event);
      }
    }
  }

}
