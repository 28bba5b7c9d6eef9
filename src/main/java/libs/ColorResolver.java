/*
 * Holds the app's current visual theme in static fields and hands out colours, fonts, drawables
 * and animations built from it. reload() decides where the theme comes from: a theme folder, a zip
 * archive, or the bundled properties.xml asset. It then derives flags, fonts and base colours.
 * Colour lookups read the user's stored skin list first when customSkin is set, and fall back to
 * the theme properties otherwise. Most drawable getters build their result once and keep it in a
 * static field, which resetCache() clears; reload() calls resetCache() first, so getters reflect a
 * new theme only after a reload. Shared cached drawables are usually handed out through
 * copyDrawable, so tinting one view's copy leaves the others alone.
 */
package libs;

import android.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.libs.MixBox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All state lives in static fields, so every caller shares one theme. Locks guard only colorCache,
 * the pooled TypedValue, the cached skin list (locked on the preferences object) and each
 * DrawableItem's icon.
 */
public abstract class ColorResolver {
    /**
     * Density written into BitmapFactory options and TypedValues when theme images are decoded;
     * reload reads it from the theme's "density" property, "320" when absent.
     */
    public static int density;
    /**
     * Non-null only when properties.xml came from the theme directory or archive. Every theme-file
     * lookup (drawables, bitmaps, animations, fonts, openAsset) checks it first.
     */
    public static ArchiveOptions skinSource;
    public static String author, title;
    /**
     * Set lazily by getThemeDir; it stays null after a failed lookup, so the next call tries
     * again.
     */
    public static java.io.File themeDir;
    public static XmlPullParserFactory parserFactory;
    /**
     * Cached colour values that resetCache sets back to 0.
     */
    public static int listColor, mapColor, setColor, viewColor, contextColor, intentColor;
    public static boolean uppercaseButtons, dialogCloseInHeader, dialogFooterRight, boldGridPrimary;
    /**
     * Stays true until reload reads the BURGER_CHECK_ANIMATION setting.
     */
    public static boolean burgerCheckAnimation = true;
    /**
     * customSkin means the user's stored skin list overrides the theme properties. reload sets it
     * from the same preference tags that getSkinValue uses to choose the list.
     */
    public static boolean nightMode, menuOverlapAnchor, customSkin, solidColorIcons;
    public static boolean lightStatusBar, lightNavigationBar, lightPage, hasIntentMode;
    /**
     * Percentage read from BACKGROUND_DIM, 100 by default. Below 60 it changes the visited-folder
     * offsets; at 100 or more it allows hasIntentMode.
     */
    public static int backgroundDim;
    public static final ArrayList entries = new ArrayList<>();
    public static GradientDrawable thumbDrawable;
    public static float thumbRadius;
    /**
     * Fixed at class load from ScreenUtil.thumbUnit; a later theme reload does not change it.
     */
    public static final int thumbSize = ScreenUtil.thumbUnit * 6;
    public static final Typeface monoTypeface = Typeface.create(Typeface.MONOSPACE, 0);
    public static final Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
    public static final Typeface boldTypeface = Typeface.create(Typeface.DEFAULT_BOLD, 1);
    /**
     * The position of a key here is its slot in the skin list, so getSkinValueByKey depends on
     * this order. Reordering or inserting keys in getKeys would make stored skins read the wrong
     * slots.
     */
    public static final List keyList = Arrays.asList(getKeys());
    /**
     * Replaced on every reload. getProperty lowercases keys before looking them up, so the XML
     * must use lowercase names.
     */
    public static Properties properties = new Properties();
    /**
     * Fixed opaque colours built with Color.argb; no theme or skin setting changes them.
     */
    public static final int colorStr = Color.argb(0xff, 0x56, 0xb9, 0xb9);
    public static final int colorNum = Color.argb(0xff, 0xd5, 0x5e, 0x58);
    public static final int colorVal = Color.argb(0xff, 0xf3, 0xac, 0x4b);
    public static final int colorMsg = Color.argb(0xff, 0xad, 0x9f, 0x82);
    public static final int colorErr = Color.argb(0xff, 0x7e, 0xb6, 0xf1);
    public static final int okColor = Color.argb(0xff, 0x41, 0x50, 0xa3);
    /**
     * Set once by the static block below from the platform's selectable-item background. The
     * button and tab backgrounds use it as their pressed layer when animations are enabled.
     */
    public static Drawable selectableDrawable;
    public static StateListDrawable checkState, falseState;
    public static StateListDrawable buttonMainState, buttonBgState, toolButtonState;
    public static StateListDrawable systemState;
    public static ColorDrawable listItemHighlight, folderTint;
    public static Drawable bottomShadowDrawable;
    public static Drawable tabSelectedDrawable, postDrawable, getDrawable,
            emptyDrawable, dividerDrawable, waitDrawable, execDrawable, runDrawable,
            loadDrawable, saveDrawable, tokenDrawable, urlDrawable, syncDrawable, fileDrawable, apiDrawable;
    public static StateListDrawable pathState;
    public static ColorDrawable transparentDrawable;
    public static GradientDrawable visitedFolderDrawable;
    public static Drawable barMainDrawable, toolsBarDrawable, baseDrawable, coreDrawable,
            tabDefaultDrawable, putDrawable, initDrawable, bitDrawable, rawDrawable, newDrawable,
            curDrawable, oldDrawable, shadowTopDrawable, anyDrawable, allDrawable,
            bufDrawable, nextDrawable, topDrawable, midDrawable, endDrawable, bottomDrawable,
            actionBarDrawable;
    public static ColorStateList callColors, nodeColors, linkColors, stateColors, workColors;
    public static Typeface jetBrainsTypeface, primaryFont, secondaryFont, popupFont, titleFont, editorFont, hexFont;
    /** The popup font under the name the dialogs read it by; set with popupFont on each reload. */
    public static Typeface typeface;
    /** The edit box background, built once by the first edit box and shared by the later ones. */
    public static StateListDrawable cachedDrawable;
    /** The bottom action bar background, built once by the toolbar and reused. */
    public static Drawable bottomActionsBar;
    /** The toolbar's bookmark, filtered-folder and admin path icons, each loaded once and reused. */
    public static Drawable bookmarkIcon, filteredIcon, adminIcon;

    static {
        // Reads the attribute through the application context. Any failure leaves the field null;
        // buildStateList then simply adds no pressed state.
        try {
            int[] colorAttrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray ta = AppContext.context.obtainStyledAttributes(colorAttrs);
            selectableDrawable = ta.getDrawable(0);
            // TypedArray is a pooled platform object and must be recycled once read.
            ta.recycle();
        } catch (Throwable t) {
            selectableDrawable = null;
        }
    }

    /**
     * Theme image entries keyed by resource entry name (the text after the last '/' of the
     * resource name). reload clears it; getDrawable, loadBitmap and getPressedDrawable read it
     * concurrently.
     */
    public static final ConcurrentHashMap drawableItems = new ConcurrentHashMap<>();
    public static final HashMap colorCache = new HashMap<>();
    /**
     * Guards cachedValue in obtainTypedValue and recycleTypedValue.
     */
    public static final Object lock = new Object();
    /**
     * A one-slot pool: obtainTypedValue takes it out and recycleTypedValue puts one back only when
     * the slot is empty.
     */
    public static TypedValue cachedValue = new TypedValue();

    /**
     * Returns a new array on each call. The trailing number on each line is the slot index used in
     * the skin list, and the keys run from 0 to 98. parseColorList and joinColors pad lists to 100
     * entries, so slot 99 also exists, and getTintKey reads it.
     */
    public static String[] getKeys() {
        return new String[]{
                "DATE_MODIFIED", // 0
                "BACKGROUND_DIM", // 1
                "BOLD_GRID_PRIMARY_TEXT", // 2
                "UPPERCASE_BUTTONS", // 3
                "HIGHLIGHT_BAR_MAIN_BUTTONS", // 4
                "HIGHLIGHT_BAR_ACTION_BUTTONS", // 5
                "HIGHLIGHT_BAR_TAB_BUTTONS", // 6
                "HIGHLIGHT_BAR_TOOL_BUTTONS", // 7
                "TEXT_GRID_PRIMARY", // 8
                "TEXT_GRID_PRIMARY_INVERSE", // 9
                "TEXT_GRID_SECONDARY", // 10
                "TEXT_GRID_SECONDARY_INVERSE", // 11
                "TEXT_BAR_MAIN_PRIMARY", // 12
                "TEXT_BAR_TAB_DEFAULT", // 13
                "TEXT_BAR_MAIN_SECONDARY", // 14
                "TEXT_BAR_TAB_SELECTED", // 15
                "SYNTAX_KEYWORD", // 16
                "SYNTAX_COMMENT", // 17
                "SYNTAX_STRING", // 18
                "SYNTAX_SYMBOL", // 19
                "SYNTAX_ATTR", // 20
                "SYNTAX_ATTR_VALUE", // 21
                "TEXT_EDIT_BOX", // 22
                "TEXT_EDIT_BOX_HINT", // 23
                "TEXT_FILTER_BOX", // 24
                "TEXT_FILTER_BOX_HINT", // 25
                "TEXT_LINK", // 26
                "TEXT_LINK_PRESSED", // 27
                "TEXT_POPUP_HEADER", // 28
                "TEXT_BUTTON", // 29
                "TEXT_BUTTON_INVERSE", // 30
                "TEXT_POPUP_PRIMARY", // 31
                "TEXT_POPUP_PRIMARY_INVERSE", // 32
                "TEXT_POPUP_SECONDARY", // 33
                "TEXT_POPUP_SECONDARY_INVERSE", // 34
                "HIGHLIGHT_POPUP_LIST_ITEM", // 35
                "BG_COLOR_PLAYER", // 36
                "TEXT_SCROLL_OVERLAY", // 37
                "FONT_PRIMARY", // 38
                "FONT_SECONDARY", // 39
                "FONT_EDITOR", // 40
                "FULLSCREEN", // 41
                "MENU_OVERLAP_ANCHOR", // 42
                "BG_BAR_MAIN", // 43
                "BG_BAR_TOOLS", // 44
                "BG_BAR_ACTION", // 45
                "FONT_HEX", // 46
                "FONT_POPUP", // 47
                "FONT_TITLE", // 48
                "TEXT_BREADCRUMB", // 49
                "TEXT_BREADCRUMB_SELECTED", // 50
                "TINT_BAR_MAIN_ICONS", // 51
                "TINT_BAR_TOOLS_ICONS", // 52
                "TINT_BAR_ACTION_ICONS", // 53
                "TINT_TAB_INDICATOR_SELECTED", // 54
                "TINT_PAGE_SEPARATOR", // 55
                "TINT_SCROLL_THUMBS", // 56
                "TINT_POPUP_CONTROLS", // 57
                "TINT_POPUP_CONTROLS_PRESSED", // 58
                "TINT_FOLDER", // 59
                "TINT_ICON_SIGNS", // 60
                "TINT_FILE", // 61
                "TINT_POPUP_ICONS", // 62
                "BURGER_CHECK_ANIMATION", // 63
                "RESERVED3", // 64
                "TINT_NOTIFICATION_BUTTONS", // 65
                "TINT_DIVIDER_FILES", // 66
                "TEXT_GRID_TERTIARY", // 67
                "TEXT_GRID_TERTIARY_INVERSE", // 68
                "TINT_DIVIDER_POPUP_LIST", // 69
                "TINT_DIVIDER_SETTINGS", // 70
                "DIALOG_CLOSE_IN_HEADER", // 71
                "DIALOG_FOOTER_RIGHT", // 72
                "TINT_GRID_ITEM", // 73
                "HIGHLIGHT_GRID_ITEM", // 74
                "THUMB_ROUNDED_CORNER", // 75
                "DYNAMIC_COLORS", // 76
                "BG_PAGE", // 77
                "TINT_PROGRESS_TRACK", // 78
                "TINT_PROGRESS_BAR", // 79
                "TINT_ICON_BOOKMARK", // 80
                "TINT_POPUP_BG", // 81
                "LIGHT_STATUS_BAR", // 82
                "LIGHT_NAVIGATION_BAR", // 83
                "RESERVED8", // 84
                "RESERVED9", // 85
                "RESERVED10", // 86
                "RESERVED11", // 87
                "RESERVED12", // 88
                "BG_BAR_TAB", // 89
                "HIGHLIGHT_VISITED_FOLDER", // 90
                "TINT_BAR_TAB_ICONS", // 91
                "TEXT_EDIT_SELECTION_BACKGROUND", // 92
                "TEXT_EDIT_SELECTION_FOREGROUND", // 93
                "TINT_TAB_INDICATOR", // 94
                "TINT_STATUS_BAR", // 95
                "TINT_NAVIGATION_BAR", // 96
                "TINT_WIDGET_OFF", // 97
                "TINT_WIDGET_ON" // 98
        };
    }

    /**
     * Runs in a fixed order: clear the old theme state, detect night mode, load properties.xml,
     * scan the theme's drawable folder, then derive flags, colours and fonts. If properties.xml
     * cannot be loaded, it returns early with an empty Properties. The caches are already cleared,
     * but customSkin, fonts and the other flags keep the values from the previous reload.
     */
    public static void reload() {
        InputStream is = null;
        skinSource = null;
        author = null;
        title = null;
        solidColorIcons = false;
        thumbRadius = 0;
        drawableItems.clear();
        // Clears the cached drawables so the getters rebuild them from the theme being loaded.
        resetCache();
        listItemHighlight = null;
        transparentDrawable = null;
        folderTint = null;
        Context ctx = AppContext.currentActivity;
        // Prefers the current activity's resources, so that activity's configuration decides night
        // mode; otherwise uses the application context.
        Resources res = (ctx != null ? ctx : AppContext.context).getResources();
        Configuration configuration = res != null ? res.getConfiguration() : null;
        // Night mode only when the UI-mode night bits equal UI_MODE_NIGHT_YES; a missing
        // configuration counts as day.
        nightMode = configuration != null && (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Logger3.debugFormat("SKINS", "INIT", nightMode ? "MODE: NIGHT" : "MODE: DEFAULT");
        try {
            properties = new Properties();
            FileInfo fileEntry;
            // The theme path is either a folder holding properties.xml, or an archive. An archive
            // is registered as zip and searched for the entry named by joining the theme path and
            // "properties.xml".
            if (ErrorPolicy.isAvailable(getThemeDir())) {
                if (getThemeDir().isDirectory()) {
                    File file = new File(getThemeDir(), "properties.xml");
                    fileEntry = file.exists() ? FileUtils2.openFile(file) : null;
                } else {
                    try {
                        ArchiveMounter.register(getThemeDir().getPath(), "zip");
                        fileEntry = ArchiveMounter.resolve(getThemeDir().getPath(), null, true, true)
                                .findEntry(StringUtils.joinPath(getThemeDir().getPath(), "properties.xml"));
                    } catch (Throwable th) {
                        fileEntry = null;
                    }
                }
            } else {
                fileEntry = null;
            }
            if (fileEntry != null) {
                // The node type decides how to read the entry: a local file (FileUtils2) is opened
                // by path, anything else is streamed from the archive.
                skinSource = fileEntry.getNode();
                is = skinSource instanceof FileUtils2 ? new FileInputStream(fileEntry.path) : skinSource.openStream(fileEntry, 0L);
            } else {
                // With no theme file, skinSource stays null and the asset copy is read. The true
                // flag makes openAsset skip the theme directory.
                skinSource = null;
                is = openAsset("properties.xml", true);
            }
            // Properties XML format; a parse error lands in the catch below and ends the reload
            // early.
            properties.loadFromXML(is);
        } catch (Throwable th) {
            IoUtils.closeStream(is);
            return;
        }
        IoUtils.closeStream(is);

        // Only a theme loaded from disk or an archive supplies author, title, density and drawable
        // files; the bundled asset leaves those fields at their reset values.
        if (skinSource != null) {
            author = getProperty("AUTHOR", "");
            // Read with the lowercase key directly, while "AUTHOR" goes through getProperty, which
            // lowercases it; both end up as lowercase lookups.
            title = properties.getProperty("title", "");
            solidColorIcons = AppContext.parseBool(properties.getProperty("solid_color_icons", "false"));
            density = AppContext.parseInt(-1, properties.getProperty("density", "320"));
            try {
                // The parser factory used later by loadAnimation is created only here. If this
                // fails, loadAnimation's catch sends it to the app resources.
                parserFactory = XmlPullParserFactory.newInstance();
                String root = StringUtils.joinPath(getThemeDir().getPath(), "drawable");
                PathSink sink = new PathSink(root, (byte) 1);
                ArchiveOptions source = skinSource;
                // A local theme folder is listed through MixBox.ls; an archive theme is walked
                // through the source's extract call. Both feed the same PathSink.
                if (source instanceof FileUtils2) {
                    try {
                        MixBox.ls(root, new MultiTask(sink, root, (byte) 27), false, true);
                    } catch (Throwable e) {
                        Logger3.errorFormat("SKINS", "L", StringUtils.describe(e));
                    }
                } else source.extract(root, sink);
            } catch (Throwable th) {
            }
        }
        // Must match getSkinValue's choice of list: a stored skin tag, or the system tag while in
        // night mode.
        customSkin = !StringUtils.isEmpty(AppImpl.preferences.getLocaleTag()) || (nightMode && !StringUtils.isEmpty(AppImpl.preferences.getSystemLocaleTag()));
        // Drops the cached skin list so the getSkinValueByKey calls below parse it again for the
        // current night mode and tag; this has to come before them.
        AppImpl.preferences.cachedSkinList = null;
        // With a custom skin, slot 1 of the skin list is parsed; otherwise the property is used,
        // "100" when absent. The 100 passed first is used when the text is not a number.
        backgroundDim = AppContext.parseInt(100, customSkin ? getSkinValueByKey("BACKGROUND_DIM") : getProperty("BACKGROUND_DIM", "100"));
        try {
            // String.valueOf turns a null slot into the text "null" rather than throwing.
            uppercaseButtons = AppContext.parseBool(customSkin ? String.valueOf(getSkinValueByKey("UPPERCASE_BUTTONS")) : getProperty("UPPERCASE_BUTTONS", "true"));
        } catch (Throwable ex) {
        }
        // With no custom skin, the properties default is false.
        menuOverlapAnchor = AppContext.parseBool(customSkin ? String.valueOf(getSkinValueByKey("MENU_OVERLAP_ANCHOR")) : getProperty("MENU_OVERLAP_ANCHOR", "false"));
        if (customSkin) {
            String modeStr = getSkinValueByKey("BURGER_CHECK_ANIMATION");
            // Anything other than "false" (any case) or "0" enables the animation. An empty slot
            // therefore gives true, the same as the properties default.
            burgerCheckAnimation = !"false".equalsIgnoreCase(modeStr) && !"0".equals(modeStr);
        } else {
            burgerCheckAnimation = AppContext.parseBool(getProperty("BURGER_CHECK_ANIMATION", "true"));
        }
        if (Codec.needsFix()) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (!Codec.isNewPlatform()) {
                    VendorRule rule = (VendorRule) VendorRules.byManufacturer.get(Build.MANUFACTURER.toLowerCase());
                    if (rule == null) {
                        rule = (VendorRule) VendorRules.byBrand.get(Build.BRAND.toLowerCase());
                    }
                    if (rule != null && rule.hasIssue()) {
                        Codec.needsFix();
                    }
                } else {
                    Codec.needsFix();
                }
            }
        }
        // Both dialog flags come from the theme properties even when a custom skin is active.
        // Boolean.parseBoolean treats any text except a case-insensitive "true" as false.
        dialogCloseInHeader = Boolean.parseBoolean(getProperty("DIALOG_CLOSE_IN_HEADER", "true"));
        dialogFooterRight = Boolean.parseBoolean(getProperty("DIALOG_FOOTER_RIGHT", "true"));
        String lightStatusBar = getSkinValueByKey("LIGHT_STATUS_BAR");
        // The default follows the status-bar tint: a dark tint such as the fallback "#000000"
        // gives false. A custom skin's non-empty slot, or a theme property, overrides it.
        boolean defLStatusBar = !ColorUtils.isDarkColor(getColorValue("TINT_STATUS_BAR", "#000000"));
        if (customSkin) lightStatusBar = StringUtils.isEmpty(lightStatusBar) ? String.valueOf(defLStatusBar) : lightStatusBar;
        else lightStatusBar = getProperty("LIGHT_STATUS_BAR", String.valueOf(defLStatusBar));
        ColorResolver.lightStatusBar = Boolean.parseBoolean(lightStatusBar);
        String lightNavigationBar = getSkinValueByKey("LIGHT_NAVIGATION_BAR");
        // Same derivation as the status bar, using TINT_NAVIGATION_BAR.
        boolean defLNavBar = !ColorUtils.isDarkColor(getColorValue("TINT_NAVIGATION_BAR", "#000000"));
        if (customSkin) lightNavigationBar = StringUtils.isEmpty(lightNavigationBar) ? String.valueOf(defLNavBar) : lightNavigationBar;
        else lightNavigationBar = getProperty("LIGHT_NAVIGATION_BAR", String.valueOf(defLNavBar));
        ColorResolver.lightNavigationBar = Boolean.parseBoolean(lightNavigationBar);
        boldGridPrimary = Boolean.parseBoolean(customSkin ? String.valueOf(getSkinValueByKey("BOLD_GRID_PRIMARY_TEXT")) : getProperty("BOLD_GRID_PRIMARY_TEXT", "false"));
        // The pressed and selected layer of getListItemBg.
        listItemHighlight = new ColorDrawable(getColorValue("HIGHLIGHT_POPUP_LIST_ITEM", "#000000"));
        new ColorDrawable(getColorValue("TINT_POPUP_CONTROLS_PRESSED", "#000000"));
        // The folder colour passed through adjustBrightness with 50 before being wrapped.
        folderTint = new ColorDrawable(ColorUtils.adjustBrightness(getColorValue("TINT_FOLDER", "#000000"), 50));
        // A fully transparent drawable. getDrawable and getPressedDrawable also use it as a
        // "nothing found" value and compare against it by identity.
        transparentDrawable = new ColorDrawable(0);
        // Default corner is 35 when path interpolators are supported, else 0. The text "true"
        // forces 0, non-numeric text keeps the default, and numbers are clamped to 0..100. The
        // radius is the value divided by 200: 35 gives 0.175, 100 gives 0.5.
        int roundedCorner = (Codec.supportsPathInterpolator() ? 35 : 0);
        String corner = customSkin ? String.valueOf(getSkinValueByKey("THUMB_ROUNDED_CORNER")) : getProperty("THUMB_ROUNDED_CORNER", String.valueOf(roundedCorner));
        roundedCorner = AppContext.parseInt("true".equalsIgnoreCase(corner) ? 0 : roundedCorner, corner);
        roundedCorner = AppContext.clamp(roundedCorner, 0, 100);
        thumbRadius = (float) roundedCorner / (float) 200;
        // The bundled monospace font asset, used below as the fallback for FONT_HEX.
        jetBrainsTypeface = Typeface.createFromAsset(AppContext.context.getAssets(), "fonts/JetBrainsMono-Regular.ttf");
        Typeface fallback = defaultTypeface;
        primaryFont = loadTypeface("FONT_PRIMARY", fallback);
        secondaryFont = loadTypeface("FONT_SECONDARY", fallback);
        // No fallback for the editor font: without a skin or property value it stays null.
        editorFont = loadTypeface("FONT_EDITOR", null);
        hexFont = loadTypeface("FONT_HEX", jetBrainsTypeface);
        popupFont = loadTypeface("FONT_POPUP", fallback);
        // Keeps typeface in step with popupFont on every reload.
        typeface = popupFont;
        titleFont = loadTypeface("FONT_TITLE", fallback);
        final int bgColor = getColorValue("BG_PAGE", "#ffffff");
        // signed shift: a fully opaque color gives -1
        final int alpha = bgColor >> 24;
        // The alpha test passes 0x00-0x4F (0..79) and, because the shift is signed, 0x80-0xFE as
        // negatives; fully opaque -1 and 0x50-0x7F fail. So lightPage is true for a dark page
        // colour or one of those alphas.
        lightPage = ColorUtils.isDarkColor(bgColor) || (alpha < 80 && alpha != -1);
        // Needs Codec.useIntentMode, a dim of at least 100 and a page colour that is not dark.
        hasIntentMode = (Codec.useIntentMode() && ColorResolver.backgroundDim >= 100 && !ColorUtils.isDarkColor(bgColor));
    }

    /**
     * Transparent when idle; highlighted when pressed, focused or selected; transparent again when
     * checked. A new copy is returned on each call, so callers can hold it per view.
     */
    public static Drawable getListItemBg() {
        ColorDrawable normal = transparentDrawable;
        ColorDrawable highlight = listItemHighlight;
        return copyDrawable(buildStateList(normal, highlight, normal, highlight, false));
    }

    /**
     * StateListDrawable takes the first state that matches, so the add order sets priority.
     * Pressed and focused beat checked, checked beats selected, and the empty set added last
     * matches every state. v21 chooses StateDrawable, whose recorded states let copyDrawable
     * deep-copy it. Null drawables for the optional states are skipped.
     */
    public static StateListDrawable buildStateList(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4, boolean v21) {
        StateListDrawable stateListDrawable = null;
        if (v21) stateListDrawable = new StateDrawable();
        else stateListDrawable = new StateListDrawable();
        if (drawable2 != null) {
            stateListDrawable.addState(new int[]{R.attr.state_pressed}, drawable2);
            stateListDrawable.addState(new int[]{R.attr.state_focused}, drawable2);
        }
        if (drawable3 != null) {
            stateListDrawable.addState(new int[]{R.attr.state_checked}, drawable3);
        }
        if (drawable4 != null) {
            stateListDrawable.addState(new int[]{R.attr.state_selected}, drawable4);
        }
        // Must be added last; an empty state set matches everything and would hide any state added
        // after it.
        stateListDrawable.addState(new int[0], drawable);
        return stateListDrawable;
    }

    /**
     * Resolved once through AppDirs.getDataFile("theme") and then reused.
     */
    public static java.io.File getThemeDir() {
        if (themeDir == null) {
            try {
                themeDir = AppDirs.getDataFile("theme");
            } catch (Throwable th) {
                Logger3.errorFormat("SKINS", "WHY", StringUtils.describe(th));
            }
        }
        return themeDir;
    }

    /**
     * Built once, then cached until resetCache. A custom skin's HIGHLIGHT_VISITED_FOLDER colour
     * wins. Otherwise black or white is chosen from TINT_GRID_ITEM, or, when that tint is opaque
     * white, from BG_PAGE. For example, both at their "#ffffff" defaults count as not dark, so the
     * colour is black, the stroke offset is 0 and the fill is adjusted by 10.
     */
    public static Drawable getVisitedFolderBg() {
        if (visitedFolderDrawable == null) {
            visitedFolderDrawable = new GradientDrawable();
            int color, stroke;
            String srcColor = customSkin ? getSkinValueByKey("HIGHLIGHT_VISITED_FOLDER") : null;
            if (!StringUtils.isEmpty(srcColor)) {
                color = ColorUtils.parseColor(Color.BLACK, srcColor);
                int newAlpha = (color >> 24);
                // The alpha is read with a signed shift, so an opaque colour gives -1. The colour
                // is brightened by 15 only when the alpha is over 50 or fully opaque; alpha bytes
                // 0x80-0xFE come out negative and are left unchanged.
                if (newAlpha > 50 || newAlpha == -1) {
                    color = ColorUtils.adjustBrightness(color, 15);
                }
                stroke = color;
            } else {
                final int bgColor = getColorValue("BG_PAGE", "#ffffff");
                final int testTint = getColorValue("TINT_GRID_ITEM", "#ffffff");
                final boolean isDarkBg = (testTint != 0xffffffff) ? ColorUtils.isDarkColor(testTint)
                        : (bgColor != 0xffffffff && ColorUtils.isDarkColor(bgColor));
                color = isDarkBg ? Color.WHITE : Color.BLACK;
                // On a dark background the stroke offset is 40 when backgroundDim is below 60,
                // else 30; on a light background it is 0.
                int offset = !isDarkBg ? 0 : backgroundDim < 60 ? 40 : 30;
                stroke = ColorUtils.adjustBrightness(color, offset);
                color = ColorUtils.adjustBrightness(color, !isDarkBg || backgroundDim >= 60 ? 10 : 20);
            }
            visitedFolderDrawable.setColor(color);
            // Integer division: a lineWidth of 3 gives a stroke of 1.
            visitedFolderDrawable.setStroke(ScreenUtil.lineWidth / 2, stroke);
        }
        return visitedFolderDrawable;
    }

    public static int getColorValue(String key, String defValue) {
        if (customSkin) {
            String res = getSkinValueByKey(key);
            if (!StringUtils.isEmpty(res)) {
                try {
                    return resolveColor(res);
                } catch (Throwable e) {
                }
            }
        }
        // 1001 stands for "no color"
        return ColorUtils.parseColor(1001, getProperty(key, defValue));
    }

    /**
     * Formats the resolved colour back into text with ColorUtils.formatColor.
     */
    public static String getColorString(String key, String defValue) {
        return ColorUtils.formatColor(getColorValue(key, defValue), true, false);
    }

    /**
     * Cached in putDrawable, which resetCache clears.
     */
    public static Drawable getGridItemPressed() {
        return putDrawable == null ? (putDrawable = getDrawable(DrawableIds.grid_item_bg_pressed, false, false)) : putDrawable;
    }

    /**
     * Each corner takes an x and a y radius, hence eight equal values. The shared instance is
     * built once per theme and only copies leave this method.
     */
    public static Drawable getThumbDrawable() {
        if (thumbDrawable == null) {
            thumbDrawable = new GradientDrawable();
            thumbDrawable.setShape(GradientDrawable.RECTANGLE);
            int corner = 4 * ScreenUtil.cornerUnit;
            thumbDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
            thumbDrawable.setColor(getColorValue("TINT_SCROLL_THUMBS", "#000000"));
        }
        return copyDrawable(thumbDrawable);
    }

    /**
     * Lowercasing with Locale.ENGLISH keeps key matching independent of the device locale. Some
     * locales lowercase 'I' to a dotless i, which would miss the XML key.
     */
    public static String getProperty(String key, String defValue) {
        return properties.getProperty(key.toLowerCase(Locale.ENGLISH), defValue);
    }

    /**
     * Maps an image id to the name of its tint setting, then returns that setting's value as a
     * colour string, or null. With def true the skin list is skipped and only the theme property
     * is read. popup moves the sort, view and folder icons to the popup icon tint.
     */
    public static String getTintKey(int imageId, boolean def, boolean popup) {
        String tag = null;
        // The tab menu button follows the tab bar's icon tint when tabs are on, and the main bar's
        // otherwise.
        if (imageId == DrawableIds.button_tab_menu) {
            tag = AppImpl.preferences.isTabsEnabled() ? "TINT_BAR_TAB_ICONS" : "TINT_BAR_MAIN_ICONS";
        } else if (imageId == DrawableIds.button_sort_date_newer ||
                imageId == DrawableIds.button_sort_date_older ||
                imageId == DrawableIds.button_sort_name_az ||
                imageId == DrawableIds.button_sort_name_za ||
                imageId == DrawableIds.button_sort_size_bigger ||
                imageId == DrawableIds.button_sort_size_smaller ||
                imageId == DrawableIds.button_sort_type_asc ||
                imageId == DrawableIds.button_sort_type_desc ||
                imageId == DrawableIds.button_sort_shuffle ||
                imageId == DrawableIds.button_view_list_cleared ||
                imageId == DrawableIds.button_view_list ||
                imageId == DrawableIds.button_view_list_columned ||
                imageId == DrawableIds.button_view_list_detailed ||
                imageId == DrawableIds.button_view_grid_detailed ||
                imageId == DrawableIds.button_view_grid_large ||
                imageId == DrawableIds.button_view_grid_extra_large ||
                imageId == DrawableIds.icon_storage ||
                imageId == DrawableIds.icon_folder ||
                imageId == DrawableIds.icon_folder_opened ||
                imageId == DrawableIds.fingerprint) {
            BaseActivity activity = AppContext.currentActivity;
            // With no current activity, or tools not in the main bar, these icons take the tools
            // bar tint.
            tag = popup ? "TINT_POPUP_ICONS" :
                    (activity == null || !activity.toolsInMainBar) ? "TINT_BAR_TOOLS_ICONS" : "TINT_BAR_MAIN_ICONS";
        } else if (imageId == DrawableIds.button_search ||
                imageId == DrawableIds.button_search_recursively ||
                imageId == DrawableIds.button_select_all ||
                imageId == DrawableIds.button_back_bottom_bar ||
                imageId == DrawableIds.button_add ||
                imageId == DrawableIds.button_servers ||
                imageId == DrawableIds.button_refresh ||
                imageId == DrawableIds.icon_find_match ||
                imageId == DrawableIds.icon_find_clear) {
            BaseActivity activity = AppContext.currentActivity;
            tag = (activity == null || !activity.toolsInMainBar) ? "TINT_BAR_TOOLS_ICONS" : "TINT_BAR_MAIN_ICONS";
        } else if (imageId == DrawableIds.button_overflow_main ||
                imageId == DrawableIds.button_save ||
                imageId == DrawableIds.button_undo ||
                imageId == DrawableIds.button_redo ||
                imageId == DrawableIds.button_tasks ||
                imageId == DrawableIds.button_bookmark_menu ||
                imageId == DrawableIds.button_clear ||
                imageId == DrawableIds.icon_bookmark ||
                imageId == DrawableIds.icon_filtered ||
                imageId == DrawableIds.icon_admin ||
                imageId == DrawableIds.sign_arrow_main_bar ||
                imageId == DrawableIds.button_back ||
                imageId == DrawableIds.button_burger ||
                imageId == DrawableIds.button_check) {
            tag = "TINT_BAR_MAIN_ICONS";
        } else if (imageId == DrawableIds.button_delete ||
                imageId == DrawableIds.button_copy ||
                imageId == DrawableIds.button_move ||
                imageId == DrawableIds.button_rename ||
                imageId == DrawableIds.button_overflow_action ||
                imageId == DrawableIds.button_replace ||
                imageId == DrawableIds.button_up ||
                imageId == DrawableIds.button_down ||
                imageId == DrawableIds.button_share ||
                imageId == DrawableIds.button_info ||
                imageId == DrawableIds.sign_arrow_action_bar) {
            tag = "TINT_BAR_ACTION_ICONS";
        } else if (imageId == DrawableIds.tab_indicator_selected) {
            tag = "TINT_TAB_INDICATOR_SELECTED";
        } else if (imageId == DrawableIds.tab_indicator_default) {
            tag = "TINT_TAB_INDICATOR";
        } else if (imageId == DrawableIds.page_separator) {
            tag = "TINT_PAGE_SEPARATOR";
        } else if (imageId == DrawableIds.btn_dialog_pressed ||
                imageId == DrawableIds.btn_check_on ||
                imageId == DrawableIds.btn_radio_on ||
                imageId == DrawableIds.edit_text_focused ||
                imageId == DrawableIds.spinner_pressed ||
                imageId == DrawableIds.toggle_pressed) {
            tag = "TINT_POPUP_CONTROLS_PRESSED";
        } else if (imageId == DrawableIds.icon_widget_server_off) {
            tag = "TINT_WIDGET_OFF";
        } else if (imageId == DrawableIds.icon_widget_server_on) {
            tag = "TINT_WIDGET_ON";
        } else if (imageId == DrawableIds.handle_left ||
                imageId == DrawableIds.handle_middle ||
                imageId == DrawableIds.handle_right ||
                imageId == DrawableIds.scroll_horizontal ||
                imageId == DrawableIds.scroll_thumb_grid ||
                imageId == DrawableIds.scroll_thumb_list ||
                imageId == DrawableIds.scroll_thumb_editor) {
            tag = "TINT_SCROLL_THUMBS";
        } else if (imageId == DrawableIds.icon_edit ||
                imageId == DrawableIds.icon_delete ||
                imageId == DrawableIds.icon_visible ||
                imageId == DrawableIds.icon_invisible ||
                imageId == DrawableIds.btn_dialog ||
                imageId == DrawableIds.btn_check_off ||
                imageId == DrawableIds.btn_radio_off ||
                imageId == DrawableIds.edit_text_default ||
                imageId == DrawableIds.spinner_default ||
                imageId == DrawableIds.toggle_default) {
            tag = "TINT_POPUP_CONTROLS";
        } else if (imageId == DrawableIds.icon_swipe_delete ||
                imageId == DrawableIds.icon_swipe_edit ||
                imageId == DrawableIds.icon_cancel ||
                imageId == DrawableIds.icon_arrow_up ||
                imageId == DrawableIds.icon_arrow_down ||
                imageId == DrawableIds.icon_arrow_left ||
                imageId == DrawableIds.icon_arrow_right ||
                imageId == DrawableIds.icon_drag_handle) {
            tag = "TINT_POPUP_ICONS";
        } else if (imageId == DrawableIds.folder) {
            tag = "TINT_FOLDER";
        } else if (imageId == DrawableIds.ntf_pause ||
                imageId == DrawableIds.ntf_resume ||
                imageId == DrawableIds.ntf_stop ||
                imageId == DrawableIds.ntf_next ||
                imageId == DrawableIds.ntf_prev ||
                imageId == DrawableIds.ntf_cancel ||
                imageId == DrawableIds.ntf_settings) {
            tag = "TINT_NOTIFICATION_BUTTONS";
        } else if (imageId == DrawableIds.icon_empty ||
                imageId == DrawableIds.bg_grid) {
            tag = "TEXT_GRID_SECONDARY";
        } else if (imageId == DrawableIds.file_icon_7z ||
                imageId == DrawableIds.file_icon_apk ||
                imageId == DrawableIds.file_icon_archive ||
                imageId == DrawableIds.file_icon_theme ||
                imageId == DrawableIds.file_icon_audio ||
                imageId == DrawableIds.file_icon_auto ||
                imageId == DrawableIds.file_icon_default ||
                imageId == DrawableIds.file_icon_doc ||
                imageId == DrawableIds.file_icon_encrypted ||
                imageId == DrawableIds.file_icon_epub ||
                imageId == DrawableIds.file_icon_excel ||
                imageId == DrawableIds.file_icon_font ||
                imageId == DrawableIds.file_icon_image ||
                imageId == DrawableIds.file_icon_key ||
                imageId == DrawableIds.file_icon_markup ||
                imageId == DrawableIds.file_icon_pdf ||
                imageId == DrawableIds.file_icon_playlist ||
                imageId == DrawableIds.file_icon_ppoint ||
                imageId == DrawableIds.file_icon_rar ||
                imageId == DrawableIds.file_icon_raw ||
                imageId == DrawableIds.file_icon_read ||
                imageId == DrawableIds.file_icon_script ||
                imageId == DrawableIds.file_icon_swf ||
                imageId == DrawableIds.file_icon_sym ||
                imageId == DrawableIds.file_icon_system ||
                imageId == DrawableIds.file_icon_torrent ||
                imageId == DrawableIds.file_icon_video) {
            tag = "TINT_FILE";
        } else if (imageId == DrawableIds.file_icon_drawer_all_files ||
                imageId == DrawableIds.file_icon_drawer_apps_all ||
                imageId == DrawableIds.file_icon_drawer_bt ||
                imageId == DrawableIds.file_icon_drawer_folder ||
                imageId == DrawableIds.file_icon_drawer_ftp ||
                imageId == DrawableIds.file_icon_drawer_root ||
                imageId == DrawableIds.file_icon_drawer_internal ||
                imageId == DrawableIds.file_icon_drawer_sd ||
                imageId == DrawableIds.file_icon_drawer_sftp ||
                imageId == DrawableIds.file_icon_drawer_smb ||
                imageId == DrawableIds.file_icon_drawer_trash ||
                imageId == DrawableIds.file_icon_drawer_usb ||
                imageId == DrawableIds.file_icon_drawer_webdav ||
                imageId == DrawableIds.file_icon_drawer_recent ||
                imageId == DrawableIds.file_icon_drawer_doc ||
                imageId == DrawableIds.file_icon_drawer_archive ||
                imageId == DrawableIds.file_icon_drawer_apk ||
                imageId == DrawableIds.file_icon_drawer_audio ||
                imageId == DrawableIds.file_icon_drawer_video ||
                imageId == DrawableIds.file_icon_drawer_image ||
                imageId == DrawableIds.whatsapp ||
                imageId == DrawableIds.telegram ||
                imageId == DrawableIds.twitter ||
                imageId == DrawableIds.instagram ||
                imageId == DrawableIds.net_backblaze ||
                imageId == DrawableIds.net_baidu ||
                imageId == DrawableIds.net_box ||
                imageId == DrawableIds.net_dropbox ||
                imageId == DrawableIds.net_forshared ||
                imageId == DrawableIds.net_forsync ||
                imageId == DrawableIds.net_gdrive ||
                imageId == DrawableIds.net_hidrive ||
                imageId == DrawableIds.net_hubic ||
                imageId == DrawableIds.net_idrive ||
                imageId == DrawableIds.net_mailru ||
                imageId == DrawableIds.net_mediafire ||
                imageId == DrawableIds.net_mega ||
                imageId == DrawableIds.net_meo ||
                imageId == DrawableIds.net_onedrive ||
                imageId == DrawableIds.net_pcloud ||
                imageId == DrawableIds.net_sugarsync ||
                imageId == DrawableIds.net_vdisk ||
                imageId == DrawableIds.net_yandex ||
                imageId == DrawableIds.net_dlna) {
            tag = "TINT_ICON_BOOKMARK";
        } else if (imageId == DrawableIds.sign_thumb_audio ||
                imageId == DrawableIds.sign_thumb_video ||
                imageId == DrawableIds.sign_thumb_pdf ||
                imageId == DrawableIds.sign_check ||
                imageId == DrawableIds.sign_audio ||
                imageId == DrawableIds.sign_image ||
                imageId == DrawableIds.sign_video ||
                imageId == DrawableIds.sign_archive ||
                imageId == DrawableIds.sign_apk ||
                imageId == DrawableIds.sign_document ||
                imageId == DrawableIds.sign_pin ||
                imageId == DrawableIds.sign_bookmark ||
                imageId == DrawableIds.sign_lock ||
                imageId == DrawableIds.sign_sym ||
                imageId == DrawableIds.sign_encfs) {
            tag = "TINT_ICON_SIGNS";
        } else if (imageId == DrawableIds.grid_column_divider) {
            tag = "TINT_DIVIDER_FILES";
        } else if (imageId == DrawableIds.popup_list_divider) {
            tag = "TINT_DIVIDER_POPUP_LIST";
        } else if (imageId == DrawableIds.page_section_divider) {
            tag = "TINT_DIVIDER_SETTINGS";
        } else if (imageId == DrawableIds.bg_popup ||
                imageId == DrawableIds.bg_dialog_body ||
                imageId == DrawableIds.bg_dialog_header ||
                imageId == DrawableIds.bg_dialog_footer) {
            tag = "TINT_POPUP_BG";
        } else if (imageId == DrawableIds.grid_item_bg_default) {
            tag = "TINT_GRID_ITEM";
        } else if (imageId == DrawableIds.grid_item_bg_pressed) {
            tag = "HIGHLIGHT_GRID_ITEM";
        } else if (imageId == DrawableIds.progress_track ||
                imageId == DrawableIds.scroll_track_grid) {
            tag = "TINT_PROGRESS_TRACK";
        } else if (imageId == DrawableIds.progress_handle ||
                imageId == DrawableIds.progress_front) {
            tag = "TINT_PROGRESS_BAR";
        }
        // Images with no tint key are returned untinted by the callers.
        if (tag == null) return null;
        String skinValue = null;
        if (!def) {
            skinValue = getSkinValueByKey(tag);
            boolean bookmark = tag.equals("TINT_ICON_BOOKMARK");
            // For file and bookmark icons, and folder icons when a theme is loaded, the skin slot
            // is kept only when solidColorIcons is on. Even then, the two listed colour strings
            // and the texts "true" and "false" are dropped, so the property is used instead.
            if ((tag.equals("TINT_FILE") || (skinSource != null && tag.equals("TINT_FOLDER"))
                    || bookmark)
                    && (!solidColorIcons || "#FF818181".equals(skinValue) || "#FF9AA0A6".equals(skinValue)
                    || "true".equals(skinValue) || "false".equals(skinValue))) {
                skinValue = null;
            }
            if (bookmark) {
                // slot 99 of the skin list may hold a bookmark icon color
                String customColor = getSkinValue(99);
                // Accepts only text that starts with '#', is 7 or 9 characters long and that
                // Color.parseColor accepts. For example, "#RRGGBB" passes and "red" is ignored.
                if (!StringUtils.isEmpty(customColor) && customColor.startsWith("#")
                        && (customColor.length() == 9 || customColor.length() == 7)) {
                    try {
                        Color.parseColor(customColor);
                        skinValue = customColor;
                    } catch (Throwable th) {
                        skinValue = null;
                    }
                }
            }
        }
        // An empty result falls back to the theme property, with null when the property is absent
        // too.
        return StringUtils.isEmpty(skinValue) ? getProperty(tag, null) : skinValue;
    }

    /** The background of the tab bar itself: the special tabs' one, over the tab bar image. */
    public static StateListDrawable getTabBg() { return getTabBg(true); }

    /**
     * With animations on: a special tab shows bar_tab both idle and pressed, and a normal tab gets
     * no idle background plus the selectable highlight. With animations off, the pressed layer is
     * a flat HIGHLIGHT_BAR_TAB_BUTTONS colour.
     */
    public static StateListDrawable getTabBg(boolean special) {
        Drawable highlightDrawable = special ? getDrawable(DrawableIds.bar_tab, true, false) : null;
        Drawable baseBackground = highlightDrawable;
        if (AppImpl.preferences.isAnimationsEnabled()) {
            if (!special) {
                highlightDrawable = selectableDrawable;
            }
        } else {
            highlightDrawable = new ColorDrawable(getColorValue("HIGHLIGHT_BAR_TAB_BUTTONS", "#000000"));
        }
        return buildStateList(baseBackground, highlightDrawable, null, null, false);
    }

    /**
     * Formats the int colour as text so it can go through the same string tint path as skin
     * values.
     */
    public static Drawable getActionDrawable(int res, int color) {
        return getPressedDrawable(res, ColorUtils.formatColor(color, true, true), false);
    }

    /**
     * Returns null for ids of 0 or below. The theme file is decoded from the entry's label path
     * and tinted. noFallback returns null when the theme has no file for this id. Any theme
     * failure, or having no theme, leads to the app resource, tinted the same way.
     */
    public static Bitmap loadBitmap(int res, BitmapFactory.Options opts, boolean noFallback) {
        if (res <= 0) return null;
        if (opts != null) {
            // Decoding at the theme's density lets BitmapFactory scale the image to the screen.
            opts.inDensity = density;
        }
        Resources resources = AppContext.context.getResources();
        if (skinSource != null) {
            try {
                String key = resources.getResourceName(res);
                String key2 = key.substring(key.lastIndexOf("/") + 1);
                DrawableItem entry = (DrawableItem) drawableItems.get(key2);
                if (entry != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(entry.label, opts);
                    // !customSkin is passed as getTintKey's def, so without a custom skin only
                    // theme properties supply the tint.
                    String tintKey = getTintKey(res, !customSkin, false);
                    if (!StringUtils.isEmpty(tintKey)) {
                        try {
                            // An unparsable tint string leaves the bitmap untinted.
                            bitmap = ImageUtils.applyColor(resolveColor(tintKey), bitmap);
                        } catch (Throwable th) {
                        }
                    }
                    return bitmap;
                }
                if (noFallback) {
                    return null;
                }
            } catch (Throwable th2) {
            }
        }
        Bitmap bitmap2 = BitmapFactory.decodeResource(AppContext.context.getResources(), res, opts);
        String tintKey2 = getTintKey(res, !customSkin, false);
        if (!StringUtils.isEmpty(tintKey2)) {
            try {
                bitmap2 = ImageUtils.applyColor(resolveColor(tintKey2), bitmap2);
            } catch (Throwable th3) {
            }
        }
        return bitmap2;
    }

    /**
     * Returned uncopied, so every caller shares one drawable until resetCache.
     */
    public static Drawable getBarMain() {
        return barMainDrawable == null ? barMainDrawable = getDrawable(DrawableIds.bar_main, true, false) : barMainDrawable;
    }

    /**
     * The animations setting is read only when the state list is first built; changing it takes
     * effect after resetCache. Each call returns a copy.
     */
    public static Drawable getButtonMainBg() {
        if (buttonMainState == null) buttonMainState = buildStateList(
                getDrawable(DrawableIds.bar_button, false, false),
                AppImpl.preferences.isAnimationsEnabled() ?
                        ColorResolver.selectableDrawable :
                        getDrawable(DrawableIds.bar_main_button_pressed, true, false),
                null, null, false);
        return copyDrawable(buttonMainState);
    }

    public static Drawable getButtonBg() {
        if (buttonBgState == null) {
            buttonBgState = buildStateList(getDrawable(DrawableIds.bar_button, false, false),
                    AppImpl.preferences.isAnimationsEnabled() ?
                            ColorResolver.selectableDrawable :
                            getDrawable(DrawableIds.bar_action_button_pressed, true, false),
                    null, null, false);
        }
        return copyDrawable(buttonBgState);
    }

    public static Drawable getToolButtonBg() {
        if (toolButtonState == null) toolButtonState = buildStateList(
                getDrawable(DrawableIds.bar_button, false, false),
                AppImpl.preferences.isAnimationsEnabled() ?
                        ColorResolver.selectableDrawable :
                        getDrawable(DrawableIds.bar_tool_button_pressed, true, false),
                null, null, false);
        return copyDrawable(toolButtonState);
    }

    /**
     * Built as a StateDrawable so copyDrawable deep-copies both images; the "on" image shows in
     * the checked state.
     */
    public static Drawable getCheckBg() {
        if (checkState == null)
            checkState = buildStateList(getDrawable(DrawableIds.btn_check_off, false, false)
                    , null, getDrawable(DrawableIds.btn_check_on, false, false), null, true);
        return copyDrawable(checkState);
    }

    /**
     * The list is cached in prefs.cachedSkinList. Building it under the preferences lock means
     * concurrent callers parse it only once. In night mode the system tag's skin is tried first,
     * then the normal tag. With no tag or no stored config the default list is used. An index
     * outside the list throws IndexOutOfBoundsException.
     */
    public static String getSkinValue(int index) {
        AppSettings prefs = AppImpl.preferences;
        List skinList;
        synchronized (prefs) {
            skinList = prefs.cachedSkinList;
            if (skinList == null) {
                String skinName = nightMode ? prefs.getSystemLocaleTag() : null;
                if (StringUtils.isEmpty(skinName)) {
                    skinName = prefs.getLocaleTag();
                }
                if (StringUtils.isEmpty(skinName)) {
                    skinList = AppSettings.defaultSkinList();
                    prefs.cachedSkinList = skinList;
                } else {
                    String config = AppSettings.getPrefs("Skins").getString(skinName, null);
                    if (StringUtils.isEmpty(config)) {
                        skinList = AppSettings.defaultSkinList();
                        prefs.cachedSkinList = skinList;
                    } else {
                        skinList = parseColorList(config);
                        prefs.cachedSkinList = skinList;
                    }
                }
            }
        }
        return (String) skinList.get(index);
    }

    /**
     * A key missing from getKeys gives -1, which getSkinValue cannot read.
     */
    public static String getSkinValueByKey(String key) {
        return getSkinValue(keyList.indexOf(key));
    }

    /**
     * A StateDrawable is rebuilt state by state, copying each child; its states map keeps
     * insertion order, so priority survives. Other drawables get a new mutated instance from their
     * constant state, so filters set on the copy do not reach the cached original. Drawables
     * without a constant state, and null, are returned as they are.
     */
    public static Drawable copyDrawable(Drawable dw) {
        if (dw instanceof StateDrawable) {
            StateDrawable origin = (StateDrawable) dw;
            StateDrawable drawable = new StateDrawable();
            LinkedHashMap states = origin.states;
            for (final int[] entry : (Set<int[]>) states.keySet()) {
                Drawable s = (Drawable) states.get(entry);
                drawable.addState(entry, (s != null) ? copyDrawable(s) : null);
            }
            return drawable;
        } else if (dw != null) {
            Drawable.ConstantState state = dw.getConstantState();
            if (state != null) {
                return state.newDrawable().mutate();
            }
        }
        return dw;
    }

    public static Drawable getBottomShadow() {
        return bottomShadowDrawable == null ? (bottomShadowDrawable = getDrawable(DrawableIds.bar_shadow_bottom, true, false)) : bottomShadowDrawable;
    }

    public static Drawable getShadowTop() {
        return shadowTopDrawable == null ? (shadowTopDrawable = getDrawable(DrawableIds.bar_shadow_top, true, false)) : shadowTopDrawable;
    }

    public static Drawable getActionBar() {
        return actionBarDrawable == null ? (actionBarDrawable = getDrawable(DrawableIds.bar_action, true, false)) : actionBarDrawable;
    }

    /**
     * Each entry decodes at most once. A first unlocked check, then a second check under the
     * entry's own lock, keeps two threads from both decoding it. Callers always receive copies of
     * the cached icon. The bytes come from a local file at label or from the archive entry in
     * extra.
     */
    public static Drawable loadThemeDrawable(DrawableItem entry) {
        if (entry.icon != null) return copyDrawable(entry.icon);
        synchronized (entry) {
            if (entry.icon != null) return copyDrawable(entry.icon);
            TypedValue value = obtainTypedValue();
            InputStream is = null;
            try {
                // decodeResourceStream below uses this density to scale the png.
                value.density = density;
                is = skinSource instanceof FileUtils2 ? new FileInputStream(entry.label)
                        : skinSource.openStream(entry.extra, 0L);
                byte[] theData = IoUtils.readAllBytes(is);
                IoUtils.closeStream(is);
                Drawable drawable = null;
                // An .xml entry leaves drawable null, so nothing is cached and getDrawable falls
                // back.
                if (entry.label.endsWith(".xml")) {
                    // XML drawables are not read from the theme
                } else if (entry.label.endsWith(".svg")) {
                    // SVGs are rendered to a square picture of ScreenUtil.iconSize on each side.
                    int size = ScreenUtil.iconSize;
                    Picture picture = ImageUtils.decodeSvg(new ByteArrayStream(theData), size, size);
                    if (picture != null) {
                        drawable = new PictureDrawable(picture);
                    }
                } else if (entry.label.endsWith("/folder.9.png")) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(theData, 0, theData.length);
                        if (bitmap != null) {
                            // A folder.9.png that already carries a nine-patch chunk is freed
                            // here. drawable stays null, so the general png branch decodes it
                            // again and keeps the chunk.
                            if (bitmap.getNinePatchChunk() != null) {
                                if (!bitmap.isRecycled()) bitmap.recycle();
                            } else {
                                Bitmap theBitmap = null;
                                try {
                                    final int padding = 1;
                                    if (!bitmap.isRecycled()) {
                                        // Cuts one pixel from every edge, where nine-patch marker
                                        // lines sit, e.g. 50x50 becomes 48x48. The source is
                                        // recycled only when createBitmap returned a new object.
                                        theBitmap = Bitmap.createBitmap(bitmap, padding, padding, bitmap.getWidth() - (padding * 2), bitmap.getHeight() - (padding * 2));
                                        if (!theBitmap.equals(bitmap)) bitmap.recycle();
                                    }
                                } catch (Throwable th) {
                                }
                                final Resources resources = AppContext.context.getResources();
                                // Builds the nine-patch with empty stretch-region lists from the
                                // trimmed bitmap.
                                NinePatchBuilder builder = new NinePatchBuilder();
                                builder.xRegions = new ArrayList<>();
                                builder.yRegions = new ArrayList<>();
                                builder.width = theBitmap.getWidth();
                                builder.height = theBitmap.getHeight();
                                builder.bitmap = theBitmap;
                                builder.resources = resources;
                                drawable = builder.build();
                            }
                        }
                    } catch (Throwable th2) {
                        Logger3.errorTagged("SKINS", StringUtils.describe(th2));
                    }
                }
                // Also handles images the branches above left null, including folder.9.png files
                // that had a chunk.
                if (drawable == null && entry.label.endsWith(".png")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDensity = density;
                    Rect padding = new Rect();
                    Bitmap bitmap = BitmapFactory.decodeResourceStream(AppContext.context.getResources(), value, new ByteArrayStream(theData), padding, options);
                    if (bitmap != null) {
                        final byte[] chunk = bitmap.getNinePatchChunk();
                        // Only a chunk that NinePatch accepts becomes a NinePatchDrawable, taking
                        // the padding the decoder filled in; anything else is wrapped as a plain
                        // bitmap drawable.
                        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                            Resources resources2 = AppContext.context.getResources();
                            drawable = new NinePatchDrawable(resources2, bitmap, chunk, padding, entry.label);
                        } else {
                            drawable = ClipUtil.toDrawable(bitmap);
                        }
                    }
                }
                // Only successes are cached, so a file that failed to decode is tried again on the
                // next call.
                if (drawable != null) {
                    entry.icon = drawable;
                }
                return drawable;
            } catch (Throwable e) {
                // Every failure surfaces as NotFoundException; getDrawable catches it and logs it.
                throw new Resources.NotFoundException();
            } finally {
                IoUtils.closeStream(is);
                // Returns the TypedValue to the one-slot pool after each attempt.
                recycleTypedValue(value);
            }
        }
    }

    public static Drawable getTabSelected() {
        return tabSelectedDrawable == null ? (tabSelectedDrawable = getDrawable(DrawableIds.tab_indicator_selected, false, false)) : tabSelectedDrawable;
    }

    public static Drawable getToolsBarBg() {
        return toolsBarDrawable == null ? (toolsBarDrawable = getDrawable(DrawableIds.bar_tools, true, false)) : toolsBarDrawable;
    }

    public static Drawable getDividerDrawable() {
        return dividerDrawable == null ? (dividerDrawable = getDrawable(DrawableIds.grid_column_divider, true, false)) : dividerDrawable;
    }

    public static Drawable getEmptyDrawable() {
        return emptyDrawable == null ? (emptyDrawable = getDrawable(DrawableIds.icon_empty, false, false)) : emptyDrawable;
    }

    public static Drawable getCoreDrawable() {
        return coreDrawable == null ? (coreDrawable = getDrawable(DrawableIds.frame_icons, true, false)) : coreDrawable;
    }

    /**
     * Returned uncopied, like the other cached bar images.
     */
    public static Drawable getTabDefault() {
        if (tabDefaultDrawable == null) {
            tabDefaultDrawable = getDrawable(DrawableIds.tab_indicator_default, false, false);
        }
        return tabDefaultDrawable;
    }

    public static int resolveColor(String input) {
        if (input.startsWith("@android:color/")) {
            Integer result = null;
            synchronized (colorCache) {
                result = (Integer) colorCache.get(input);
            }
            if (result == null) {
                try {
                    // 15 is the length of the "@android:color/" prefix, so the rest is the field
                    // name.
                    final String fieldName = input.substring(15);
                    Field field = R.color.class.getField(fieldName);
                    int colorId = field.getInt(null);
                    if (colorId != 0) {
                        Resources res = Resources.getSystem();
                        result = res.getColor(colorId);
                        synchronized (colorCache) {
                            colorCache.put(input, result);
                        }
                    }
                } catch (Throwable th) {
                }
            }
            // A cached 0 is treated as a failure too, so names that failed before skip the
            // reflection and go straight to the failure path.
            if (result != null && result != 0) {
                return result;
            }
            synchronized (colorCache) {
                colorCache.put(input, 0);
            }
            Assertions.fail();
            return 0;
        } else {
            return Color.parseColor(input);
        }
    }

    /**
     * The track sits below the progress layer and is inset by one line width at top and bottom.
     * The progress is clipped from the left, so the drawable's level (0..10000) sets how much of
     * its width shows.
     */
    public static LayerDrawable buildProgressLayer(Drawable progress, Drawable track) {
        int inset = ScreenUtil.lineWidth;
        Drawable[] layers = {new InsetDrawable(track, 0, inset, 0, inset), new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL)};
        return new LayerDrawable(layers);
    }

    /**
     * The parameter order differs from the state priority. Pressed is matched first, then focused,
     * checked and selected, and unchecked is the default for everything else.
     */
    public static ColorStateList buildColorStates(int unchecked, int pressed, int focused, int selected, int checked) {
        return new ColorStateList(new int[][]{
                {R.attr.state_pressed},
                {R.attr.state_focused},
                {R.attr.state_checked},
                {R.attr.state_selected},
                new int[0]
        }, new int[]{
                pressed,
                focused,
                checked,
                selected,
                unchecked
        });
    }

    /**
     * Uses the pressed link colour for every active state, and TEXT_LINK only for the idle state.
     */
    public static ColorStateList getLinkColors() {
        final int color = getColorValue("TEXT_LINK", "#000000");
        final int colorp = getColorValue("TEXT_LINK_PRESSED", "#000000");
        return buildColorStates(color, colorp, colorp, colorp, colorp);
    }

    /**
     * Pads the caller's own list to 100 entries in place, joins them with commas, encodes the text
     * with ByteCodec2 and adds a leading '#'. parseColorList looks for that '#'. A null list gives
     * null.
     */
    public static String joinColors(java.util.List sub) {
        while (sub != null && sub.size() < 100) {
            sub.add("");
        }
        String theConfig = sub == null ? null : TextUtils.join(",", sub);
        if (!StringUtils.isEmpty(theConfig)) {
            theConfig = "#".concat(ByteCodec2.encryptWithDefaultKey(theConfig));
        }
        return theConfig;
    }

    /**
     * The text from the first decode mode is kept when it starts with a comma (an empty first
     * slot), is shorter than 8 characters, or begins with 8 digits. Otherwise the input is decoded
     * again with the other mode.
     */
    public static String normalizeColorString(String input) {
        String raw = ByteCodec2.decryptWithMode(input, true);
        if (!raw.startsWith(",")
                && raw.length() >= 8 && !TextUtils.isDigitsOnly(raw.substring(0, 8))) {
            return ByteCodec2.decryptWithMode(input, false);
        }
        return raw;
    }

    /**
     * Only configs starting with '#' are parsed; anything else, or empty text, gives null. The
     * result is padded to 100 entries so every slot from 0 to 99 can be read.
     */
    public static ArrayList parseColorList(CharSequence config) {
        if (!StringUtils.isEmpty(config)) {
            final String theConfig = config.toString().trim();
            if (theConfig.startsWith("#")) {
                String normalized = normalizeColorString(theConfig);
                ArrayList colors = new ArrayList<>(Arrays.asList(StringUtils.splitWithCachedPattern(normalized, 0, ",")));
                while (colors.size() < 100) {
                    colors.add("");
                }
                return colors;
            }
        }
        return null;
    }

    /**
     * Clears the derived colours and cached drawables so each getter rebuilds them from the
     * current theme on next use. Fields not listed here, such as cachedDrawable, bottomActionsBar
     * and the three toolbar icons, keep their values.
     */
    public static void resetCache() {
        listColor = 0;
        mapColor = 0;
        setColor = 0;
        viewColor = 0;
        contextColor = 0;
        intentColor = 0;
        postDrawable = null;
        getDrawable = null;
        visitedFolderDrawable = null;
        putDrawable = null;
        runDrawable = null;
        waitDrawable = null;
        syncDrawable = null;
        oldDrawable = null;
        curDrawable = null;
        topDrawable = null;
        bottomDrawable = null;
        midDrawable = null;
        endDrawable = null;
        anyDrawable = null;
        allDrawable = null;
        bitDrawable = null;
        rawDrawable = null;
        bufDrawable = null;
        newDrawable = null;
        nextDrawable = null;
        workColors = null;
        callColors = null;
        nodeColors = null;
        linkColors = null;
        stateColors = null;
        thumbDrawable = null;
        checkState = null;
        falseState = null;
        buttonMainState = null;
        buttonBgState = null;
        toolButtonState = null;
        systemState = null;
        emptyDrawable = null;
        dividerDrawable = null;
        tabSelectedDrawable = null;
        tabDefaultDrawable = null;
        barMainDrawable = null;
        actionBarDrawable = null;
        toolsBarDrawable = null;
        baseDrawable = null;
        coreDrawable = null;
        initDrawable = null;
        execDrawable = null;
        loadDrawable = null;
        saveDrawable = null;
        fileDrawable = null;
        pathState = null;
        shadowTopDrawable = null;
        bottomShadowDrawable = null;
        tokenDrawable = null;
        urlDrawable = null;
        apiDrawable = null;
    }

    /**
     * Keeps the value only when the pool slot is empty; otherwise it is dropped.
     */
    public static void recycleTypedValue(TypedValue obtained) {
        synchronized (lock) {
            if (cachedValue == null) {
                cachedValue = obtained;
            }
        }
    }

    /**
     * An empty colour string leaves the drawable unchanged. A non-empty one is resolved and may
     * throw on bad text.
     */
    public static Drawable tintWithColor(Drawable drawable, String colorConfig) {
        return (StringUtils.isEmpty(colorConfig)) ? drawable : applyTint(resolveColor(colorConfig), drawable);
    }

    /**
     * Loads the image the usual way, then replaces its tint with the given colour.
     */
    public static Drawable getTintedIcon(int imageId, int color) {
        return applyTint(color, getDrawable(imageId, false, false));
    }

    /**
     * Clears any old filter, mutates so the filter is not shared through the drawable's constant
     * state, then applies SRC_IN. SRC_IN paints every visible pixel with the colour and keeps the
     * image's alpha. If applying fails, the filter is cleared again so the drawable is left
     * unfiltered.
     */
    public static Drawable applyTint(int color, Drawable drawable) {
        if (drawable == null) return null;
        try {
            drawable.clearColorFilter();
        } catch (Throwable th) {
        }
        try {
            drawable.mutate();
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(filter);
        } catch (Throwable th2) {
            try {
                drawable.clearColorFilter();
            } catch (Throwable th3) {
            }
        }
        return drawable;
    }

    /**
     * Looks in order for a flat colour configured for bar backgrounds and highlights, the theme's
     * image file, a related theme icon for some drawer icons, and finally the app resource. If
     * even the app resource fails to load, it returns the transparent drawable. The def flag
     * copies the result before tinting and picks popup tints; see getTintedDrawable.
     */
    public static Drawable getDrawable(int imageId, boolean noFallback, boolean def) {
        Drawable drawable = null;
        if (imageId <= 0) return null;
        // 1001 stands for "no color"
        int defColor = 1001;
        String configKey = imageId == DrawableIds.bar_tab ? "BG_BAR_TAB" :
                imageId == DrawableIds.bar_main ? "BG_BAR_MAIN" :
                        (imageId == DrawableIds.bar_action || imageId == DrawableIds.bar_bottom_actions) ? "BG_BAR_ACTION" :
                                imageId == DrawableIds.bar_tools ? "BG_BAR_TOOLS" :
                                        imageId == DrawableIds.bg_page ? "BG_PAGE" :
                                                imageId == DrawableIds.bar_main_button_pressed ? "HIGHLIGHT_BAR_MAIN_BUTTONS" :
                                                        imageId == DrawableIds.bar_action_button_pressed ? "HIGHLIGHT_BAR_ACTION_BUTTONS" :
                                                                imageId == DrawableIds.bar_tool_button_pressed ? "HIGHLIGHT_BAR_TOOL_BUTTONS" : null;
        if (configKey != null) {
            // A custom skin's slot wins; an empty slot falls back to the theme property.
            String colorString = customSkin ? getSkinValueByKey(configKey) : null;
            if (StringUtils.isEmpty(colorString)) colorString = getProperty(configKey, null);
            if (!StringUtils.isEmpty(colorString)) {
                defColor = ColorUtils.parseColor(1001, colorString);
            }
        }
        // A configured colour returns a plain ColorDrawable and skips the image lookup entirely.
        if (defColor != 1001) return new ColorDrawable(defColor);
        Resources resources = AppContext.context.getResources();
        if (skinSource != null) {
            try {
                // The same resource-entry-name key that loadBitmap builds.
                String key = resources.getResourceName(imageId);
                String key2 = key.substring(key.lastIndexOf(47) + 1);
                final DrawableItem entry = (DrawableItem) drawableItems.get(key2);
                if (entry != null) {
                    drawable = getTintedDrawable(imageId, loadThemeDrawable(entry), def);
                    if (drawable != null) return drawable;
                }
                // Each fallback is a full recursive lookup. With a theme that has none of these
                // files, drawer_internal asks for drawer_sd, and drawer_sd asks for drawer_root.
                // drawer_root has no fallback here, so it loads its app resource, and both icons
                // end up showing that image. noFallback returns a tinted transparent drawable for
                // any other missing image.
                if (imageId == DrawableIds.file_icon_drawer_internal) drawable = getDrawable(DrawableIds.file_icon_drawer_sd, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_sd) drawable = getDrawable(DrawableIds.file_icon_drawer_root, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_doc) drawable = getDrawable(DrawableIds.file_icon_read, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_archive) drawable = getDrawable(DrawableIds.file_icon_archive, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_apk) drawable = getDrawable(DrawableIds.file_icon_apk, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_audio) drawable = getDrawable(DrawableIds.file_icon_audio, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_video) drawable = getDrawable(DrawableIds.file_icon_video, noFallback, def);
                else if (imageId == DrawableIds.file_icon_drawer_image) drawable = getDrawable(DrawableIds.file_icon_image, noFallback, def);
                else if (noFallback) return getTintedDrawable(imageId, transparentDrawable, def);
                // Tints again with the requested id's key, not the key of the fallback image.
                if (drawable != null) return getTintedDrawable(imageId, drawable, def);
            } catch (Throwable th) {
                // Theme errors are logged and the method continues with the app resource.
                Logger3.errorTagged("SKINS", StringUtils.describe(th));
            }
        }
        try {
            Drawable theDrawable = ClipUtil.loadDrawable(imageId);
            return getTintedDrawable(imageId, theDrawable, def);
        } catch (Throwable th2) {
            return transparentDrawable;
        }
    }

    /**
     * Looks for an image named "<entry>_pressed", in the theme when one is loaded or in the app's
     * drawables otherwise. If none is found, the optionally tinted normal image is returned. If
     * one is found, a StateDrawable shows it when pressed or selected and shows the tinted normal
     * image otherwise.
     */
    public static Drawable getPressedDrawable(int imageId, String tintString, boolean def) {
        try {
            String key = ResUtils.getEntryName(imageId).concat("_pressed");
            Drawable pressedDrawable = transparentDrawable;
            if (!StringUtils.isEmpty(key)) {
                try {
                    if (skinSource != null) {
                        final DrawableItem entry = (DrawableItem) drawableItems.get(key);
                        if (entry != null) pressedDrawable = loadThemeDrawable(entry);
                    } else {
                        int theId = AppContext.context.getResources().getIdentifier(key, "drawable", AppContext.getPackage());
                        if (theId != 0) pressedDrawable = ClipUtil.loadDrawable(theId);
                    }
                } catch (Throwable th) {
                }
            }
            // The identity check means no pressed image was found. A theme entry that decoded to
            // null gives null instead, which still builds a state list, with its pressed and
            // selected states skipped.
            if (pressedDrawable == transparentDrawable) {
                return !StringUtils.isEmpty(tintString) ? tintWithColor(getDrawable(imageId, false, def), tintString) : getDrawable(imageId, false, def);
            } else {
                // The normal layer is loaded with def false, whatever the caller passed.
                Drawable pressedDrawableCopy = !StringUtils.isEmpty(tintString) ? tintWithColor(getDrawable(imageId, false, false), tintString)
                        : getDrawable(imageId, false, false);
                return buildStateList(pressedDrawableCopy, pressedDrawable, null, pressedDrawable, true);
            }
        } catch (Throwable th3) {
            Logger3.debugFormat("SKINS", "ACTION_DRAWABLE", StringUtils.getStackTrace(th3));
            return transparentDrawable;
        }
    }

    /**
     * With def, the drawable is copied before tinting so the cached theme icon stays untouched.
     * def is also passed to getTintKey as its popup flag, so sort, view and folder icons take the
     * popup tint. When no tint applies, any filter left on a reused instance is cleared.
     */
    public static Drawable getTintedDrawable(int imageId, Drawable d, boolean def) {
        if (def) d = copyDrawable(d.mutate());
        String tintString = getTintKey(imageId, !customSkin, def);
        if (!StringUtils.isEmpty(tintString)) {
            tintWithColor(d, tintString);
            return d;
        }
        try {
            d.clearColorFilter();
        } catch (Throwable th) {
        }
        return d;
    }

    /**
     * Reads tags until the end tag at or above the starting depth, or the end of the document; the
     * numbers are XmlPullParser's END_DOCUMENT (1), START_TAG (2) and END_TAG (3). The last
     * recognised tag wins. An unknown tag name logs and returns null.
     */
    public static Interpolator loadInterpolator(Context context, XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = parser.getDepth();
        Interpolator interpolator = null;
        while (true) {
            int type = parser.next();
            if ((type == 3 && parser.getDepth() <= depth) || type == 1) {
                return interpolator;
            }
            if (type != 2) {
                continue;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            String name = parser.getName();
            switch (name) {
                case "pathInterpolator":
                    // Without path interpolator support the tag is skipped and the previous
                    // result, possibly null, is kept.
                    if (Codec.supportsPathInterpolator()) {
                        interpolator = new PathInterpolator(context, attrs);
                    }
                    break;
                case "anticipateInterpolator":
                    interpolator = new AnticipateInterpolator(context, attrs);
                    break;
                case "linearInterpolator":
                    interpolator = new LinearInterpolator();
                    break;
                case "accelerateInterpolator":
                    interpolator = new AccelerateInterpolator(context, attrs);
                    break;
                case "bounceInterpolator":
                    interpolator = new BounceInterpolator();
                    break;
                case "overshootInterpolator":
                    interpolator = new OvershootInterpolator(context, attrs);
                    break;
                case "anticipateOvershootInterpolator":
                    interpolator = new AnticipateOvershootInterpolator(context, attrs);
                    break;
                case "decelerateInterpolator":
                    interpolator = new DecelerateInterpolator(context, attrs);
                    break;
                case "accelerateDecelerateInterpolator":
                    interpolator = new AccelerateDecelerateInterpolator();
                    break;
                case "cycleInterpolator":
                    interpolator = new CycleInterpolator(context, attrs);
                    break;
                default:
                    String msg = "Unknown interpolator name: " + parser.getName();
                    Logger3.errorTagged("SKINS", msg);
                    EbmlLogger.logRuntime(msg);
                    return null;
            }
        }
    }

    /**
     * Returns an Animation when tween is true and an Interpolator otherwise. A theme copy is read
     * from anim/<entry name>.xml under the theme directory. Any failure there falls back to the
     * app resource through AnimationUtils.
     */
    public static Object loadAnimation(int res, boolean tween) {
        InputStream is = null;
        if (res <= 0) return null;
        Resources resources = AppContext.context.getResources();
        if (skinSource != null) {
            try {
                String key = resources.getResourceName(res);
                String key2 = key.substring(key.lastIndexOf("/") + 1);
                File animFile = new File(getThemeDir(), "/anim/" + key2 + ".xml");
                if (!tween) {
                    // The parser comes from the factory created in reload; the stream is closed
                    // even when parsing fails.
                    try {
                        is = FileUtils2.openInput(animFile, 0L);
                        XmlPullParser xmlParser = parserFactory.newPullParser();
                        xmlParser.setInput(is, CharsetHolder.charset.name());
                        return loadInterpolator(AppContext.context, xmlParser);
                    } finally {
                        IoUtils.closeStream(is);
                    }
                } else {
                    try {
                        is = FileUtils2.openInput(animFile, 0L);
                        XmlPullParser xmlParser2 = parserFactory.newPullParser();
                        xmlParser2.setInput(is, CharsetHolder.charset.name());
                        return parseAnimation(AppContext.context, xmlParser2, null, Xml.asAttributeSet(xmlParser2));
                    } finally {
                        IoUtils.closeStream(is);
                    }
                }
            } catch (Throwable th) {
            }
        }
        return tween ? AnimationUtils.loadAnimation(AppContext.context, res)
                : AnimationUtils.loadInterpolator(AppContext.context, res);
    }

    /**
     * Recursive: a "set" tag builds an AnimationSet, then parses its children with the same parser
     * up to the set's end tag and adds each child to the set. attrs wraps the parser, so it always
     * shows the tag being read. The last top-level animation read is returned.
     */
    public static Animation parseAnimation(Context context, XmlPullParser parser, AnimationSet animationSet, AttributeSet attrs) throws IOException, XmlPullParserException {
        Animation animation = null;
        int depth = parser.getDepth();
        int type;
        while (true) {
            type = parser.next();
            // Keeps reading until the end tag at or above the starting depth, or the end of the
            // document.
            if ((type != 3 || parser.getDepth() > depth) && type != 1) {
                if (type == 2) {
                    String name = parser.getName();
                    switch (name) {
                        case "rotate":
                            animation = new RotateAnimation(context, attrs);
                            break;
                        case "set":
                            AnimationSet set = new AnimationSet(context, attrs);
                            animation = set;
                            parseAnimation(context, parser, set, attrs);
                            break;
                        case "alpha":
                            animation = new AlphaAnimation(context, attrs);
                            break;
                        case "scale":
                            animation = new ScaleAnimation(context, attrs);
                            break;
                        case "translate":
                            animation = new TranslateAnimation(context, attrs);
                            break;
                        default:
                            // Unknown tags go through ErrorLog.throwWithMessage with the tag name
                            // and the message text.
                            ErrorLog.throwWithMessage(parser.getName(), "Unknown animation name: ");
                            return null;
                    }
                    if (animationSet != null) {
                        animationSet.addAnimation(animation);
                    }
                }
            } else break;
        }
        return animation;
    }

    /**
     * Unless extraFile is set, a theme file at the same relative path is preferred while a theme
     * is loaded. Otherwise the app asset is opened, with null when it is missing.
     */
    public static InputStream openAsset(String path, boolean extraFile) {
        if (!extraFile && skinSource != null) {
            try {
                File file = new File(getThemeDir(), path);
                if (file.exists()) return FileUtils2.openInput(file, 0L);
            } catch (Throwable th) {
            }
        }
        try {
            return AppContext.context.getAssets().open(path);
        } catch (Throwable th2) {
            return null;
        }
    }

    /**
     * The filter a file icon is drawn with: the skin's TINT_FILE colour when solid colour icons
     * are on, otherwise null, which leaves the icon's own colours.
     */
    public static ColorFilter getFilter() {
        return solidColorIcons ? new PorterDuffColorFilter(getColorValue("TINT_FILE", "#000000"), PorterDuff.Mode.SRC_IN) : null;
    }

    /**
     * Only bitmap and nine-patch drawables expose their paint's filter; any other type gives null.
     */
    public static ColorFilter getColorFilterOf(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getPaint().getColorFilter() :
                (drawable instanceof NinePatchDrawable) ? ((NinePatchDrawable) drawable).getPaint().getColorFilter() : null;
    }

    /**
     * Takes the pooled value when there is one and empties the slot; otherwise a new TypedValue is
     * made. Pair each call with recycleTypedValue.
     */
    public static TypedValue obtainTypedValue() {
        TypedValue typedValue;
        synchronized (lock) {
            typedValue = cachedValue;
            if (typedValue != null) {
                cachedValue = null;
            }
        }
        return typedValue == null ? new TypedValue() : typedValue;
    }

    /**
     * A custom skin's slot is taken as a font file path. Otherwise the property names a file under
     * the theme directory, or failing that an asset path. An empty setting, or any load failure,
     * returns defTypeface.
     */
    public static Typeface loadTypeface(final String key, Typeface defTypeface) {
        if (customSkin) {
            String skinFont = getSkinValueByKey(key);
            if (!StringUtils.isEmpty(skinFont)) {
                try {
                    return Typeface.createFromFile(skinFont);
                } catch (Throwable th) {
                }
            }
        }
        String font = getProperty(key, null);
        if (StringUtils.isEmpty(font)) return defTypeface;
        try {
            if (skinSource != null) {
                File fontFile = new File(getThemeDir(), font);
                if (fontFile.exists()) return Typeface.createFromFile(fontFile);
            }
            return Typeface.createFromAsset(AppContext.context.getAssets(), font);
        } catch (Throwable th2) {
            return defTypeface;
        }
    }

    /** The color of a skin key, under the name many callers use; see {@link #getColorValue}. */
    public static int getColor(String key, String defValue) { return getColorValue(key, defValue); }

    /** The color of values shown in popups (the secondary popup text). */
    public static int getAccentColor() {
        return getColorValue("TEXT_POPUP_SECONDARY", "#000000");
    }

    /** The color of a computed value (a hash) shown in a popup; the popup value color. */
    public static int getSyncColor() { return getAccentColor(); }

    /**
     * Same result as getPressedDrawable.
     */
    public static Drawable getButtonDrawable(int imageId, String tintString, boolean def) { return getPressedDrawable(imageId, tintString, def); }

    public static Drawable getIcon(int imageId, boolean noFallback, boolean def) { return getDrawable(imageId, noFallback, def); }

    /**
     * Despite the shared name, this overload builds the pressed-state drawable, unlike
     * getDrawable(int, boolean, boolean).
     */
    public static Drawable getDrawable(int imageId, String tintString, boolean def) { return getPressedDrawable(imageId, tintString, def); }

    public static Drawable getTinted(int imageId, int color) { return getTintedIcon(imageId, color); }
    public static Drawable getTintedDrawable(int imageId, int color) { return getTintedIcon(imageId, color); }

    public static Drawable barBackground() { return getButtonBg(); }

    public static Drawable actionButtonBackground() { return getButtonBg(); }

    public static Drawable mainButtonBackground() { return getButtonMainBg(); }

    public static Drawable toolButtonBackground() { return getToolButtonBg(); }

    public static Drawable mainBarBackground() { return getBarMain(); }

    public static Drawable toolBarBackground() { return getToolsBarBg(); }

    public static Drawable actionBarBackground() { return getActionBar(); }

    public static Drawable getTopShadow() { return getShadowTop(); }

    /**
     * Returns a copy rather than mutating the given drawable in place.
     */
    public static Drawable mutate(Drawable drawable) { return copyDrawable(drawable); }

    public static Drawable toBackground(StateListDrawable drawable) { return copyDrawable(drawable); }

    public static StateListDrawable createSelector(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4, boolean v21) { return buildStateList(drawable, drawable2, drawable3, drawable4, v21); }
    public static StateListDrawable createStateList(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4, boolean v21) { return buildStateList(drawable, drawable2, drawable3, drawable4, v21); }

    /**
     * Like joinColors, pads the caller's list to 100 entries before encoding it.
     */
    public static String serialize(java.util.List colors) { return joinColors(colors); }
}
