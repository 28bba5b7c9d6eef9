package libs;

/**
 * Immutable length: a float value paired with an int unit code. Unit code 1 is the plain pixel
 * unit, per toString.
 */
public final class Length implements Cloneable {

  public static final Length ZERO = new Length(0F);

  public final int unit;
  public final float value;

  /**
   * Single-argument form always uses unit 1, so the value is taken as pixels.
   */
  public Length(float value) {
    this.value = value;
    this.unit = 1;
  }

  public Length(int unit, float value) {
    this.value = value;
    this.unit = unit;
  }

  /** The number, whatever its unit. */
  public final float floatValue() {
    return value;
  }

  /**********************************************************************************************
   * Returns the length in "user units" - i.e. the pixels that will be rendered.  This method only
   * works for absolute lengths.  Relative lengths, lengths with Unit 'em' or 'ex', require extra
   * information to convert to "user units" and so cannot be used with this method.
   */
  public final float toPixels() {
    // Factors assume 96 pixels per inch. Dividing by 2.54 gives about 37.8 px per unit, 25.4 about
    // 3.78, 72 about 1.333 and 6 exactly 16. Any index not listed returns the value unchanged.
    switch (DirectoryTagHelper.toIndex(unit)) {
      case 3:
        return value * 96f;
      case 4:
        return value * 96f / 2.54f;
      case 5:
        return value * 96f / 25.4f;
      case 6:
        return value * 96f / 72f;
      case 7:
        return value * 96f / 6f;
      default:
        return value;
    }
  }


  /**********************************************************************************************
   * Returns the length in pixels.  Percentages are taken of the diagonal of the render state's
   * current rectangle; all other units are converted by toPixelsWithContext.
   */

  public final float toPixelsDiagonal(SvgRenderer r) {
    // Only raw unit 9 is scaled by the rectangle's diagonal. Every other unit goes through
    // toPixelsWithContext.
    switch (unit) {
      case 9:
        SvgRenderState ms = r.state;
        SvgRect vpd = ms.secondaryRect;
        if (vpd == null) {
          vpd = ms.primaryRect;
        }

        // With neither a stroke nor a fill rectangle there is no reference, so the bare value is
        // returned.
        if (vpd == null) {
          return value;
        }

        float w = vpd.width;
        float h = vpd.height;
        // The diagonal is divided by sqrt(2) so that a square gives exactly its side, which is why
        // w == h takes the shortcut. Example: w=300, h=400 gives 500/1.414 = 353.6, so a value of
        // 50 yields 176.8.
        return (w == h ? value * w : value * (float) (Math.sqrt((w * w) + (h * h)) / 1.414213562373095)) / 100F;
      default:
        return toPixelsWithContext(r);
    }
  }

  public final float toPixelsOf(SvgRenderer r, float fontSize) {
    switch (unit) {
      case 9:
        // Percent of the given font size. Example: 150 with fontSize 12 gives 18.
        return value * fontSize / 100F;
      default:
        return toPixelsWithContext(r);
    }
  }

  public final float toPixelsWithContext(SvgRenderer r) {
    switch (DirectoryTagHelper.toIndex(unit)) {
      case 1:
        return value * r.state.fillPaint.getTextSize();
      case 2:
        // Half the paint's text size is used per unit.
        return value * (r.state.fillPaint.getTextSize() / 2.0F);
      case 3:
        return value * 96f;
      case 4:
        return value * 96f / 2.54F;
      case 5:
        return value * 96f / 25.4F;
      case 6:
        return value * 96f / 72f;
      case 7:
        return value * 96f / 6f;
      case 8:
        SvgRenderState ms = r.state;
        SvgRect vpw = ms.secondaryRect;
        if (vpw == null) {
          vpw = ms.primaryRect;
        }

        if (vpw == null) {
          return this.value;
        }
        // Percent of the reference rectangle's width. The stroke rectangle is preferred and the
        // fill rectangle is the fallback.
        return this.value * vpw.width / 100F;
      default:
        return value;
    }
  }

  public final float toPixelsHeight(SvgRenderer r) {
    switch (unit) {
      case 9:
        SvgRenderState ms = r.state;
        SvgRect vph = ms.secondaryRect;
        if (vph == null) {
          vph = ms.primaryRect;
        }

        if (vph == null) {
          return value;
        }
        // Same lookup as the width case, but scaled by the height.
        return value * vph.height / 100F;
      default:
        return toPixelsWithContext(r);
    }
  }

  public final boolean isNegative() {
    return this.value < 0;
  }

  public final boolean isZero() {
    return this.value == 0;
  }

  @Override
  public final java.lang.String toString() {
    // The leading "" forces string concatenation. An unlisted unit prints as "null". Example: new
    // Length(2.5f) prints "2.5px".
    return "" + value + (switch (unit) {
      case 1 -> "px";
      case 2 -> "em";
      case 3 -> "ex";
      case 4 -> "in";
      case 5 -> "cm";
      case 6 -> "mm";
      case 7 -> "pt";
      case 8 -> "pc";
      case 9 -> "percent";
      default -> "null";
    });
  }
}
