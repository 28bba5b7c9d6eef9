/*
 * Holds pixel sizes for the whole UI in static fields and offers helpers that turn byte counts
 * into text with unit labels from ResHelper.getSizeUnits. initDimens fills the fields from
 * dimension resources when the class loads. It first clears the cached screen sizes, because
 * minListWidth and popupWidth are derived from getSmallestScreenSize. It ends with initThumbSize,
 * which needs padding10 already set. getSmallestScreenSize and getRealScreenSize compute once and
 * keep their results in static fields until initDimens clears them, and getActivityContentSize
 * takes a docked drawer's width off the content width.
 */
package libs;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiDrawer;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Static holder of pixel sizes read from resources, plus size-formatting helpers. The static
 * initializer reads resources and preferences, so AppContext.context and AppImpl.preferences
 * must be ready before Dimens is first touched.
 */
public abstract class Dimens {

	/**
	 * Shared instance that getActivityContentSize overwrites and returns on every non-null call,
	 * so a caller must copy x and y before calling again.
	 */
	public static final android.graphics.Point reusableSize = new android.graphics.Point();
	
	public static android.graphics.Point cachedSize;
	public static android.graphics.Point smallestScreenSize;
	
	public static float thumbMultiplier;
	public static int thumbSize;
	public static int thumbSizeLarge;
	
	/**
	 * Capped measured width of the sample path. Zero or less means not yet measured, and
	 * getPathTextWidth fills it on first use.
	 */
	public static int pathWidthCache;
	/**
	 * Lazily set by getRealScreenSize as the (x, y) size of the physical display; initDimens sets
	 * it back to null.
	 */
	public static android.graphics.Point realScreenSize;
	
	public static float thumbSizeFloat;
	
		
	public static int tinyPadding;

	public static int padding2;
	public static int padding3;
	public static int padding4;
	public static int padding5;
	public static int padding10;

	public static int tertiaryTextSize;
	public static int secondaryTextSize;
	public static int mediumTextSize;
	public static int medium2TextSize;	
	public static int primaryTextSize;
	public static int titleTextSize;
	public static int dateTextSize;
	
	public static int subtitleSize;
	

	public static int size45;
	
	public static int tabBarHeight;
	public static int breadBarHeight;
	public static int toggleWidth;
	public static int navMinWidth;
	public static int barButtonWidth;
	public static int toolBarHeight;
	public static int minGridWidth;
	public static int minListWidth;
	public static int minDialogWidth;
	
	public static int listSpacing;

	/** The names callers read the common sizes by: padding10, padding5, the medium and tertiary text sizes, the bar button width. */
	public static int padding, smallPadding, textSize, smallTextSize, buttonWidth;
	/**
	 * Bar sizes under the names the bars use: the gap beside a compound drawable, the outer margin
	 * of a bar row, what a top-bar button gives up of its size, the width of a bar popup (the
	 * smaller screen side less one button, so it fits either way round) and the width of the bar's
	 * side toggle.
	 */
	public static int drawablePadding, margin, buttonInset, popupWidth, sideWidth;
	/** The height of a table row (the header row of the database editor): size45. */
	public static int rowHeight;
	
	public static final boolean ENABLED = true;
	
	static {
		// Runs at class load, so the first access to any Dimens member reads all resources and the
		// thumb preference.
		initDimens();
	}
	
	public static java.lang.String formatBytes(long size, boolean bytes) {
		// Exact count with unit 6, used alone below 1024 and otherwise appended in parentheses
		// when bytes is true. E.g. 2048 with bytes true gives "2" with unit 5, then the formatLong
		// text of 2048 with unit 6 in parentheses.
		java.lang.String s = ResHelper.formatLong(size, true) + " " + ResHelper.getSizeUnits()[6];
		return size >= 1024 ? formatDecimalSize(2, size) + (bytes ? " (" + s + ")" : "") : s;
	}

	/**
	 * @return the value rounded to the given number of digits, or -1 when it
	 *         cannot be parsed back
	 */
	public static float roundFloat(int precision, float f) {
		// Precision 2 builds "%.02f", which Formatter reads as two fraction digits. Locale.ENGLISH
		// keeps '.' as the separator so parseFloat can read the text back, e.g. (2, 3.14159f)
		// gives "3.14" and 3.14f.
		final java.lang.String format = "%.0" + precision + "f";
		final java.lang.String value = java.lang.String.format(Locale.ENGLISH, format, f);
		try {
			if (!StringUtils2.isEmpty(value)) {
				return Float.parseFloat(value);
			}
		} catch (NumberFormatException e) {
		}
		return -1.0F;
	}

	public static java.lang.String formatDecimalSize(int precision, float size) {
		java.lang.String p;
		java.lang.String unit;
		// Thresholds are decimal (1E12, 1E9, 1E6, 1000) but divisors are powers of 1024, so 1000
		// bytes already lands in the unit 5 branch: 1000/1024 = 0.9765625, and precision 2 prints
		// "0.98".
		if (size >= 1E12F) {
			final float val = size / 1.0995116e+12f;
			// A whole quotient or precision 0 prints with no fraction; otherwise precision 2 gives
			// two digits and any other precision one. E.g. 2048 bytes gives val 2.0 and "2"; 1536
			// bytes at precision 2 gives val 1.5 and "1.50".
			p = (val != (int) val && precision != 0) ? (precision == 2 ? "%.2f" : "%.1f") : "%.0f";
			p = java.lang.String.format(ResHelper.currentLocale, p, val);
			unit = " " + ResHelper.getSizeUnits()[2];
		} else if (size >= 1E9F) {
			final float val = size / 1.0737418e+9f;
			p = (val != (int) val && precision != 0) ? (precision == 2 ? "%.2f" : "%.1f") : "%.0f";
			p = java.lang.String.format(ResHelper.currentLocale, p, val);
			unit = " " + ResHelper.getSizeUnits()[3];
		} else if (size >= 1E6F) {
			final float val = size / 1048576f;
			p = (val != (int) val && precision != 0) ? (precision == 2 ? "%.2f" : "%.1f") : "%.0f";
			p = java.lang.String.format(ResHelper.currentLocale, p, val);
			unit = " " + ResHelper.getSizeUnits()[4];
		} else if (size >= 1000F) {
			final float val = size / 1024f;
			p = (val != (int) val && precision != 0) ? (precision == 2 ? "%.2f" : "%.1f") : "%.0f";
			p = java.lang.String.format(ResHelper.currentLocale, p, val);
			unit = " " + ResHelper.getSizeUnits()[5];
		} else {
			// Below 1000 the value prints as a whole number with unit 6.
			p = java.lang.String.format(ResHelper.currentLocale, "%.0f", size);
			unit = " " + ResHelper.getSizeUnits()[6];
		}
		// strip trailing zeros of the fraction
		if (!p.equals("0")) {
			// "1.50" ends in a zero after a point, so one character is trimmed to give "1.5"; a
			// result such as "2.0" has its ".0" trimmed.
			p = p.endsWith(".0") ? StringHelper.trimEnds(2, 0, p) : (p.endsWith("0") && p.contains(".")) ? StringHelper.trimEnds(
					1, 0, p) : p;
		}
		return p.concat(unit);
	}

	public static java.lang.String formatSizeShort(float size) {
		final Locale l = ResHelper.currentLocale;
		java.lang.String p;
		// Precision is fixed per unit with no trimming: two digits for the two largest units, one
		// for unit 4, none below. Formatter rounds half up, so 1536 bytes gives "2" with unit 5.
		if (size >= 1.0995116e+12f) {
			p = java.lang.String.format(l, "%.2f " + ResHelper.getSizeUnits()[2], size / 1.0995116e+12f);
		} else if (size >= 1.0737418e+9f) {
			p = java.lang.String.format(l, "%.2f " + ResHelper.getSizeUnits()[3], size / 1.0737418e+9f);
		} else if (size >= 1048576f) {
			p = java.lang.String.format(l, "%.1f " + ResHelper.getSizeUnits()[4], size / 1048576f);
		} else if (size >= 1024f) {
			p = java.lang.String.format(l, "%.0f " + ResHelper.getSizeUnits()[5], size / 1024f);
		} else {
			p = java.lang.String.format(l, "%.0f " + ResHelper.getSizeUnits()[6], size);
		}
		return p;
	}

	public static android.graphics.Point getScreenSize() {
		final DisplayMetrics dm = getDisplayMetrics();
		// A new Point on each call, taken from the application resources' display metrics.
		return new android.graphics.Point(dm.widthPixels, dm.heightPixels);
	}

	public static android.graphics.Point getSmallestScreenSize() {
		// Cached as (shorter side, longer side) until initDimens clears it, e.g. a 1920x1080
		// reading becomes (1080, 1920).
		if (smallestScreenSize == null) {
			final android.graphics.Point p = getScreenSize();
			smallestScreenSize = new android.graphics.Point(Math.min(p.x, p.y), Math.max(p.x, p.y));
		}

		return smallestScreenSize;
	}

	public static java.lang.String getSizeUnit(long size) {
		java.lang.String s = "";
		// Binary thresholds: 1024 and up picks unit 5, and each further factor of 1024 picks a
		// lower index; below 1024 unit 7 is returned.
		if (size >= 1024L * 1024L * 1024L * 1024L) {
			s = ResHelper.getSizeUnits()[2];
		} else if (size >= 1024L * 1024L * 1024L) {
			s = ResHelper.getSizeUnits()[3];
		} else if (size >= 1024L * 1024L) {
			s = ResHelper.getSizeUnits()[4];
		} else if (size >= 1024L) {
			s = ResHelper.getSizeUnits()[5];
		} else {
			s = ResHelper.getSizeUnits()[7];
		}
		return s;
	}

	public static int getBarsHeight(boolean withSkin) {
		// With both bars shown, the two heights are summed and no skin drawable is added. The skin
		// bar drawable's intrinsic height counts only when the tab bar is hidden and withSkin is
		// set, e.g. bread bar only with a 4 px drawable gives breadBarHeight + 4.
		if (AppImpl.preferences.showTabBar() && AppImpl.preferences.showBreadBar()) {
			return tabBarHeight + breadBarHeight;
		} else if (AppImpl.preferences.showTabBar()) {
			return tabBarHeight;
		} else if (AppImpl.preferences.showBreadBar()) {
			return withSkin && SkinManager.getBarDrawable() != null ? breadBarHeight + SkinManager.getBarDrawable().getIntrinsicHeight() : breadBarHeight;
		}
		return withSkin && SkinManager.getBarDrawable() != null ? SkinManager.getBarDrawable().getIntrinsicHeight() : 0;
	}

	public static android.graphics.Point getOrientedSize() {
		// Orders the real screen's sides by the current activity's landscape flag; with no
		// activity the (short, long) order is returned.
		final android.graphics.Point rs = getRealScreenSize();
		final int min = Math.min(rs.x, rs.y);
		final int max = Math.max(rs.x, rs.y);
		return AppContext.currentActivity != null ? new android.graphics.Point(AppContext.currentActivity.landscape ? max : min,
				AppContext.currentActivity.landscape ? min : max) : new android.graphics.Point(min, max);
	}

	public static android.graphics.Point getActivityContentSize(Activity ctx) {
		// A fresh empty Point for null, not the shared reusableSize.
		if (ctx == null) {
			return new android.graphics.Point();
		}

		final DisplayMetrics displayMetrics = new DisplayMetrics();
		// Reads the default display's metrics through the activity's window manager rather than
		// the application resources.
		ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int w = displayMetrics.widthPixels;
		final int h = displayMetrics.heightPixels;
		// A docked drawer that is showing takes getPathTextWidth pixels off the width; the height
		// stays as read.
		if (AppImpl.preferences.isDrawerDocked() && MiDrawer.drawerVisible) {
			w = w - getPathTextWidth();
		}

		reusableSize.x = w;
		reusableSize.y = h;
		return reusableSize;

	}

	/**
	 * Width of a sample path plus paddings, capped at 70% of the smaller
	 * screen side; the measured part is cached.
	 */
	public static int getPathTextWidth() {
		// Measured once with the secondary font and text size. The array has room for each
		// character of the sample, and an unused slot stays 0 and adds nothing to the sum.
		if (pathWidthCache <= 0) {
			TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			tp.setTypeface(SkinManager.secondaryFont);
			tp.setTextSize(secondaryTextSize);
			final float[] widths = new float[27];
			tp.getTextWidths("…/com.fenbemex.silver/home", widths);
			float textWidth = 0;
			for (float w : widths) {
				textWidth += w;
			}
			// E.g. text 250.3 px, padding3 3 and padding10 10: ceil gives 251, plus 3 and 30 gives
			// 284. A 1080 px smaller side caps at 756, so 284 is cached.
			int width = (int) Math.ceil(textWidth) + padding3 + (padding10 * 3);
			pathWidthCache = Math.min(70 * getSmallestScreenSize().x / 100, width);
		}

		// Nine padding5 steps are added outside the cache on every call, so with padding5 at 5 the
		// example returns 329.
		return pathWidthCache + (padding5 * 9);
	}

	@SuppressWarnings("deprecation")
	public static android.graphics.Point getRealScreenSize() {
		// Computed once. The current activity's window manager is preferred, with the application
		// context used when none is set.
		if (realScreenSize == null) {

			final BaseActivity owner = AppContext.currentActivity;
			final WindowManager w = (WindowManager) (owner == null ? AppContext.context : owner)
					.getSystemService(android.content.Context.WINDOW_SERVICE);
			final Display d = w.getDefaultDisplay();
			Integer realWidth;
			Integer realHeight = 0;
			// Sdk.supportsRealSize selects Display.getRealSize. Otherwise getRawWidth and
			// getRawHeight are called by reflection, and any failure there falls back to the
			// deprecated getWidth and getHeight, as versions below 13 do.
			if (Sdk.version() >= 13) {
				final android.graphics.Point realSize = new android.graphics.Point();
				if (Sdk.supportsRealSize()) {
					d.getRealSize(realSize);
					// realHeight carries the x extent and realWidth the y extent, which is why the
					// Point is built as (realHeight, realWidth).
					realHeight = realSize.x;
					realWidth = realSize.y;
				} else if (Sdk.supportsRawSize()) {
					try {
						Method mGetRawH = Display.class
								.getMethod("getRawHeight");
						Method mGetRawW = Display.class
								.getMethod("getRawWidth");
						realHeight = (Integer) mGetRawW.invoke(d);
						realWidth = (Integer) mGetRawH.invoke(d);
					} catch (Throwable t) {
						realHeight = d.getWidth();
						realWidth = d.getHeight();
					}
				} else {
					realWidth = realHeight;
				}
			} else {
				realHeight = d.getWidth();
				realWidth = d.getHeight();
			}

			realScreenSize = new android.graphics.Point(realHeight, realWidth);
			
	}

	return realScreenSize;
}

public static DisplayMetrics getDisplayMetrics() {
	// Metrics of the application resources, so AppContext.context must be set.
	return AppContext.context.getResources().getDisplayMetrics();
}

public static  int getDimenPx(int id) {
	return AppContext.context.getResources().getDimensionPixelSize(id);
}

public static int dpToPx(float dp) {
	// Rounds up, so any fraction costs a full pixel: 5 dp at density 2.625 is 13.125, giving 14.
	return (int) Math.ceil(dp * getDisplayMetrics().density);
}

public static void initDimens() {
	// Clears the cached screen sizes first so the getSmallestScreenSize calls below measure again.
	realScreenSize = null;
	smallestScreenSize = null;
	cachedSize = null;

	tinyPadding=Dimens.getDimenPx(DimenIds.size_0_7);

	padding2=Dimens.getDimenPx(DimenIds.size_2);
	padding3=Dimens.getDimenPx(DimenIds.size_3);
	padding4=Dimens.getDimenPx(DimenIds.size_4);
	padding5=Dimens.getDimenPx(DimenIds.size_5);
	padding10=Dimens.getDimenPx(DimenIds.size_10);

	tertiaryTextSize=Dimens.getDimenPx(DimenIds.tertiary_text_size);
	secondaryTextSize=Dimens.getDimenPx(DimenIds.secondary_text_size);
	mediumTextSize=Dimens.getDimenPx(DimenIds.medium_text_size);
	medium2TextSize=Dimens.getDimenPx(DimenIds.medium2_text_size);
	primaryTextSize=Dimens.getDimenPx(DimenIds.primary_text_size);
	titleTextSize=Dimens.getDimenPx(DimenIds.title_text_size);	
	dateTextSize=Dimens.getDimenPx(DimenIds.date_text_size);
	
	subtitleSize =Dimens.getDimenPx(DimenIds.subtitle_size);
	

	size45=Dimens.getDimenPx(DimenIds.size_45);

	tabBarHeight =Dimens.getDimenPx(DimenIds.bar_height_tab);
	breadBarHeight =Dimens.getDimenPx(DimenIds.bar_height_bread);
	toggleWidth =Dimens.getDimenPx(DimenIds.toggle_width);
	navMinWidth =Dimens.getDimenPx(DimenIds.nav_min_width);
	barButtonWidth =Dimens.getDimenPx(DimenIds.bar_button_width);
	toolBarHeight =Dimens.getDimenPx(DimenIds.bar_height_tool);
	minGridWidth =Dimens.getDimenPx(DimenIds.min_grid_width);
	// Capped at half the smaller screen side less padding10, e.g. a 1080 px side with padding10 at
	// 26 allows at most 514.
	minListWidth=Math.min(Dimens.getDimenPx(DimenIds.min_list_width), Dimens.getSmallestScreenSize().x / 2 - padding10);
	minDialogWidth=Dimens.getDimenPx(DimenIds.min_dialog_width);
	listSpacing = padding10 + padding5 + padding3;
	padding = padding10;
	smallPadding = padding5;
	textSize = mediumTextSize;
	smallTextSize = tertiaryTextSize;
	buttonWidth = barButtonWidth;
	drawablePadding = padding5;
	margin = padding10;
	buttonInset = padding5;
	popupWidth = Dimens.getSmallestScreenSize().x - barButtonWidth;
	sideWidth = toggleWidth;
	rowHeight = size45;
	
	// Must come after padding10 is read, since the thumb size is derived from it.
	initThumbSize();
}
public static void initThumbSize() {
	// The base thumb is four padding10 units, scaled by the stored multiplier. The default "1.0f"
	// parses because Float.parseFloat accepts a trailing f, and an empty or unparsable value falls
	// back to 1.
	thumbSizeFloat = padding10*4;
	final java.lang.String value = AppImpl.preferences.getString("THUMB_MUL", "1.0f");
	float multiplier;
	try {
		multiplier = !StringUtils2.isEmpty(value) ? Float.parseFloat(value) : 1.0f;
	} catch (NumberFormatException e) {
		multiplier = 1.0f;
	}
	thumbMultiplier = multiplier;
	// E.g. padding10 at 26 gives 104; a multiplier of 1.5 gives 156 and a large thumb of 936.
	thumbSize = Math.round(thumbSizeFloat * multiplier);
	thumbSizeLarge = thumbSize * 6;
}


public static android.graphics.Point screenSize() { return getScreenSize(); }

/**
 * The long is widened to float before formatting.
 */
public static java.lang.String formatSize(int precision, long size) { return formatDecimalSize(precision, size); }
}
