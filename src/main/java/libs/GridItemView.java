/*
 * Draws one file or folder cell of a grid or list: the icon or thumbnail, the name, the size and
 * info text, badges, a size bar, dividers and the selection, focus and loading marks. Binding
 * calls such as setDir, setName, setSizeText, setMetadata, applyThumb and setBaseIcon fill the
 * fields, then applyState or relayout work out the metrics, the name layouts and cellHeight, and
 * syncLayoutParams passes the size to the parent. onDraw reads those fields in a fixed order:
 * background, base icon, thumbnail, dividers, size bar, badges, info, name, overlays and the
 * loading ring. Invalidation requests are collapsed through the main-thread handler, and replaced
 * input streams are closed on one background thread shared by every instance.
 */
package libs;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.fenbemex.AppImpl;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({ "ConstantConditions", "deprecation" })
public final class GridItemView extends android.view.View implements Checkable, ThumbHost {
    // Shared by all instances and created on first use by getIOExecutor; it runs the StreamCloser
    // tasks so streams are closed off the calling thread.
    public static ExecutorService ioExecutor;
    // Formatted once when the class loads, from the clock at that moment, so its value does not
    // follow later time.
    public static final java.lang.String infoSample;
    // Gap kept between each badge drawn by drawBadges and the edge of the padded icon box.
    public static final int signMargin;

    static {
        infoSample = ResHelper.formatDateOnly(java.lang.System.currentTimeMillis(), true);
        signMargin = ScreenUtil.padding2;
    }

    // Returned by getThumbM.
    public float thumbScale;
    public boolean locked;
    public boolean bookmarked;
    public boolean isVideo;
    public boolean extraFlag;
    public boolean hasViewInfo;
    // Compared against single values in isMediaType, applyThumb and drawThumbnail, and passed as
    // the flag argument of buildInfoLines.
    public long mediaFlags;
    public boolean isAudio;
    public boolean isImage;
    public boolean isDocument;
    public int itemId;
    // True while onDraw runs. invalidate and postInvalidate drop requests while it is set, so
    // setters called during drawing do not queue another pass; onDraw asks for follow-up frames
    // through super.invalidate instead.
    public boolean drawing;
    public boolean isApk;
    public boolean isArchive;
    public boolean isPdf;
    public boolean isSymlink;
    public boolean isEncfs;
    // Lets hasSizeBar show the bar even when viewFlags is not 8192.
    public boolean showSideInfo;
    // Lowers getAlphaMax from 255 to 200, which dims the icon, the thumbnail and the text colors.
    public boolean dimmed;
    public boolean marked;
    // Base icon drawn as a plain drawable by drawThumb; setBaseIcon leaves it null when the icon
    // is painted through overlayPaint's shader, and setDir clears it.
    public Drawable thumbIcon;
    // Pixel width of sizeText at infoSize, from updateSizeText. The size text is drawn
    // right-aligned by starting it this far left of the right padding, and the name and info
    // widths leave room for it.
    public int infoWidth;
    // Text size of the info and size lines; layoutName and getMinCellHeight also count it as the
    // height of the info row.
    public int infoSize;
    // Null means layoutName must build it again; setName, setSizeText with invalidateTextLayouts
    // and relayout clear it.
    public DynamicLayout nameLayout;
    public AdConfig metadata;
    // CharSequence items from buildInfoLines; updateInfoLayout keeps it either null or non-empty.
    public ArrayList infoLines;
    public int thumbHeight;
    // Index 1 holds the total that the bar is scaled against; hasSizeBar and drawSizeBar need at
    // least two entries.
    public long[] sizeBar;
    public int bitmapWidth;
    // Amount drawn as the first size bar segment; it must be positive and at most sizeBar[1] for
    // the bar to show.
    public long sizeUsed;
    // Set from the directory flag in setDir; it decides whether thumbnails are inset into the
    // folder icon and whether type signs come from the folder category.
    public boolean thumbable;
    public int bitmapHeight;
    // Stream handed in by setStream; when it is replaced, or setName runs, the old one is closed
    // on the shared executor.
    public InputStream pendingStream;
    // Width of the bitmap behind overlayPaint's shader; with thumbHeight it sizes the scale matrix
    // in drawThumb.
    public int overlayWidth;
    // Part of the ellipsized name after the second line in mode 8, drawn by secondLayout below the
    // icon.
    public CharSequence overflowText;
    // The bannerMode argument of the last applyThumb call; with isWideLayout and thumbable it
    // moves the thumbnail to the bottom-right corner in drawThumbnail.
    public boolean fullWidth;
    public boolean checked;
    public boolean pinned;
    public boolean visited;
    // Height of the strip at the cell bottom kept for the size bar or divider, worked out in
    // getIconSize; text and the visited mark are raised to stay clear of it.
    public int bottomInfoHeight;
    public boolean showLeftIcon;
    public boolean showRightIcon;
    public boolean hovered;
    public int cellWidth;
    public int cellHeight;
    public int iconBlock;
    // Used as a spacing unit: it shifts the name up by half its value, spaces info lines and lifts
    // baselines in drawLines.
    public int textAscent;
    public int lineSpacing;
    // Height of the block of info lines, or 0 when there are none; set by updateInfoLayout.
    public int infoBlockHeight;
    public Bitmap thumbBitmap;
    public Drawable thumbDrawable;
    public int padding;
    // True during onLayout so requestLayout calls made then are dropped.
    public boolean inLayout;
    public int verticalPadding;
    public boolean hasThumbBitmap;
    // Text size of the name and the base unit of most icon sizes, usually doubled.
    public int baseSize;
    public DynamicLayout secondLayout;
    // Left offset of the info text in mode 64, taken from infoWidth by updateTextMetrics.
    public int infoLeft;
    // Refreshed by getIconSize from getDividerH and taken off right edges so content clears the
    // vertical divider.
    public int dividerHeight;
    // Passed to ImageUtils.getScaleMatrix for both thumbnail paints.
    public int scaleType = 1;
    public java.lang.String viewInfo = "";
    // -1 until setThumbTag stores a value.
    public long thumbTag = -1L;
    public CharSequence nameText = "";
    public java.lang.String sizeText = "";
    // Starts at -1, which no flag combination from drawableStateChanged can equal (they range 0 to
    // 31), so the first state change always invalidates.
    public int drawState = -1;
    // Alpha the icon is fading toward; while it is below getAlphaMax, onDraw's finally block asks
    // for another frame.
    public float alphaSelected = getMinAlpha();
    // Smallest width the name text is given and the cell width below which showsName returns
    // false.
    public final int minTextWidth = ScreenUtil.padding10 * 6;
    public final android.graphics.Rect textRect = new android.graphics.Rect();
    public final android.graphics.Rect padRect = new android.graphics.Rect();
    // Built from the identity matrix when decal tile mode is supported; drawThumbnail draws the
    // bitmap with it after the canvas already carries the scale matrix.
    public final Matrix bitmapMatrix = new Matrix(FeatureFlags.supportsDecal() ? Matrix.IDENTITY_MATRIX : null);
    public final Matrix shaderMatrix = new Matrix();
    public final android.graphics.Point paddedSize = new android.graphics.Point();
    public final int checkSize = ScreenUtil.padding10 * 2;
    // DECAL leaves pixels outside the bitmap transparent, while CLAMP stretches its edge pixels,
    // so the fallback can show edge colors beyond a small bitmap.
    public final Shader.TileMode tileMode = FeatureFlags.supportsDecal() ? Shader.TileMode.DECAL : Shader.TileMode.CLAMP;
    public final Handler handler = AppContext.mainHandler();
    // Posted with a 10 ms delay by invalidate; postInvalidateTask is the matching task for
    // postInvalidate, and both are removed before each post and on detach.
    public final InvalidateRunnable invalidateTask = new InvalidateRunnable(this, (byte) 1);
    public final InvalidateRunnable postInvalidateTask = new InvalidateRunnable(this, (byte) 2);
    public final RectF rectF = new RectF();
    public final android.graphics.Rect drawRect = new android.graphics.Rect();
    // Color of the two-character labels that prependLabel puts in front of the name.
    public final int highlightColor;
    public final TextPaint textPaint;
    // Black at alpha 50 of 255, drawn as a strip behind the name in wide layouts so light text
    // stays readable on a thumbnail.
    public final TextPaint shadowPaint;
    public final int textColor;
    // White at alpha 50, stroked around the whole cell when it has focus.
    public final Paint strokePaint;
    // Paints the main thumbnail with a BitmapShader in drawThumbnail; overlayPaint does the same
    // for the base icon in drawThumb.
    public final Paint shaderPaint;
    public final Paint overlayPaint;
    // When true, setDir stops after resetting the type flags, drawBadges draws nothing and
    // thumbable items skip drawThumbnail.
    public final boolean compact;
    public final ViewLayout viewLayout;
    public final long viewFlags;
    public android.graphics.Point iconSizeCache;
    // Spinner drawn over the icon while a stream is pending; onDraw keeps invalidating while it
    // animates.
    public final ProgressRing loadingIndicator;
    /** Set while the view is off the grid; binding and thumbnail delivery skip it until then. */
    public boolean detached;
    /** Whether the bound item has an image or video extension. */
    public boolean isMedia;
    /** The cell width the view was last laid out for. */
    public int targetWidth;
    /** Whether the size column holds item counts, so less width is kept for it. */
    public boolean showCount;

    public GridItemView(android.content.Context con, ViewLayout layout, boolean compactMode, long flags, int hColor) {
        super(con, null);
        // Views may skip onDraw by default; clearing the flag makes sure the cell is drawn.
        setWillNotDraw(false);
        highlightColor = hColor;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0xff000000);
        shadowPaint.setAlpha(50);
        // White in a dark theme and black otherwise, each at alpha 230; drawName uses it for names
        // over thumbnails in wide layouts.
        textColor = ColorUtils.withAlpha(SkinManager.darkTheme ? 0xffffffff : 0xff000000, 230);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffffffff);
        strokePaint.setAlpha(50);
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Method layerMethod = MethodCache.cachedMethod;
        // No extra layer is kept; drawing goes straight to the parent's canvas.
        setLayerType(LAYER_TYPE_NONE, null);
        setFocusable(true);
        // Focus comes from keys or D-pad only, so a touch does not move focus and leave the
        // outline drawn.
        setFocusableInTouchMode(false);
        compact = compactMode;
        viewLayout = layout;
        viewFlags = flags;
        // Null forces getIconSize to work out the size and bottom strip on first use.
        iconSizeCache = null;
        loadingIndicator = new ProgressRing(false);
        loadingIndicator.setColors(0, 0xffffffff, 0xffffffff);
        // The ring gets a radius of checkSize / 2.4 inside a checkSize box, the same box onDraw
        // centers over the icon; with checkSize 40 the radius is about 16.7.
        loadingIndicator.updateLayout(checkSize / 2.4f, checkSize, checkSize);
        final float barWidth = ScreenUtil.padding3;
        loadingIndicator.barPaint.setStrokeWidth(barWidth);
        loadingIndicator.trackPaint.setStrokeWidth(barWidth);
    }

    // Lets other code reach View's own postInvalidate, past the delayed override of this class.
    public static void postInvalidateNow(GridItemView view) {
        view.superPostInvalidate();
    }

    // Lets other code reach View's own invalidate, past the delayed override of this class.
    public static void invalidateNow(GridItemView view) {
        view.superInvalidate();
    }

    // Full alpha for icons and text: 200 when dimmed, 255 otherwise.
    private float getAlphaMax() {
        return dimmed ? 200.0f : 255.0f;
    }

    // getIntrinsicHeight returns -1 for a drawable with no intrinsic size, which is clamped to 0
    // here.
    private int getDividerH() {
        return Math.max(0, SkinManager.getDivider().getIntrinsicHeight());
    }

    // Synchronized so two threads cannot each create an executor; a shut-down executor is replaced
    // by a fresh single-thread one.
    private static synchronized ExecutorService getIOExecutor() {
        final ExecutorService service = ioExecutor;
        if (service == null || service.isShutdown()) {
            ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory((byte) 3));
        }
        return ioExecutor;
    }

    // Baseline of the info row. In modes 2 and 64 it is centered: height 100, infoSize 14,
    // textAscent 10 and bottomInfoHeight 4 give (100 + 14 - 10 - 4) / 2 = 50. Elsewhere it sits
    // above the bottom: height 120, verticalPadding 8, textAscent 10, no info lines and strip 4
    // give 120 - 18 - 0 - 4 = 98.
    private int getInfoTop() {
        final ViewLayout l = viewLayout;
        final int y;
        if (l.mode == 2 || l.mode == 64) {
            y = ((getHeight() + infoSize) - textAscent - bottomInfoHeight) / 2;
        } else {
            y = (getHeight() - (verticalPadding + textAscent) - (infoLines != null ? infoBlockHeight : 0)) - bottomInfoHeight;
        }
        return y;
    }

    // Besides returning full alpha it sets alphaSelected to it, so once a thumbnail is drawn the
    // fade check at the end of onDraw stops asking for redraws.
    private float getMAlpha() {
        alphaSelected = getAlphaMax();
        return getAlphaMax();
    }

    private float getMinAlpha() {
        return 150.0f;
    }

    // Smallest cell height per layout mode, used as the floor in layoutName. For mode 4 with
    // baseSize 16, infoSize 12, no info lines, verticalPadding 8, padding2 2 and a 3 px strip: 32
    // + 12 + 0 + 16 + 2 + 3 = 65. Mode 8 counts the vertical padding three times; modes 16 and 32
    // build on iconBlock; unlisted modes use two name lines plus padding.
    private int getMinCellHeight() {
        int amm;
        switch (viewLayout.mode) {
            case 4:
                amm = 2;
                amm = baseSize * amm + infoSize + (infoLines != null ? infoBlockHeight : 0) + verticalPadding * amm + ScreenUtil.padding2 + bottomInfoHeight;
                break;
            case 8:
                amm = 3;
                amm = baseSize * 2 + infoSize + (infoLines != null ? infoBlockHeight : 0) + verticalPadding * amm + ScreenUtil.padding2 + bottomInfoHeight;
                break;
            case 16:
                amm = baseSize + iconBlock + bottomInfoHeight;
                break;
            case 32:
                amm = iconBlock + bottomInfoHeight;
                break;
            case 64:
            case 128:
                amm = baseSize * 2 + ScreenUtil.padding4 + verticalPadding * 2 + bottomInfoHeight;
                break;
            default:
                amm = baseSize * 2 + verticalPadding * 2 + bottomInfoHeight;
                break;
        }
        return amm;
    }

    // With the builder available, the layout is made through the LayoutBuilderCompat helpers from
    // the plain string, with the original text kept as display text so its spans still draw.
    // Otherwise the older constructor gets the text as both base and display, with spacing 1.0
    // plus 0, padding included and no ellipsizing.
    public static DynamicLayout buildLayout(CharSequence text, TextPaint paint, int width, boolean centered) {
        final Layout.Alignment align = centered ? Layout.Alignment.ALIGN_CENTER : Layout.Alignment.ALIGN_NORMAL;
        if (FeatureFlags.supportsLayoutBuilder()) {
            return LayoutBuilderCompat.setTextDirection(LayoutBuilderCompat.setEllipsizedWidth(
                    LayoutBuilderCompat.setEllipsize(LayoutBuilderCompat.setIncludePad(LayoutBuilderCompat.setLineSpacing(
                            DynamicLayout.Builder.obtain(text.toString(), paint, width)
                                    .setDisplayText(text)
                                    .setAlignment(align)))))).build();
        }
        return new DynamicLayout(text, text, paint, width, align, 1.0f, 0.0f,
                true,
                null, 0);
    }

    // In overlay layouts the size is capped at a third of cellHeight: a 60 px cell limits text to
    // 20 px. The paint is only touched when its size differs from the requested one.
    private void setFontSize(int size) {
        final Paint paint = textPaint;
        if (paint.getTextSize() != size) {
            paint.setTextSize(viewLayout.isOverlay() ? Math.min(size, cellHeight / 3) : size);
        }
    }

    /** Same as {@link #buildInfoLines}. */
    public static ArrayList getDetails(java.lang.String path, AdConfig config, long flags, long flag, java.lang.String separator) {
        return buildInfoLines(path, config, flags, flag, separator);
    }

    // Builds up to a dozen info lines in a fixed order: item tags, an image and audio line, a
    // video and archive line, an APK and document line, the key, the title, then lines picked by
    // flag. Each media part reads name, size and count, for example "<image label>: <size> | 3";
    // two parts on one line are joined by separator, and any line that comes out empty is not
    // added. A null config gives only the tags line.
    public static ArrayList buildInfoLines(java.lang.String path, AdConfig config, long flags, long flag, java.lang.String separator) {
        java.lang.String line1;
        ArrayList<java.lang.CharSequence> buf = new ArrayList<>(13);
        if (!StringUtils2.isEmpty(path)) {
            java.lang.String tags =
                    AppImpl.appState.getItemProps(path).getString("tags", "");
            if (!StringUtils2.isEmpty(tags)) {
                buf.add(tags);
            }
        }
        if (config != null) {
            java.lang.String media = "";
            if (config.imageCount > 0) {
                media +=
                        ResHelper.mediaImage + ": " + ScreenUtil.formatDecimalSize(2,
                                config.imageSize) + " | " + config.imageCount;
            }
            if (config.audioCount > 0) {
                if (media.length() > 0) {
                    media = media + separator;
                }
                media += ResHelper.mediaAudio + ": " + ScreenUtil.formatDecimalSize(2, config.audioSize) + " | " + config.audioCount;
            }
            if (media.length() > 0) {
                buf.add(media);
            }
            line1 = "";
            if (config.videoCount > 0) {
                line1 += ResHelper.mediaVideo + ": " + ScreenUtil.formatDecimalSize(2, config.videoSize) + " | " + config.videoCount;
            }
            if (config.archiveCount > 0) {
                if (line1.length() > 0) {
                    line1 = line1 + separator;
                }
                line1 += ResHelper.mediaArchive + ": " + ScreenUtil.formatDecimalSize(2, config.archiveSize) + " | " + config.archiveCount;
            }
            if (line1.length() > 0) {
                buf.add(line1);
            }
            line1 = "";
            if (config.apkCount > 0) {
                line1 += ResHelper.mediaApk + ": " + ScreenUtil.formatDecimalSize(2,
                        config.apkSize) + " | " + config.apkCount;
            }
            if (config.docCount > 0) {
                if (line1.length() > 0) {
                    line1 = line1 + separator;
                }
                line1 += ResHelper.mediaDocument + ": " + ScreenUtil.formatDecimalSize(2, config.docSize) + " | " + config.docCount;
            }
            if (line1.length() > 0) {
                buf.add(line1);
            }
            // The key line is left out for one viewFlags value.
            if (!StringUtils2.isEmpty(config.key) &&
                    flags != 68719476738L) {
                buf.add(config.key);
            }
            if (!StringUtils2.isEmpty(config.title)) {
                buf.add(config.title);
            }

            // Only one of these flag branches adds lines. For 32768 a placement of "<unknown>"
            // (any case) and a hint of "00:00:00" are skipped, and parts on one line are joined
            // with "  |  ".
            if (flag == 32768) {
                line1 = "";
                if (!StringUtils2.isEmpty(config.placement) &&
                        !"<unknown>".equalsIgnoreCase(config.placement)) {
                    line1 += config.placement;
                }
                if (!StringUtils2.isEmpty(config.format)) {
                    line1 += (line1.length() > 0 ? "  |  " : "") + config.format;
                }
                if (line1.length() > 0) {
                    buf.add(line1);
                }
                line1 = "";
                if (!StringUtils2.isEmpty(config.hint) && !"00:00:00".equals(config.hint)) {
                    line1 += config.hint;
                }
                if (!StringUtils2.isEmpty(config.adSource)) {
                    line1 += (line1.length() > 0 ? "  |  " : "") + config.adSource;
                }
                if (line1.length() > 0) {
                    buf.add(line1);
                }
            } else if (flag == 65536) {
                if (!StringUtils2.isEmpty(config.hint) && !"00:00:00".equals(config.hint)) {
                    buf.add(config.hint + (
                            config.sizeLabel != null ?
                                    ("  |  " + config.sizeLabel) :
                                    ""
                    ));
                }
            } else if (flag == 16384) {
                // Both values are needed; the line reads "<userAgent> × <version>".
                if (!StringUtils2.isEmpty(config.userAgent) &&
                        !StringUtils2.isEmpty(config.version)) {
                    buf.add(config.userAgent + " \u00d7 " + config.version);
                }
            } else if (flag == 512 * 1024 || flag == 2097152 || flag == 33554432 || flag == 16777216) {
                if (!StringUtils2.isEmpty(config.extra)) {
                    buf.add(config.extra);
                }
                if (!StringUtils2.isEmpty(config.description)) {
                    buf.add("v" + config.description +
                            (config.endTime > 0 ?
                                    (" | " + ScreenUtil.formatDecimalSize(2,
                                            config.endTime + config.startTime)) :
                                    ""
                            ));
                }
            }
        }
        return buf;
    }

    // The non-short-circuit | makes both assignments run, so lastHeight is set even when the
    // widths already differ. Params are replaced only when there are none or the size changed,
    // which avoids a layout request on each bind.
    public final void syncLayoutParams() {
        final ViewGroup.LayoutParams lp;
        int lastWidth, lastHeight;
        if ((lp = getLayoutParams()) == null) {
            setLayoutParams(new GridLayoutParams(lastWidth = cellWidth, lastHeight = cellHeight));
        } else if (lp.width != (lastWidth = cellWidth) | lp.height != (lastHeight = cellHeight)) {
            lp.width = lastWidth;
            lp.height = lastHeight;
            setLayoutParams(lp);
        }
    }

    // Overlay layouts showing a media item put the name over the thumbnail; this switches the name
    // color, shadow strip and thumbnail placement.
    public final boolean isWideLayout() {
        return viewLayout.isOverlay() && isMediaType();
    }

    /** Whether the list holding this item view scrolls now (its scroll state is not idle). */
    public final boolean isScrolling() {
        final android.view.ViewParent parent = getParent();
        return parent instanceof RecyclerListView && ((RecyclerListView) parent).scrollState != 0;
    }

    // The bar shows only for viewFlags 8192 or showSideInfo, with a positive sizeUsed no larger
    // than the total: with sizeBar {x, 1000}, a sizeUsed of 1200 gives false.
    public final boolean hasSizeBar() {
        if (viewFlags == 8192 || showSideInfo) {
            final long[] bar = sizeBar;
            if (sizeUsed > 0 && bar != null && bar.length >= 2 && sizeUsed <= bar[1]) {
                if (metadata == null) {
                    AppImpl.preferences.getClass();
                }
                return true;
            }
        }
        return false;
    }

    // A null config always passes the check, while a config already set is skipped. Info lines are
    // built only in modes 4 and 8; updateInfoLayout then works out their spacing and block height,
    // or resets both when the list is empty.
    public final void setMetadata(java.lang.String path, AdConfig config) {
        if (config == null || metadata != config) {
            metadata = config;
            if (viewLayout.mode == 4 || viewLayout.mode == 8) {
                infoLines = buildInfoLines(path, config, viewFlags, mediaFlags, "  -  ");
            }
            updateInfoLayout();
        }
    }

    // The pending stream is closed even when the name does not change. A new name stops the
    // loading ring, gets labels prepended from metadata, and clears both layouts so layoutName
    // rebuilds them.
    public final void setName(CharSequence name) {
        InputStream is = pendingStream;
        if (is != null) {
            getIOExecutor().execute(new StreamCloser(is, (byte) 0));
        }
        pendingStream = null;
        if (name != null && !name.equals(nameText)) {
            loadingIndicator.setIndeterminate(false);
            nameText = name;
            // a left-to-right mark in a five-character name becomes a narrow no-break space
            if (name.length() == 5 && nameText.toString().contains("\u200e")) {
                nameText = TextUtils.replace(nameText, new java.lang.String[]{"\u200e"}, new java.lang.String[]{"\u202f"});
            }

            // Labels are added in turn, so when both flags are set the second label ends up in
            // front of the first.
            if (metadata != null && metadata.enabled) {
                nameText = prependLabel(nameText, "\u2317\u202f");
            }
            if (metadata != null && metadata.visible) {
                nameText = prependLabel(nameText, "\u2385\u202f");
            }

            nameLayout = null;
            secondLayout = null;
        }
    }

    public final void setThumbDrawable(Drawable drawable) {
        applyThumb(true, drawable, false, false, false);
    }

    // A positive metadata expireTime replaces the given text with that value formatted as a size.
    // Clearing the layouts is optional because the name width in mode 2 depends on infoWidth.
    public final void setSizeText(java.lang.String s, boolean invalidateTextLayouts) {
        if (s != null && (!s.equals(sizeText))) {
            sizeText = s;
            if (metadata != null && metadata.expireTime > 0) {
                sizeText = ScreenUtil.formatDecimalSize(2, metadata.expireTime);
            }
            updateSizeText();
            if (invalidateTextLayouts) {
                nameLayout = null;
                secondLayout = null;
            }
        }
    }

    // Ends in one of three states: a scaled bitmap painted through shaderPaint's BitmapShader, a
    // scaled bitmap drawn without a shader, or the drawable kept and drawn as is. fullWidth is
    // stored before the early return, so the banner flag changes even for the same drawable. Any
    // error keeps the drawable, and the icon size cache is dropped so the bottom strip is worked
    // out again.
    public final void applyThumb(boolean shader, Drawable d, boolean isFolder, boolean bannerMode, boolean skipBigImage) {
        fullWidth = bannerMode;
        if (d == thumbDrawable) {
            return;
        }
        thumbDrawable = null;
        thumbBitmap = null;
        final Paint paint = shaderPaint;
        paint.setColorFilter(null);
        try {
            final Bitmap bmp = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            // The shader path needs shading asked for, a drawable, a non-overlay layout or
            // non-thumbable item, and, when skipBigImage is set, either kept drawables or a square
            // bitmap outside overlay layouts; for mediaFlags 524288 the bitmap must also be
            // opaque.
            if (shader && d != null
                    && (!thumbable || !viewLayout.isOverlay())
                    && (mediaFlags != 524288 || !skipBigImage || bmp != null && !bmp.hasAlpha())
                    && (!skipBigImage || AppImpl.preferences.keepDrawables()
                    || bmp != null && !viewLayout.isOverlay() && bmp.getWidth() == bmp.getHeight())) {
                final Bitmap scaled = ImageUtils.toBitmap(d, cellWidth, cellHeight);
                if (scaled != null && !scaled.isRecycled()) {
                    bitmapWidth = scaled.getWidth();
                    bitmapHeight = scaled.getHeight();
                    thumbBitmap = scaled;
                    paint.setColorFilter(SkinManager.getColorFilterOf(d));
                    paint.setShader(new BitmapShader(thumbBitmap, tileMode, tileMode));
                } else {
                    paint.setShader(null);
                }
            } else if (d != null && !AppImpl.preferences.keepDrawables()) {
                final Bitmap scaled = ImageUtils.toBitmap(d, cellWidth, cellHeight);
                if (scaled != null && !scaled.isRecycled()) {
                    bitmapWidth = scaled.getWidth();
                    bitmapHeight = scaled.getHeight();
                    paint.setColorFilter(SkinManager.getColorFilterOf(d));
                    thumbBitmap = scaled;
                }
                paint.setShader(null);
            } else {
                thumbDrawable = d;
                paint.setShader(null);
            }
        } catch (Throwable err) {
            AppLog.errorFormat("ITEM_LAYOUT", "SHADER2", StringUtils2.stackTrace(err));
            thumbDrawable = d;
        }
        // Folders start at the lower alpha so the fade loop in onDraw runs, other items start at
        // full alpha.
        alphaSelected = isFolder ? getMinAlpha() : getAlphaMax();
        iconSizeCache = null;
    }

    // Places the name and sets cellHeight. Outside mode 8 secondLayout stays null, so the block
    // below runs on each call; with nameLayout kept only the heights and position are worked out
    // again. The text box starts right of the icon, or across the cell in centered layouts, and
    // the name is ellipsized in the middle to rWidth times the factor: 200 px and 1.84 allow about
    // 368 px of text, roughly two lines.
    public final void layoutName() {
        if (nameText.length() > 0) {
            setFontSize(baseSize);
            final android.graphics.Point iconSize = getIconSize();
            final DynamicLayout layout = nameLayout;
            if (layout == null || secondLayout == null) {
                android.graphics.Rect rect = textRect;
                int lineHeight;
                if (layout == null) {
                    if (viewLayout.isCentered()) {
                        rect.left = padding / 2;
                        rect.top = cellWidth - textAscent;
                        rect.right = cellWidth - (padding / 2) - dividerHeight;
                    } else if (viewLayout.mode == 8) {
                        rect.left = iconSize.x + padding + padding;
                        rect.top = verticalPadding;
                        rect.right = cellWidth - padding - dividerHeight;
                    } else {
                        rect.left = iconSize.x + padding + padding;
                        rect.top = verticalPadding;
                        rect.right = cellWidth - padding - dividerHeight;
                    }
                    // Mode 2 leaves room for the size column and mode 64 for the info offset; a
                    // width below minTextWidth is raised to it, but no wider than the cell.
                    int rWidth = viewLayout.mode == 2 ? (rect.width() - (infoWidth + ScreenUtil.padding5)) :
                            viewLayout.mode == 64 ? (rect.width() - (infoLeft + ScreenUtil.padding5)) : rect.width();
                    if (rWidth < minTextWidth) {
                        rWidth = Math.min(cellWidth - (padding / 2) - dividerHeight, minTextWidth);
                    }
                    // how many text widths the name may take before it is shortened in the middle
                    final float mul;
                    if (isWideLayout()) {
                        mul = 1.0f;
                    } else if (viewLayout.mode == 8) {
                        mul = 2.84f;
                    } else if (viewLayout.mode == 64) {
                        mul = 1.84f;
                    } else if (AppImpl.preferences.showFullNames()) {
                        mul = 50.0f;
                    } else {
                        mul = 1.84f;
                    }
                    final CharSequence input = TextUtils.ellipsize(nameText, textPaint, rWidth * mul, TextUtils.TruncateAt.MIDDLE);
                    if (viewLayout.mode != 8) {
                        nameLayout = buildLayout(input, textPaint, rWidth, viewLayout.isCentered());
                        lineHeight = nameLayout.getHeight();
                    } else {
                        nameLayout = buildLayout(input, textPaint, rWidth, viewLayout.isCentered());
                        if (nameLayout.getLineCount() > 2) {
                            // lines after the second one continue below the icon, across the full width
                            overflowText = input.subSequence(nameLayout.getLineEnd(1), input.length());
                            secondLayout = buildLayout(overflowText, textPaint, rWidth + iconSize.y + verticalPadding, viewLayout.isCentered());
                            lineHeight = (nameLayout.getHeight() * 2) / nameLayout.getLineCount() + secondLayout.getHeight();
                        } else {
                            lineHeight = nameLayout.getHeight();
                        }
                    }
                } else if (viewLayout.mode != 8 || secondLayout == null) {
                    lineHeight = layout.getHeight();
                } else {
                    lineHeight = (layout.getHeight() * 2) / nameLayout.getLineCount() + secondLayout.getHeight();
                }
                // Text below the icon starts after it; overlay text ends at the icon's bottom
                // edge; list modes center the text in the cell together with the info row.
                if (viewLayout.isTextBelow()) {
                    final int doublePadding = verticalPadding * 2;
                    rect.top = doublePadding + iconSize.y;
                    final int contentHeight = LayoutMath.cellContentHeight(iconSize.y, lineHeight, doublePadding, verticalPadding);
                    cellHeight = Math.max(getMinCellHeight(), contentHeight);
                } else if (viewLayout.isOverlay()) {
                    rect.top = iconSize.y - verticalPadding * 2 - lineHeight;
                } else {
                    final int mode = viewLayout.mode;
                    final int contentHeight;
                    if (mode != 128 && mode != 2 && mode != 64) {
                        if (mode == 4) {
                            contentHeight = verticalPadding * 2 + infoSize + lineHeight +
                                    (infoLines != null ? infoBlockHeight : 0);
                            cellHeight = Math.max(getMinCellHeight(), contentHeight);
                            // Example for mode 4: cellHeight 80, verticalPadding 8, infoSize 12,
                            // no info lines and lineHeight 20 give (80 - 8 - 12 - 20) / 2 = 20,
                            // before the shifts below.
                            rect.top = (cellHeight - verticalPadding - infoSize - (infoLines != null ? infoBlockHeight : 0) - lineHeight) / 2;
                        } else if (mode == 8) {
                            contentHeight = Math.max(lineHeight, iconSize.y) +
                                    (infoLines != null ? infoBlockHeight : 0) +
                                    verticalPadding * 2 + infoSize;
                            cellHeight = Math.max(getMinCellHeight(), contentHeight);
                            rect.top = (cellHeight - verticalPadding - infoSize - (infoLines != null ? infoBlockHeight : 0) - lineHeight) / 2;
                        } else {
                            contentHeight = Math.max(lineHeight, iconSize.y) + verticalPadding * 2 + infoSize;
                            cellHeight = Math.max(getMinCellHeight(), contentHeight);
                            rect.top = (cellHeight - verticalPadding - infoSize - lineHeight) / 2;
                        }
                    } else {
                        contentHeight = lineHeight + verticalPadding * 2;
                        cellHeight = Math.max(getMinCellHeight(), contentHeight);
                        rect.top = (cellHeight - lineHeight) / 2;
                    }
                }
                // Half the ascent lifts the block, and the bottom strip is avoided: fully in
                // overlays, by half in list modes, not at all when text is below the icon.
                rect.top = rect.top - textAscent / 2;
                if (viewLayout.isOverlay()) {
                    rect.top = rect.top - bottomInfoHeight;
                } else if (!viewLayout.isTextBelow()) {
                    rect.top = rect.top - bottomInfoHeight / 2;
                }
                rect.bottom = rect.top + lineHeight;
            }
        }
    }

    @Override
    public final long getThumbTag() {
        return thumbTag;
    }

    @Override
    public final void redraw(boolean post) {
        if (post) {
            postInvalidate();
            return;
        }
        invalidate();
    }

    @Override
    public final void setBaseIcon(Drawable drawable, boolean useShader) {
        if (drawable != thumbIcon) {
            if (drawable != null) {
                drawable.getPadding(padRect);
            }
            thumbIcon = null;
            Paint paint = this.overlayPaint;
            try {
                if (drawable != null && useShader && SkinManager.thumbRadius > 0
                        && !viewLayout.isOverlay()) {
                    final Bitmap bmp = ImageUtils.toBitmap(drawable, cellWidth, cellHeight);
                    if (bmp != null && !bmp.isRecycled()) {
                        overlayWidth = bmp.getWidth();
                        thumbHeight = bmp.getHeight();
                        paint.setColorFilter(SkinManager.getColorFilterOf(drawable));
                        paint.setShader(new BitmapShader(bmp, tileMode, tileMode));
                    } else
                        paint.setShader(null);
                } else {
                    thumbIcon = drawable;
                    paint.setShader(null);
                }
            } catch (Throwable er) {
                AppLog.errorFormat("ITEM_LAYOUT", "SHADER1", StringUtils2.stackTrace(er));
                thumbIcon = drawable;
            }
        }
    }

    @Override
    public final void setThumbBitmap(boolean shader, Bitmap bitmap, boolean isFolder, boolean bannerMode, boolean skipBigImage) {
        hasThumbBitmap = true;
        applyThumb(shader, DrawableUtils.fromBitmap(bitmap), isFolder, bannerMode, skipBigImage);
    }

    @Override
    public final void drawableStateChanged() {
        int drawFlags = 0;
        if (isFocused()) drawFlags |= 0x1;
        if (isPressed()) drawFlags |= 0x2;
        if (isSelected()) drawFlags |= 0x4;
        if (checked) drawFlags |= 0x8;
        if (FeatureFlags.supportsHover() && isHovered()) drawFlags |= 0x10;
        if (drawState == drawFlags)
            return;
        drawState = drawFlags;
        invalidate();
    }

    @Override
    public final void setTypeSign(long type) {
        if (AppImpl.preferences.showTypeSigns()) {
            if (type == 32768L) {
                isAudio = true;
                return;
            }
            if (type == 65536L) {
                isVideo = true;
                return;
            }
            if (type == 16384L) {
                isImage = true;
                return;
            }
            if (type == 8388608L) {
                isPdf = true;
                return;
            }
            if (type == 131072L) {
                isDocument = true;
                return;
            }
            if (type == 524288L || type == 2097152L || type == 33554432L || type == 16777216L) {
                isApk = true;
                return;
            }
            if (type == 262144L) {
                isArchive = true;
            }
        }
    }

    // Icon width plus padding on both sides.
    public int getIconHitSize() {
        return getIconSize().x + (padding * 2);
    }

    // Cached until iconSizeCache is cleared. Working it out also refreshes dividerHeight and
    // bottomInfoHeight, so those fields are only current after this call. Modes 16 and 32 fill the
    // cell minus padding; mode 32 is the only non-square case; an unlisted mode gives 0 by 0.
    public android.graphics.Point getIconSize() {
        final android.graphics.Point cached = iconSizeCache;
        if (cached != null) {
            return cached;
        }
        dividerHeight = getDividerH();
        final android.graphics.Point size = new android.graphics.Point();
        iconSizeCache = size;
        final int mode = viewLayout.mode;
        if (mode == 2) {
            size.y = size.x = baseSize * 2;
        } else if (mode == 4) {
            size.y = size.x = baseSize * 2 + infoSize + ScreenUtil.padding2;
        } else if (mode == 8) {
            size.y = size.x = baseSize * 2 + ScreenUtil.padding2;
        } else if (mode == 16) {
            size.y = size.x = cellWidth - (padding + padding) - dividerHeight;
        } else if (mode == 32) {
            size.y = cellHeight - (padding + padding) - dividerHeight;
            size.x = cellWidth - (padding + padding) - dividerHeight;
        } else if (mode == 64) {
            size.y = size.x = baseSize * 2 + ScreenUtil.padding4;
        } else if (mode == 128) {
            size.y = size.x = baseSize * 2;
        }
        // The strip is a tenth of the icon height, capped at padding5, when the size bar shows,
        // and never thinner than the divider: a 60 px icon gives min(padding5, 6).
        bottomInfoHeight = Math.max(hasSizeBar() ? Math.min(ScreenUtil.padding5, iconSizeCache.y / 10) : 0,
                SkinManager.getDivider().getIntrinsicHeight());
        return iconSizeCache;
    }

    @Override
    public java.lang.Object getTag() {
        return null;
    }

    @Override
    public final java.lang.Object getTag(int key) {
        return null;
    }

    @Override
    public float getThumbM() {
        return thumbScale;
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    public java.lang.String getViewInfo() {
        return viewInfo;
    }

    // Colors the first two characters, the label length used by both callers in setName. Spans of
    // a Spanned name are copied into the result shifted by the label length, so earlier labels and
    // styles keep their positions. On error the builder is returned as far as it got.
    public final CharSequence prependLabel(CharSequence text, java.lang.String label) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(label);
        try {
            ssb.append(text);
            ssb.setSpan(new ForegroundColorSpan(highlightColor), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (text instanceof Spanned) {
                // Copy all existing spans from the original text, shifting their positions
                final Spanned olds = (Spanned) text;
                final SpannableString spanned = new SpannableString(ssb);
                TextUtils.copySpansFrom(olds, 0, olds.length(), java.lang.Object.class, spanned, label.length());
                return spanned;
            }
            return ssb;
        } catch (Throwable er) {
            AppLog.errorFormat("ITEM_LAYOUT", "APP_CH", StringUtils2.stackTrace(er));
            return ssb;
        }
    }

    // True for thumbable items and for three mediaFlags values, one of them only without
    // extraFlag.
    public final boolean isMediaType() {
        return thumbable || (mediaFlags == 131072 && !extraFlag) || mediaFlags == 262144
                || mediaFlags == 1048576;
    }

    @Override
    public final void invalidate() {
        if (drawing) return;
        handler.removeCallbacks(invalidateTask);
        handler.postDelayed(invalidateTask, 10);
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    // Draws one segment and returns its right edge for the next. Width is size * cellWidth / max:
    // 250 of 1000 in a 400 px cell gives 100 px. The used segment needs more than 10 px, others
    // more than 0, and each is at least cellWidth / 100 wide. end and rect are the upper and lower
    // y edges. textPaint's color is changed here, which is why drawInfo and drawName set their
    // colors again.
    public final float drawBar(Canvas canvas, float size, int color, float lastRight, float end, float rect, long max, boolean user) {
        final float length = size * cellWidth / max;
        if ((user && length > 10) || (!user && length > 0)) {
            textPaint.setColor(color);
            final float right = Math.max(cellWidth / 100f, length) + lastRight;
            canvas.drawRect(lastRight, end, right, rect, textPaint);
            return right;
        }
        return lastRight;
    }

    // Uses the divider drawable for both the bottom line and the right edge, only when a bottom
    // strip exists. The bottom line starts after the icon in list modes so it lines up with the
    // text.
    public final void drawSideIcons(Canvas canvas, android.graphics.Point iconSize) {
        if (bottomInfoHeight > 0) {
            if (showLeftIcon) {
                try {
                    final Drawable divider = SkinManager.getDivider();
                    int leftBorder = 0;
                    final boolean hasIcon = thumbIcon != null || thumbDrawable != null;
                    if ((viewLayout.mode == 128 && hasIcon) || viewLayout.mode == 2 || viewLayout.mode == 4 ||
                            viewLayout.mode == 64) {
                        leftBorder = iconSize.x + padding + padding;
                    }
                    divider.setBounds(leftBorder, this.getHeight() - Math.max(0, SkinManager
                                    .getDivider().getIntrinsicHeight()), cellWidth, this.getHeight()
                    );
                    SkinManager.getDivider().draw(canvas);
                } catch (Throwable er) {
                }
            }
            if (showRightIcon) {
                SkinManager.getDivider().setBounds(cellWidth - Math.max(0, SkinManager.getDivider().getIntrinsicWidth()), 0, cellWidth, getHeight());
                try {
                    SkinManager.getDivider().draw(canvas);
                } catch (Throwable er) {
                }
            }
        }
    }

    // Draws each line of lt from text, using the average line height, and stops after max lines; a
    // max of -1 draws them all. y is advanced before drawing, so the first baseline is one line
    // height below the start, raised by textAscent.
    public final void drawLines(Canvas canvas, CharSequence text, DynamicLayout lt, int max, int x, int y) {
        final int lineHeight = lt.getHeight() / lt.getLineCount();
        for (int i = 0; i < lt.getLineCount(); i++) {
            y += lineHeight;
            final int lineStart = lt.getLineStart(i);
            final int lineEnd = lt.getLineEnd(i);
            canvas.drawText(text, lineStart, lineEnd, x, y - textAscent, textPaint);
            if (i == max - 1) {
                break;
            }
        }
    }

    // Draws the base icon into the icon box at full alpha. A shader is used only for thumbable
    // items: a thumbRadius of 0.5 or more draws a circle of half the box width, a smaller one
    // rounds the corners by that fraction of the width (0.1 of an 80 px box gives 8 px), and
    // overlay layouts draw a plain rectangle. Errors end the step without drawing.
    public final void drawThumb(Canvas canvas, android.graphics.Point size) {
        final Paint paint = this.overlayPaint;
        drawRect.left = padding;
        drawRect.top = verticalPadding;
        drawRect.right = padding + size.x;
        drawRect.bottom = verticalPadding + size.y;
        try {
            if (thumbable && paint.getShader() != null) {
                paint.setAlpha((int) getAlphaMax());
                paint.getShader().setLocalMatrix(ImageUtils.getScaleMatrix(shaderMatrix, overlayWidth, thumbHeight, drawRect, scaleType));
                float roundness = Math.max(0, SkinManager.thumbRadius);
                if (roundness == 0 || viewLayout.isOverlay()) {
                    canvas.drawRect(drawRect, shaderPaint);
                    return;
                }
                if (roundness >= .5f) {
                    float cR = drawRect.width() / 2f;
                    canvas.drawCircle(drawRect.left + cR, drawRect.top + cR, cR, paint);
                    return;
                }
                rectF.left = drawRect.left;
                rectF.top = drawRect.top;
                rectF.right = drawRect.right;
                rectF.bottom = drawRect.bottom;
                float a = roundness * rectF.width();
                if (rectF.left < rectF.right && rectF.top < rectF.bottom) {
                    canvas.drawRoundRect(rectF, a, a, paint);
                }
            } else {
                thumbIcon.setAlpha((int) getAlphaMax());
                thumbIcon.setBounds(drawRect);
                thumbIcon.draw(canvas);
            }
        } catch (Throwable er) {
        }
    }

    @Override
    public final void onAnimationEnd() {
    }

    @Override
    public final void onAnimationStart() {
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(invalidateTask);
        handler.removeCallbacks(postInvalidateTask);
        loadingIndicator.setIndeterminate(false);
        alphaSelected = getMinAlpha();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        ProgressRing loadingWheel = loadingIndicator;
        Paint outlinePaint = strokePaint;
        try {
            // Set first so setters called while drawing do not queue another redraw.
            drawing = true;
            // Nothing is drawn before the cell has a size.
            if (cellWidth <= 0 || cellHeight <= 0) return;
            if (!viewLayout.isOverlay()) {
                // List and grid cells get a background: the selection drawable across the cell
                // when highlighted, otherwise the shared item background loaded on first use.
                if (isHighlighted()) {
                    drawOverlay(canvas, false);
                } else {
                    Drawable wd = SkinManager.gridItemBackground != null ? SkinManager.gridItemBackground :
                            (SkinManager.gridItemBackground = SkinManager.getDrawable(DrawableIds.grid_item_bg_default, false, false));
                    if (wd != null && !viewLayout.isOverlay()) {
                        wd = SkinManager.gridItemBackground != null ? SkinManager.gridItemBackground :
                                (SkinManager.gridItemBackground = SkinManager.getDrawable(DrawableIds.grid_item_bg_default, false, false));
                        wd.setBounds(0, 0, getWidth(), getHeight());
                        try {
                            wd = SkinManager.gridItemBackground != null ? SkinManager.gridItemBackground :
                                    (SkinManager.gridItemBackground = SkinManager.getDrawable(DrawableIds.grid_item_bg_default, false, false));
                            wd.draw(canvas);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
            // Also refreshes bottomInfoHeight and dividerHeight, which the steps below read.
            final android.graphics.Point icon = getIconSize();
            drawThumb(canvas, icon);
            drawThumbnail(canvas, icon);

            if (!viewLayout.isOverlay()) {
                drawSideIcons(canvas, icon);
            }

            // padding from left
            float sizeBarLeft;
            // The size bar starts at the cell edge for text-below layouts and after the icon in
            // list modes, matching the bottom divider.
            if (viewLayout.isOverlay()) {
                sizeBarLeft = padding;
            } else if (viewLayout.isTextBelow()) {
                sizeBarLeft = 0;
            } else if ((viewLayout.mode == 128 && (thumbIcon != null || thumbDrawable != null)) ||
                    viewLayout.mode == 2 || viewLayout.mode == 4 ||
                    viewLayout.mode == 64) {
                sizeBarLeft = icon.x + padding + padding;
            } else {
                sizeBarLeft = padding;
            }
            drawSizeBar(canvas, sizeBarLeft, sizeBar);

            if (nameText.length() > 0 && isWideLayout()) {
                // Shadow strip from above the name down to the cell bottom, behind light text on a
                // thumbnail.
                canvas.drawRect(textRect.left, textRect.top - verticalPadding * 4, textRect.right, cellHeight - verticalPadding, shadowPaint);
            }

            if (iconSizeCache == null) {
                return;
            }
            final android.graphics.Point cached = iconSizeCache;
            // Type sign size: half the icon height when text is below, otherwise the height / 1.8,
            // capped per layout. An icon of 120 with padding5 of 5 gives min(60, 35) = 35 below
            // text.
            final float mediaSize = viewLayout.isTextBelow() ? cached.y / 2.0f : cached.y / 1.8f;
            final int maxSide = viewLayout.isOverlay() ? ScreenUtil.padding5 * 5 : (viewLayout.isTextBelow() ? ScreenUtil.padding5 * 7 : ScreenUtil.padding5 * 13);
            final int side = (int) Math.min(mediaSize, maxSide);

            // Badges are placed against the icon box grown by padding5 outside overlays, so they
            // sit at its corner.
            final int extra = viewLayout.isOverlay() ? 0 : ScreenUtil.padding5;
            paddedSize.x = icon.x + extra;
            paddedSize.y = icon.y + extra;
            drawBadges(side, canvas);
            try {
                drawInfo(icon.x, canvas);
            } catch (Throwable er) {
                AppLog.errorTagged("ITEM_LAYOUT", "Size: " + sizeText + "\n Info: " + viewInfo + "\n" + StringUtils2.stackTrace(er));
            }
            try {
                drawName(icon.x, canvas);
            } catch (Throwable er) {
                AppLog.errorTagged("ITEM_LAYOUT", "Name: " + nameText + "\n" + StringUtils2.stackTrace(er));
            }
            // In overlays the selection is drawn over the thumbnail and the check sign at the
            // lower left of the icon.
            if (viewLayout.isOverlay()) {
                if (isHighlighted()) {
                    drawOverlay(canvas, true);
                }
                if (checked) {
                    final int signSize = ScreenUtil.padding10 * 2;
                    final int offset = ScreenUtil.padding3;
                    final int x = padding + offset;
                    final int y = verticalPadding + icon.y - offset - signSize;
                    final Drawable ic = SkinManager.checkSign != null ? SkinManager.checkSign : (SkinManager.checkSign = SkinManager.getDrawable(DrawableIds.sign_check, false, false));
                    ic.setBounds(x, y, x + signSize, signSize + y);
                    (SkinManager.checkSign != null ? SkinManager.checkSign : (SkinManager.checkSign = SkinManager.getDrawable(DrawableIds.sign_check, false, false))).draw(canvas);
                }
            }
            if (isFocused()) {
                // Overlays get a thicker outline, since the white stroke must show over a picture.
                final int strokeWidth = viewLayout.isOverlay() ? ScreenUtil.padding10 : ScreenUtil.padding2;
                outlinePaint.setStrokeWidth(strokeWidth);
                canvas.drawRect(0, 0, getWidth(), getHeight(), outlinePaint);
            }
            // The visited mark covers the cell except the right divider and the bottom strip.
            if (visited && SkinManager.getVisitedDrawable() != null) {
                SkinManager.getVisitedDrawable()
                        .setBounds(0, 0, cellWidth - dividerHeight, getHeight()
                                - bottomInfoHeight);
                try {
                    SkinManager.getVisitedDrawable().draw(canvas);
                } catch (Throwable err) {
                }
            }
            // The spinner is centered on the icon; while its draw returns true the view redraws
            // through super.invalidate, which skips the drawing guard.
            if (loadingWheel.indeterminate) {
                canvas.save();
                canvas.translate((icon.x - checkSize) / 2f + padding, (icon.y - checkSize) / 2f + verticalPadding);
                if (loadingWheel.draw(canvas)) {
                    super.invalidate();
                }
                canvas.restore();
            }
        } catch (Throwable er) {
            AppLog.errorTagged("ITEM_LAYOUT", nameText + " > " + StringUtils2.stackTrace(er));
        } finally {
            drawing = false;
            // keep redrawing until the icon has faded in completely
            if (alphaSelected < getAlphaMax()) {
                super.invalidate();
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        inLayout = true;
        super.onLayout(changed, l, t, r, b);
        inLayout = false;
    }

    @Override
    public final void onMeasure(int w, int h) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(cellWidth, cellHeight);
    }

    // Full mode insets the selection by the icon padding and cell padding, drawing it over the
    // icon; otherwise it fills the cell. Errors while drawing are ignored.
    public final void drawOverlay(Canvas canvas, boolean full) {
        if (SkinManager.getSelectionDrawable() != null) {
            if (full) {
                final android.graphics.Rect insets = padRect;
                SkinManager.getSelectionDrawable().setBounds(insets.left + padding, verticalPadding + insets.top,
                        cellWidth - padding - insets.right, getHeight() - verticalPadding - insets.bottom);
            } else {
                SkinManager.getSelectionDrawable().setBounds(0, 0, cellWidth, getHeight());
            }
            try {
                SkinManager.getSelectionDrawable().draw(canvas);
            } catch (Throwable er) {
            }
        }
    }

    @Override
    public final void postInvalidate() {
        if (drawing) return;
        handler.removeCallbacks(postInvalidateTask);
        handler.postDelayed(postInvalidateTask, 10);
    }

    // Draws the main thumbnail clipped to its box. Thumbable items draw it only in modes 4, 64, 16
    // and 32 and not when compact, inset into the lower-right half of the icon: an 80 px icon with
    // padding and verticalPadding 8, padding2 2 and no padRect gives x and y from 48 to 90.
    // Drawing tries the shader, then a plain bitmap, then a drawable.
    public final void drawThumbnail(Canvas canvas, android.graphics.Point iconSize) {
        final Paint paint = shaderPaint;
        if (thumbable) {
            final int mode = viewLayout.mode;
            if ((mode != 4 && mode != 64 && mode != 16 && mode != 32) || compact) {
                return;
            }
        }
        final int pad = thumbable ? (int) (iconSize.y / 2.0f) : 0;
        final int base = thumbable ? ScreenUtil.padding2 : 0;
        final boolean squeeze = (mediaFlags == 524288 && viewLayout.isCentered()) || viewFlags == 524288 ||
                viewFlags == 2097152 || viewFlags == 33554432 || viewFlags == 16777216;
        final boolean hasWide = isWideLayout() && thumbable && fullWidth;
        int x1, y1, x2, y2;
        // Banner and squeezed overlay thumbnails take the bottom-right corner; squeezing then
        // insets them by a fifth of the cell width on every side.
        if (hasWide || (viewLayout.isOverlay() && squeeze)) {
            x1 = cellWidth - iconSize.x - padding;
            y1 = cellHeight - iconSize.y - verticalPadding;
            x2 = iconSize.x + x1;
            y2 = iconSize.y + y1;
            if (squeeze) {
                final int shift = cellWidth / 5;
                x1 += shift;
                y1 += shift;
                x2 = iconSize.x - shift * 2 + x1;
                y2 = iconSize.y - shift * 2 + y1;
            }
        } else {
            x1 = padding + pad + padRect.left;
            y1 = padRect.top + (pad + verticalPadding);
            x2 = padding + iconSize.x + base - padRect.right;
            y2 = verticalPadding + iconSize.y + base - padRect.bottom;
            // Squeezed centered thumbnails shrink by a tenth of their width on every side.
            if (squeeze && viewLayout.isCentered()) {
                final int lex = (x2 - x1) / 10;
                x1 += lex;
                y1 += lex;
                x2 -= lex;
                y2 -= lex;
            }
        }
        drawRect.left = x1;
        drawRect.top = y1;
        drawRect.right = x2;
        drawRect.bottom = y2;
        // Restoring to the count saved before clipping undoes the clip and concat even when
        // drawing throws.
        final int checkpoint = canvas.getSaveCount();
        canvas.save();
        canvas.clipRect(drawRect);
        try {
            final Bitmap bitmap = thumbBitmap;
            boolean noBitmap = bitmap == null || bitmap.isRecycled();
            if (paint.getShader() != null) {
                paint.setAlpha((int) getMAlpha());
                final Matrix matrix = ImageUtils.getScaleMatrix(shaderMatrix, bitmapWidth, bitmapHeight, drawRect, scaleType);
                paint.getShader().setLocalMatrix(matrix);
                final float roundness = Math.max(0, SkinManager.thumbRadius);
                // Rounding is skipped for thumbable items and overlays, so folder thumbnails and
                // gallery cells stay rectangular.
                if (roundness != 0 && !thumbable && !viewLayout.isOverlay()) {
                    if (roundness >= .5) {
                        final float cR = drawRect.width() / 2f;
                        canvas.drawCircle(drawRect.left + cR, drawRect.top + cR, cR, paint);
                    } else {
                        rectF.left = drawRect.left;
                        rectF.top = drawRect.top;
                        rectF.right = drawRect.right;
                        rectF.bottom = drawRect.bottom;
                        final float a = roundness * rectF.width();
                        if (rectF.left < rectF.right && rectF.top < rectF.bottom) {
                            canvas.drawRoundRect(rectF, a, a, paint);
                        }
                    }
                } else {
                    canvas.drawRect(drawRect, paint);
                }
            } else if (!noBitmap) {
                paint.setAlpha((int) getMAlpha());
                // The scale matrix goes onto the canvas, so the bitmap is drawn with bitmapMatrix
                // relative to its own pixels.
                canvas.concat(ImageUtils.getScaleMatrix(shaderMatrix, bitmapWidth, bitmapHeight, drawRect, scaleType));
                canvas.drawBitmap(thumbBitmap, bitmapMatrix, paint);
            } else if (thumbDrawable != null) {
                thumbDrawable.setAlpha((int) getMAlpha());
                thumbDrawable.setBounds(drawRect);
                thumbDrawable.draw(canvas);
            }
        } catch (Throwable er) {
            AppLog.errorFormat("ITEM_LAYOUT", "DRAW", StringUtils2.stackTrace(er));
        } finally {
            canvas.restoreToCount(checkpoint);
        }
    }

    // Picks the color and typeface, then layoutName fixes the layouts and textRect. A name with a
    // second layout draws its first two lines beside the icon and the rest from left of the icon,
    // two line heights down; other names draw nameLayout whole at textRect.
    public final void drawName(int iconSizeX, Canvas canvas) {
        if (nameText.length() > 0) {
            final TextPaint paint = textPaint;
            if (isWideLayout()) {
                paint.setColor(textColor);
            } else {
                final boolean white = isHighlighted();
                // Primary colors are read from the skin when the cached value is not positive;
                // both default to black.
                if (SkinManager.primaryTextColor <= 0) {
                    SkinManager.primaryTextColor = SkinManager.getColorValue("TEXT_GRID_PRIMARY",
                            "#000000");
                    SkinManager.primaryTextColorInverse = SkinManager.getColorValue("TEXT_GRID_PRIMARY_INVERSE",
                            "#000000");
                }
                paint.setColor(ColorUtils.withAlpha(white ? SkinManager.primaryTextColorInverse : SkinManager.primaryTextColor,
                        (int) getAlphaMax()));
            }
            // Bold is used only when the skin asks for it and the primary font is the default one.
            if (SkinManager.boldGridPrimary && SkinManager.primaryFont == SkinManager.defaultTypeface) {
                final Typeface bold = SkinManager.boldTypeface;
                if (paint.getTypeface() != bold) {
                    paint.setTypeface(bold);
                }
            } else {
                final Typeface primary = SkinManager.primaryFont;
                if (paint.getTypeface() != primary) {
                    paint.setTypeface(primary);
                }
            }
            layoutName();
            final DynamicLayout lt = nameLayout;
            if (lt != null) {
                final DynamicLayout lt2 = secondLayout;
                final android.graphics.Rect rect = textRect;
                if (lt2 != null) {
                    drawLines(canvas, lt.getText(), lt, 2, rect.left, rect.top);
                    final int lineHeight = nameLayout.getHeight() / nameLayout.getLineCount();
                    drawLines(canvas, overflowText, secondLayout, -1, rect.left - iconSizeX - padding, lineHeight * 2 + rect.top);
                    return;
                }
                canvas.save();
                canvas.translate(rect.left, rect.top);
                nameLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public final void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    // Draws the used segment along the bottom strip, then, when metadata exists and the used part
    // reaches 5 px, colored segments per media type from the same left edge over it. Zero sizes
    // add nothing, as drawBar then returns the same edge. hasSizeBar guarantees the total is
    // positive, so the division in drawBar has a non-zero divisor.
    public final void drawSizeBar(Canvas canvas, float left, long[] bar) {
        if (hasSizeBar() && bar != null && bar.length >= 2) {
            try {
                final long max = bar[1];
                final float top = cellHeight - (viewLayout.isOverlay() ? verticalPadding : 0) - 1;
                final float bottom = top - bottomInfoHeight;
                left += 1;
                float end = drawBar(canvas, sizeUsed, textPaint.getColor(),
                        left, bottom, top, max, true);
                if (metadata == null || end < 5) {
                    return;
                }
                end = drawBar(canvas, metadata.imageSize, SkinManager.imageColor,
                        left, bottom, top, max, false);
                end = drawBar(canvas, metadata.audioSize, SkinManager.audioColor,
                        end, bottom, top, max, false);
                end = drawBar(canvas, metadata.videoSize, SkinManager.videoColor,
                        end, bottom, top, max, false);
                end = drawBar(canvas, metadata.archiveSize, SkinManager.archiveColor,
                        end, bottom, top, max, false);
                end = drawBar(canvas, metadata.apkSize, SkinManager.apkColor,
                        end, bottom, top, max, false);
                drawBar(canvas, metadata.docSize, SkinManager.documentColor,
                        end, bottom, top, max, false);
            } catch (Throwable er) {
            }
        }
    }

    @Override
    public void setChecked(boolean value) {
        if (checked != value) {
            checked = value;
        }
    }

    // Binds a file entry: clears thumbnails and type flags, reads lock and pin state, and caches
    // the bookmark lookup in the entry so each file is looked up once. Compact views stop after
    // the reset. Symlinked folders and encrypted-volume suffixes get their own sign; other
    // thumbable folders get one from their block size type, a pdf extension or their category
    // name.
    public void setDir(FileInfo fInfo) {
        thumbable = fInfo.directory;
        hasThumbBitmap = false;
        thumbDrawable = null;
        thumbBitmap = null;
        thumbIcon = null;
        locked = fInfo.locked;
        AtomicBoolean bookmarkState = fInfo.hubAdded;
        if (bookmarkState == null) {
            bookmarkState = new AtomicBoolean(AppImpl.appState.getMap(14).containsKey(fInfo.path));
            fInfo.hubAdded = bookmarkState;
        }
        bookmarked = bookmarkState.get();
        pinned = fInfo.isCached();
        isImage = false;
        isAudio = false;
        isVideo = false;
        isDocument = false;
        isApk = false;
        isArchive = false;
        isPdf = false;
        isSymlink = false;
        isEncfs = false;
        if (compact) return;
        if (fInfo.isSymlink()) {
            if (fInfo.directory) {
                isSymlink = true;
            }
        } else if (fInfo.getFileName().endsWith(".gocryptfs") || fInfo.getFileName().endsWith(".encfs") || fInfo.getFileName().endsWith(".encdroid")) {
            isEncfs = true;
        } else if (thumbable && AppImpl.preferences.showTypeSigns()) {
            long type;
            if ((type = fInfo.blockSize) == 16384) {
                isImage = true;
            } else if (type == 32768) {
                isAudio = true;
            } else if (type == 65536) {
                isVideo = true;
            } else if (type == 131072) {
                isDocument = true;
            } else if (type == 524288 || type == 2097152 || type == 33554432 || type == 16777216) {
                isApk = true;
            } else if (type == 262144) {
                isArchive = true;
            } else if ("pdf".equalsIgnoreCase(fInfo.extension)) {
                isPdf = true;
            } else {
                // guess the sign from the folder's category name, in plural form
                java.lang.String dir = fInfo.getCategory();
                // The category is made plural and led by a comma, then matched against
                // comma-separated lists: "music" becomes ",musics", which is in the audio list.
                // The test is case-sensitive and the first list that matches wins.
                java.lang.String comp = ',' + (dir.endsWith("s") ? dir : dir + 's');
                if (",pics,gifs,icons,wallpapers,pictures,images,dcims,stickers,".contains(comp)) {
                    isImage = true;
                } else if (",musics,podcasts,audios,sounds,ringtones,notifications,alarms,recordings,".contains(comp)) {
                    isAudio = true;
                } else if (",videos,movies,clips,tvs,tv,tv series,tvseries,".contains(comp)) {
                    isVideo = true;
                } else if (",pdf,pdfs,".contains(comp)) {
                    isPdf = true;
                } else if (",documents,audiobooks,notes,books,ebooks,pdfs,".contains(comp)) {
                    isDocument = true;
                } else if (",apks,apk,app,apps,".contains(comp)) {
                    isApk = true;
                } else if (",archives,zips,rars,".contains(comp)) {
                    isArchive = true;
                }
            }
        }
    }

    // Uses the non-shader path of applyThumb, so the drawable becomes a plain bitmap or is kept as
    // is.
    public void setIcon(Drawable drawable) {
        applyThumb(false, drawable, false, false, false);
    }

    /** The name of the icon shown by {@link #setIcon(java.lang.String, Drawable)}. */
    public java.lang.String iconKey;

    /** Shows drawable as the item's icon and keeps the name it is known by. */
    public void setIcon(java.lang.String key, Drawable drawable) {
        iconKey = key;
        setIcon(drawable);
    }

    @Override
    public void setLoading(boolean value) {
        loadingIndicator.setIndeterminate(value);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setStream(InputStream stream) {
        InputStream input = pendingStream;
        if (input != null) {
            getIOExecutor().execute(new StreamCloser(input, (byte) 1));
        }
        pendingStream = stream;
        setLoading(stream != null);
        if (stream != null) {
            invalidate();
        }
    }

    @Override
    public final void setTag(int key, java.lang.Object obj) {
    }

    @Override
    public void setTag(java.lang.Object object) {
    }

    public void setThumbTag(long value) {
        thumbTag = value;
    }

    // hasViewInfo lets drawInfo skip the info text when it is empty or null.
    public void setViewInfo(java.lang.String info) {
        viewInfo = info;
        hasViewInfo = !StringUtils2.isEmpty(info);
    }

    public void setVisitedDir(boolean vVisited) {
        visited = vVisited;
    }

    // Draws the info text and the size text at the baseline from getInfoTop. In mode 64 the info
    // starts at the larger of the info offset and the name's left edge. Otherwise info lines are
    // drawn first in the tertiary color, one lineSpacing apart, then the view info below them at
    // infoBlockHeight, clipped to end before the size column. The size text starts infoWidth left
    // of the right padding: 400 px wide, padding 8 and infoWidth 60 give x 332.
    public final void drawInfo(int iconSizeX, Canvas canvas) {
        if (sizeText.length() > 0 || hasViewInfo) {
            final boolean active = isHighlighted();
            if (SkinManager.secondaryTextColor <= 0) {
                SkinManager.secondaryTextColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
                SkinManager.secondaryTextColorInverse = SkinManager.getColorValue("TEXT_GRID_SECONDARY_INVERSE", "#000000");
            }
            final int textColor = ColorUtils.withAlpha(active ? SkinManager.secondaryTextColorInverse : SkinManager.secondaryTextColor, (int) getAlphaMax());
            final TextPaint paint = textPaint;
            paint.setColor(textColor);
            setFontSize(infoSize);
            final Typeface secondary = SkinManager.secondaryFont;
            if (paint.getTypeface() != secondary) {
                paint.setTypeface(secondary);
            }
            paint.setFakeBoldText(false);
            int infoY = getInfoTop();
            if (hasViewInfo) {
                canvas.save();
                if (viewLayout.mode == 64) {
                    final int maxWidth = cellWidth - padding - infoLeft;
                    canvas.clipRect(Math.max(maxWidth, textRect.left), infoY - infoSize, cellWidth - padding - infoWidth - ScreenUtil.padding3, getHeight());
                    canvas.drawText(viewInfo, Math.max(maxWidth, textRect.left), infoY, paint);
                } else {
                    final int dLeft = (viewLayout.mode == 4 ? iconSizeX + padding : 0) + padding;
                    if (infoLines != null && (viewLayout.mode == 4 || viewLayout.mode == 8)) {
                        canvas.clipRect(dLeft, infoY - infoSize, cellWidth - padding, getHeight());
                        final boolean highlighted = isHighlighted();
                        // A fully transparent tertiary color falls back to the secondary color,
                        // for both normal and inverse text.
                        if (SkinManager.tertiaryTextColor <= 0) {
                            SkinManager.tertiaryTextColor = SkinManager.getColorValue("TEXT_GRID_TERTIARY", "#00000000");
                            if (SkinManager.tertiaryTextColor == 0) {
                                SkinManager.tertiaryTextColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
                            }
                            SkinManager.tertiaryTextColorInverse = SkinManager.getColorValue("TEXT_GRID_TERTIARY_INVERSE", "#00000000");
                            if (SkinManager.tertiaryTextColorInverse == 0) {
                                SkinManager.tertiaryTextColorInverse = SkinManager.getColorValue("TEXT_GRID_SECONDARY_INVERSE", "#000000");
                            }
                        }
                        final int color = ColorUtils.withAlpha(highlighted ? SkinManager.tertiaryTextColorInverse : SkinManager.tertiaryTextColor,
                                (int) getAlphaMax());
                        paint.setColor(color);

                        int y = infoY;
                        ArrayList localInfo = infoLines;
                        for (java.lang.Object obj : localInfo) {
                            final CharSequence data = (CharSequence) obj;
                            if (!StringUtils2.isEmpty(data)) {
                                canvas.drawText(data, 0, data.length(), dLeft, y, paint);
                                y += lineSpacing;
                            }
                        }
                        // Restoring and saving again drops the info lines' clip and leaves a fresh
                        // save for the restore after the view info.
                        paint.setColor(textColor);
                        canvas.restore();
                        canvas.save();
                    }
                    canvas.clipRect(dLeft, infoY - infoSize, cellWidth - padding - infoWidth - ScreenUtil.padding3, getHeight());
                    canvas.drawText(viewInfo, dLeft, infoBlockHeight + infoY, paint);
                }
                canvas.restore();
            }
            if (sizeText.length() > 0) {
                canvas.drawText(sizeText, cellWidth - padding - infoWidth, infoY + infoBlockHeight, paint);
            }
        }
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    // Badges run leftward along the top edge of the padded icon box in order pin, lock, bookmark,
    // each shifted by one badge width: size 40 gives 28 px badges at offsets margin, margin + 28
    // and margin + 56 when all three show. After them one type sign of full size sits at the
    // bottom right; the first flag set wins in the order video, audio, image, document, APK,
    // archive, PDF, symlink, encrypted volume.
    public final void drawBadges(int size, Canvas canvas) {
        if (!compact) {
            final int iconSize = ((size * 7) / 10);
            final int offset = signMargin;
            if (pinned) {
                Drawable pin = SkinManager.pinSign;
                if (pin == null) {
                    pin = SkinManager.getDrawable(DrawableIds.sign_pin, false, false);
                    SkinManager.pinSign = pin;
                }
                pin.setBounds(
                        padding + paddedSize.x - offset - iconSize, verticalPadding,
                        padding + paddedSize.x - offset, verticalPadding + iconSize);
                if (SkinManager.pinSign == null) {
                    SkinManager.pinSign = SkinManager.getDrawable(DrawableIds.sign_pin, false, false);
                }
                SkinManager.pinSign.draw(canvas);
            }
            if (locked) {
                final int lockOffset = pinned ? offset + iconSize : offset;
                Drawable lock = SkinManager.lockSign;
                if (lock == null) {
                    lock = SkinManager.getDrawable(DrawableIds.sign_lock, false, false);
                    SkinManager.lockSign = lock;
                }
                lock.setBounds(padding + paddedSize.x - lockOffset - iconSize, verticalPadding,
                        padding + paddedSize.x - lockOffset, verticalPadding + iconSize
                );
                if (SkinManager.lockSign == null) {
                    SkinManager.lockSign = SkinManager.getDrawable(
                            DrawableIds.sign_lock, false, false
                    );
                }
                SkinManager.lockSign.draw(canvas);
            }
            if (bookmarked) {
                int bookmarkOffset = pinned ? offset + iconSize : offset;
                if (locked) {
                    bookmarkOffset += iconSize;
                }
                Drawable bookmark = SkinManager.bookmarkSign;
                if (bookmark == null) {
                    bookmark = SkinManager.getDrawable(DrawableIds.sign_bookmark, false, false);
                    SkinManager.bookmarkSign = bookmark;
                }
                bookmark.setBounds(
                        padding + paddedSize.x - bookmarkOffset - iconSize, verticalPadding,
                        padding + paddedSize.x - bookmarkOffset, iconSize + verticalPadding
                );
                if (SkinManager.bookmarkSign == null) {
                    SkinManager.bookmarkSign = SkinManager.getDrawable(DrawableIds.sign_bookmark, false, false);
                }
                SkinManager.bookmarkSign.draw(canvas);
            }
            // Thumbable items showing a thumbnail outside overlays skip the type sign, as the
            // picture already shows the content.
            if (thumbable && !viewLayout.isOverlay() && hasThumbBitmap) {
                return;
            }
            // one type sign at the bottom right of the icon
            if (isVideo) {
                if (SkinManager.videoSign == null) {
                    try {
                        SkinManager.videoSign = SkinManager.getDrawable(DrawableIds.sign_video,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable drawable = SkinManager.videoSign;
                drawable.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.videoSign == null) {
                    try {
                        SkinManager.videoSign = SkinManager.getDrawable(DrawableIds.sign_video, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.videoSign.draw(canvas);
            } else if (isAudio) {
                if (SkinManager.audioSign == null) {
                    try {
                        SkinManager.audioSign = SkinManager.getDrawable(DrawableIds.sign_audio, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable bIcon = SkinManager.audioSign;
                bIcon.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.audioSign == null) {
                    try {
                        SkinManager.audioSign = SkinManager.getDrawable(DrawableIds.sign_audio,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.audioSign.draw(canvas);
            } else if (isImage) {
                if (SkinManager.imageSign == null) {
                    try {
                        SkinManager.imageSign = SkinManager.getDrawable(DrawableIds.sign_image,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable iIcon = SkinManager.imageSign;
                iIcon.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.imageSign == null) {
                    try {
                        SkinManager.imageSign = SkinManager.getDrawable(DrawableIds.sign_image, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.imageSign.draw(canvas);
            } else if (isDocument) {
                if (SkinManager.documentSign == null) {
                    try {
                        SkinManager.documentSign = SkinManager.getDrawable(DrawableIds.sign_document, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable dIcon = SkinManager.documentSign;
                dIcon.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.documentSign == null) {
                    try {
                        SkinManager.documentSign = SkinManager.getDrawable(DrawableIds.sign_document,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.documentSign.draw(canvas);
            } else if (isApk) {
                if (SkinManager.apkSign == null) {
                    try {
                        SkinManager.apkSign = SkinManager.getDrawable(DrawableIds.sign_apk,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable aIcon = SkinManager.apkSign;
                aIcon.setBounds(padding + paddedSize.x - offset - size,
                        verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.apkSign == null) {
                    try {
                        SkinManager.apkSign = SkinManager.getDrawable(DrawableIds.sign_apk, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.apkSign.draw(canvas);
            } else if (isArchive) {
                if (SkinManager.archiveSign == null) {
                    try {
                        SkinManager.archiveSign = SkinManager.getDrawable(DrawableIds.sign_archive,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                final Drawable aIcon = SkinManager.archiveSign;
                aIcon.setBounds(padding + paddedSize.x - offset - size,
                        verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.archiveSign == null) {
                    try {
                        SkinManager.archiveSign = SkinManager.getDrawable(DrawableIds.sign_archive, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.archiveSign.draw(canvas);
            } else if (isPdf) {
                if (SkinManager.pdfSign == null) {
                    try {
                        SkinManager.pdfSign = SkinManager.getDrawable(DrawableIds.sign_thumb_pdf,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.pdfSign.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.pdfSign == null) {
                    try {
                        SkinManager.pdfSign = SkinManager.getDrawable(DrawableIds.sign_thumb_pdf, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.pdfSign.draw(canvas);
            } else if (isSymlink) {
                if (SkinManager.symlinkSign == null) {
                    try {
                        SkinManager.symlinkSign = SkinManager.getDrawable(DrawableIds.sign_sym,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.symlinkSign.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.symlinkSign == null) {
                    try {
                        SkinManager.symlinkSign = SkinManager.getDrawable(DrawableIds.sign_sym, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.symlinkSign.draw(canvas);
            } else if (isEncfs) {
                if (SkinManager.encfsSign == null) {
                    try {
                        SkinManager.encfsSign = SkinManager.getDrawable(DrawableIds.sign_encfs,
                                false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.encfsSign.setBounds(padding + paddedSize.x - offset - size, verticalPadding + paddedSize.y - offset - size, padding + paddedSize.x - offset, verticalPadding + paddedSize.y - offset);
                if (SkinManager.encfsSign == null) {
                    try {
                        SkinManager.encfsSign = SkinManager.getDrawable(DrawableIds.sign_encfs, false, false);
                    } catch (Throwable ignored) {
                    }
                }
                SkinManager.encfsSign.draw(canvas);
            }
        }
    }

    // Any of focus, hover, check or press switches to the inverse text colors and the selection
    // drawable.
    public final boolean isHighlighted() {
        return isFocused() || hovered || checked || isPressed();
    }

    public final void applyMinCellHeight() {
        // The cell shrinks to the floor of its mode, and the params follow at once.
        cellHeight = getMinCellHeight();
        syncLayoutParams();
    }

    // Three lines with textAscent 10 and infoSize 12 give lineSpacing 22 and a block of 3 * 22 +
    // 10 = 76. An empty list becomes null, so other code only tests for null.
    public final void updateInfoLayout() {
        final ArrayList lines = infoLines;
        if (lines != null && lines.size() > 0) {
            lineSpacing = textAscent + infoSize;
            infoBlockHeight = infoLines.size() * lineSpacing + textAscent;
            return;
        }
        infoLines = null;
        infoBlockHeight = 0;
    }

    public final void updateSizeText() {
        final java.lang.String text = sizeText;
        if (text != null && text.length() > 0) {
            // Measures with the info size, which also leaves textPaint at that size until the next
            // setFontSize.
            setFontSize(infoSize);
            infoWidth = (int) textPaint.measureText(sizeText);
            return;
        }
        infoWidth = 0;
    }

    /**
     * After a change of the text sizes: the width measured for the info column becomes its left
     * offset in mode 64, and the size text and info lines are measured again at the new sizes.
     */
    public final void updateTextMetrics() {
        // Read before updateSizeText overwrites infoWidth, so infoLeft keeps the width measured at
        // the previous text sizes.
        infoLeft = infoWidth;
        updateSizeText();
        updateInfoLayout();
    }

    /**
     * Drops the cached icon size and works out the icon block of the grid modes: the square icon
     * that fills the cell width, with the vertical padding above and below it.
     */
    public final void updateIconMetrics() {
        iconSizeCache = null;
        // With cellWidth 200, padding 8, a 1 px divider and verticalPadding 6: 200 - 16 - 1 + 12 =
        // 195.
        iconBlock = cellWidth - (padding + padding) - getDividerH() + verticalPadding * 2;
    }

    /**
     * After a change of the cell width: the name layouts are dropped, the metrics worked out again
     * and the cell given its smallest height, so the view is laid out anew.
     */
    public final void relayout() {
        nameLayout = null;
        secondLayout = null;
        updateIconMetrics();
        applyMinCellHeight();
    }

    /**
     * Ends a bind: the cell height follows the new name and metrics, the layout params are
     * brought in step and the view redrawn. Gallery cells and cells never measured start again
     * from the smallest height, as layoutName leaves theirs unchanged.
     */
    public final void applyState() {
        updateIconMetrics();
        if (viewLayout.isOverlay() || cellHeight <= 0) {
            cellHeight = getMinCellHeight();
        }
        // Runs after updateIconMetrics cleared the icon size cache, so the name is placed against
        // fresh icon and strip sizes.
        layoutName();
        syncLayoutParams();
        invalidate();
    }

    /** Grid cells narrower than the smallest text width show no name. */
    public final boolean showsName() {
        return cellWidth >= minTextWidth;
    }

    /** Other name of refreshDrawableState. */
    public final void refreshDrawables() { refreshDrawableState(); }

    /** Other name of setSizeText. */
    public final void setSize(java.lang.String s, boolean invalidateTextLayouts) { setSizeText(s, invalidateTextLayouts); }

    /** Other name of setTypeSign. */
    public final void setBadge(long type) { setTypeSign(type); }

    private void superPostInvalidate() {
        // Reaches View's own postInvalidate for postInvalidateNow.
        super.postInvalidate();
    }

    private void superInvalidate() {
        // Reaches View's own invalidate for invalidateNow.
        super.invalidate();
    }
}
