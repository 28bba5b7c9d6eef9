/*
 * Holds the drawing state used while rendering SVG: separate fill and stroke Paints, two optional
 * rectangles, a style set, render attributes and a holder. The no-argument constructor builds
 * default paints and fresh members. The copy constructor builds new Paint, rectangle, style and
 * holder objects from the source's and clones its attributes, so that the new state does not share
 * these objects with its source.
 */
package libs;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

public final class SvgRenderState {
   public SvgRect primaryRect;
   public SvgRect secondaryRect;
   public boolean active;
   public final StyleSet style;
   public final RenderAttributes attributes;
   public final MultiTypeHolder holder;
   public boolean fillEnabled;
   public boolean strokeEnabled;
   public final Paint fillPaint;
   public final Paint strokePaint;


   public SvgRenderState() {
      Paint fill = new Paint();
      this.fillPaint = fill;
      // anti-alias, linear text and subpixel text
      fill.setFlags(193);
      // When hinting is turned off for the renderer, both paints set it to 0, which is
      // Paint.HINTING_OFF.
      if(SvgCanvasRenderer.disableHinting) {
         this.fillPaint.setHinting(0);
      }

      // fillEnabled and strokeEnabled stay false here; only the copy constructor sets them.
      this.fillPaint.setStyle(Paint.Style.FILL);
      Typeface typeface = SkinManager.defaultTypeface;
      this.fillPaint.setTypeface(typeface);
      Paint stroke = new Paint();
      this.strokePaint = stroke;
      // The stroke paint gets the same flags and typeface as the fill paint; only its style
      // differs.
      this.strokePaint.setFlags(193);
      if(SvgCanvasRenderer.disableHinting) {
         this.strokePaint.setHinting(0);
      }

      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setTypeface(typeface);
      StyleSet style = new StyleSet();
      this.style = style;
      MultiTypeHolder holder = new MultiTypeHolder((byte)6);
      this.holder = holder;
      RenderAttributes attributes = RenderAttributes.create();
      this.attributes = attributes;
   }

   public SvgRenderState(SvgRenderState source) {
      boolean fillEnabled = source.fillEnabled;
      this.fillEnabled = fillEnabled;
      boolean strokeEnabled = source.strokeEnabled;
      this.strokeEnabled = strokeEnabled;
      Paint fill = new Paint(source.fillPaint);
      this.fillPaint = fill;
      Paint stroke = new Paint(source.strokePaint);
      this.strokePaint = stroke;
      SvgRect primary = source.primaryRect;
      // A rectangle that is missing in the source stays null in the copy.
      if(primary != null) {
         SvgRect primaryCopy = new SvgRect(primary);
         this.primaryRect = primaryCopy;
      }

      SvgRect secondary = source.secondaryRect;
      if(secondary != null) {
         SvgRect secondaryCopy = new SvgRect(secondary);
         this.secondaryRect = secondaryCopy;
      }

      boolean active = source.active;
      this.active = active;
      StyleSet style = new StyleSet(source.style);
      this.style = style;
      MultiTypeHolder holder = new MultiTypeHolder(source.holder);
      this.holder = holder;

      RenderAttributes attributes;
      // If cloning fails, the error is logged and fresh attributes from RenderAttributes.create
      // are used, so the copy constructor does not fail.
      try {
         attributes = (RenderAttributes)source.attributes.clone();
      } catch (CloneNotSupportedException e) {
         Log.e("SVGAndroidRenderer", "Unexpected clone error", e);
         attributes = RenderAttributes.create();
      }

      this.attributes = attributes;
   }
}
