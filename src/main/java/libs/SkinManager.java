package libs;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The skin: colours, drawables, fonts and animations that every screen reads. The skin itself is
 * loaded and kept by {@link ColorResolver}; this class adds the names most callers use, the
 * caches that views fill on first use (cleared by {@link #resetCache()}) and the values derived
 * from the skin on each {@link #reload()}.
 */
public abstract class SkinManager extends ColorResolver {
    /** Fonts derived from the skin's fonts. */
    public static Typeface titleTypeface, subtitleTypeface, customTypeface, symbolTypeface;
    /** Grid text colours, read by the grid on first use; 0 or less means "not read yet". */
    public static int primaryTextColor, primaryTextColorInverse, secondaryTextColor,
            secondaryTextColorInverse, tertiaryTextColor, tertiaryTextColorInverse;
    /** Colours of the storage-usage bar per media kind. */
    public static int imageColor, audioColor, videoColor, archiveColor, apkColor, documentColor;
    /** Drawables that views build on first use and keep here until the skin changes. */
    public static Drawable gridItemBackground, checkSign, videoSign, audioSign, imageSign,
            documentSign, apkSign, archiveSign, pdfSign, symlinkSign, encfsSign, pinSign, lockSign,
            bookmarkSign, topBar, bottomBar, shadowRight, radioDrawable, gridDrawable;
    /** The track drawn under progress bars. */
    public static Drawable defaultProgressTint;
    /** Button colours and background that buttons build on first use. */
    public static ColorStateList buttonTextColors;
    public static StateListDrawable buttonBackground;
    /** Text colours of popup list rows and of settings rows, built on first use. */
    public static ColorStateList popupPrimaryColors, popupSecondaryColors, primaryColorStates,
            secondaryColorStates;
    /** The skin's title and author, empty for the built-in skin. */
    public static String userSkinName, skinSignature;
    /** The name of the skin in use, or null for the built-in one. */
    public static String activeSkin;
    /** The skin that was in use before {@link #resetDefaults()}, or null. */
    public static String backup;
    /** Thumbnail corner radius as a part of the thumbnail's width (0 to 0.5). */
    public static float cornerRadiusRatio;
    /** True when the page background is dark. */
    public static boolean darkTheme;
    /** The night-mode state at the last reload. */
    public static boolean themeFlag;
    /** True when dialog buttons are laid out side by side at the right of the footer. */
    public static boolean wrapDialogButtons;

    /** Loads the skin when the application starts. */
    public static void initialize() {
        reload();
    }

    /**
     * Loads the skin again (after a skin or night-mode change) and derives this class's values
     * from it.
     */
    public static void reload() {
        ColorResolver.reload();
        resetCache();
        activeSkin = StringUtils2.isEmpty(getCurrentSkin()) ? null : getCurrentSkin();
        userSkinName = title;
        skinSignature = author;
        themeFlag = nightMode;
        cornerRadiusRatio = thumbRadius;
        wrapDialogButtons = dialogFooterRight;
        darkTheme = ColorUtils.isDarkColor(getColorValue("BG_PAGE", "#ffffff"));
        titleTypeface = titleFont != null ? titleFont : boldTypeface;
        subtitleTypeface = secondaryFont != null ? secondaryFont : defaultTypeface;
        customTypeface = primaryFont;
        symbolTypeface = jetBrainsTypeface != null ? jetBrainsTypeface : monoTypeface;
        imageColor = colorOf(DrawableIds.category_color_image);
        audioColor = colorOf(DrawableIds.category_color_audio);
        videoColor = colorOf(DrawableIds.category_color_video);
        archiveColor = colorOf(DrawableIds.category_color_archive);
        apkColor = colorOf(DrawableIds.category_color_apk);
        documentColor = colorOf(DrawableIds.category_color_doc);
        defaultProgressTint = new ColorDrawable(getColorValue("TINT_PROGRESS_TRACK", "#000000"));
    }

    public static void reloadSkin() { reload(); }

    /** The colour of a colour drawable resource, or 0 when it is no plain colour. */
    private static int colorOf(int resId) {
        Drawable d = getDrawable(resId, false, false);
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    /** Drops every cached drawable and colour, so views build them again from the skin. */
    public static void resetCache() {
        ColorResolver.resetCache();
        primaryTextColor = primaryTextColorInverse = 0;
        secondaryTextColor = secondaryTextColorInverse = 0;
        tertiaryTextColor = tertiaryTextColorInverse = 0;
        gridItemBackground = checkSign = videoSign = audioSign = imageSign = documentSign = null;
        apkSign = archiveSign = pdfSign = symlinkSign = encfsSign = pinSign = lockSign = null;
        bookmarkSign = topBar = bottomBar = shadowRight = radioDrawable = gridDrawable = null;
        buttonTextColors = null;
        buttonBackground = null;
        popupPrimaryColors = popupSecondaryColors = primaryColorStates = secondaryColorStates = null;
    }

    /** The name of the skin chosen in the settings, or an empty string for the built-in one. */
    public static String getCurrentSkin() {
        String name = AppImpl.preferences.getSavedCustomized();
        return name == null ? "" : name;
    }

    /**
     * Goes back to the built-in skin, keeping the name of the skin in use as {@link #backup} so
     * that it can be applied again.
     */
    public static void resetDefaults() {
        String current = getCurrentSkin();
        backup = StringUtils2.isEmpty(current) ? null : current;
        AppImpl.preferences.setSavedCustomized(null);
        reload();
    }

    /** The skin kept by {@link #resetDefaults()}, or null. */
    public static String getBackup() {
        return backup;
    }

    /** The folder skins are kept in. */
    public static java.io.File getDirectory() {
        return getThemeDir();
    }

    /** Every skin key, in slot order. */
    public static String[] getAllKeys() {
        return getKeys();
    }

    /**
     * The text of a skin value: the custom skin's slot for the key when it has one, else the
     * skin's property, else {@code defValue}.
     */
    public static String getRawColor(String key, String defValue) {
        String value = customSkin && keyList.indexOf(key) >= 0 ? getSkinValueByKey(key) : null;
        return StringUtils2.isEmpty(value) ? getProperty(key, defValue) : value;
    }

    /** The colour of the skin key, or of {@code defValue} when the skin has none. */
    public static int getColor(String key, String defValue) {
        return getColorValue(key, defValue);
    }

    /** Turns a list of skin values (one per key) into the stored form. */
    public static String serializeColors(List colors) {
        return joinColors(colors);
    }

    public static String serialize(List colors) { return serializeColors(colors); }

    /** The skin values of a stored skin, or null when the text is no stored skin. */
    public static ArrayList decode(String stored) {
        return parseColorList(stored);
    }

    /** {@code stored} when it is a stored skin, else null. */
    public static String parseSkin(String stored) {
        return parseColorList(stored) != null ? stored : null;
    }

    // ---------------------------------------------------------------- colour states

    /** Colours for the normal, pressed, focused, selected and checked states. */
    public static ColorStateList colorStateList(int normal, int pressed, int focused, int selected, int checked) {
        return buildColorStates(normal, pressed, focused, selected, checked);
    }

    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int selected, int checked) { return buildColorStates(normal, pressed, focused, selected, checked); }
    public static ColorStateList createColorStates(int normal, int pressed, int focused, int selected, int checked) { return buildColorStates(normal, pressed, focused, selected, checked); }

    /** Colours of selected text: the selection's foreground in every active state. */
    public static ColorStateList getSelectionColors() {
        int fg = getColorValue("TEXT_EDIT_SELECTION_FOREGROUND", "#ffffff");
        int normal = getColorValue("TEXT_POPUP_PRIMARY", "#000000");
        return buildColorStates(normal, fg, fg, fg, fg);
    }

    /** The text colour of dialog buttons. */
    public static int getTextColor() {
        return getColorValue("TEXT_BUTTON", "#000000");
    }

    /** The primary text colour of popups and dialogs. */
    public static int getPrimaryTextColor() {
        return getColorValue("TEXT_POPUP_PRIMARY", "#000000");
    }

    // ---------------------------------------------------------------- drawables

    /** A state list of the normal, pressed/focused, checked and selected drawables. */
    public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed, Drawable checked, Drawable selected, boolean copyable) {
        return buildStateList(normal, pressed, checked, selected, copyable);
    }

    public static StateListDrawable createRadioDrawable(Drawable normal, Drawable pressed, Drawable checked, Drawable selected, boolean copyable) { return buildStateList(normal, pressed, checked, selected, copyable); }

    /** A progress bar drawable: {@code progress} clipped to the level over {@code track}. */
    public static LayerDrawable createProgressDrawable(Drawable progress, Drawable track) {
        return buildProgressLayer(progress, track);
    }

    public static LayerDrawable layerDrawable(Drawable progress, Drawable track) { return buildProgressLayer(progress, track); }
    public static LayerDrawable makeTinted(Drawable progress, Drawable track) { return buildProgressLayer(progress, track); }

    /** A copy of {@code drawable} tinted with {@code color}. */
    public static Drawable tintDrawable(int color, Drawable drawable) {
        return applyTint(color, copyDrawable(drawable));
    }

    /** A skin image: {@link ColorResolver#getDrawable(int, boolean, boolean)}. */
    public static Drawable getIcon(int imageId, boolean noFallback, boolean def) {
        return getDrawable(imageId, noFallback, def);
    }

    /** A skin image with its pressed state, tinted with {@code tint} when given. */
    public static Drawable getIcon(int imageId, String tint, boolean def) {
        return getPressedDrawable(imageId, tint, def);
    }

    public static Drawable loadDrawable(int imageId, String tint, boolean def) { return getPressedDrawable(imageId, tint, def); }

    /** The tab bar's background, or null when the skin has none. */
    public static Drawable getDrawable() {
        return getDrawable(DrawableIds.bar_tab, true, false);
    }

    public static Drawable getBarDrawable() { return getDrawable(); }

    /** The grid's column divider. */
    public static Drawable getDivider() {
        return getDividerDrawable();
    }

    /** The indicator under the selected tab. */
    public static Drawable getSelectedIndicator() {
        return getTabSelected();
    }

    public static Drawable getTabIndicator() { return getTabSelected(); }

    /** The indicator line under the other tabs. */
    public static Drawable getIndicator() {
        return getTabDefault();
    }

    public static Drawable getTabDivider() { return getTabDefault(); }

    /** A new background for list rows: transparent, highlighted when pressed or selected. */
    public static Drawable getListSelector() {
        return getListItemBg();
    }

    public static Drawable getItemBackground() { return getListItemBg(); }
    public static Drawable getItemSelector() { return getListItemBg(); }
    public static Drawable getRippleDrawable() { return getListItemBg(); }

    /** A new background for buttons of the main bar. */
    public static Drawable getButtonSelector() {
        return getButtonMainBg();
    }

    /** A new background for buttons: of a tab bar button when {@code tab}, else of a bar button. */
    public static Drawable getButtonBackground(boolean tab) {
        return tab ? getTabBg(false) : getButtonBg();
    }

    public static Drawable getButtonBackground() { return getButtonBg(); }

    /** A new check-box button drawable. */
    public static Drawable checkBoxDrawable() {
        return getCheckBg();
    }

    /** The icon shown in an empty folder. */
    public static Drawable getEmptyIcon() {
        return getEmptyDrawable();
    }

    /** The background of a selected grid item. */
    public static Drawable getSelectionDrawable() {
        return getGridItemPressed();
    }

    /** The background of a visited folder. */
    public static Drawable getVisitedDrawable() {
        return getVisitedFolderBg();
    }

    /** The shadow under the top bars. */
    public static Drawable getTopShadow() {
        return getShadowTop();
    }

    public static Drawable getTabShadow() { return getShadowTop(); }
    public static Drawable getShadowDrawable() { return getShadowTop(); }

    /** The main (top) bar's background. */
    public static Drawable getTopBarBg() {
        return getBarMain();
    }

    public static Drawable getToolbarBg() { return getBarMain(); }
    public static Drawable getBarBackground() { return getBarMain(); }

    /** The bottom action bar's background. */
    public static Drawable getBottomBarBg() {
        return getDrawable(DrawableIds.bar_bottom_actions, true, false);
    }

    /** A new background for search bars, from the tools bar's. */
    public static Drawable getSearchBg() {
        return copyDrawable(getToolsBarBg());
    }

    public static Drawable getSearchBarBg() { return getSearchBg(); }

    /** The page background. */
    public static Drawable getDefaultBg() {
        return getDrawable(DrawableIds.bg_page, true, false);
    }

    /** The edit icon of list rows. */
    public static Drawable getEditDrawable() {
        return getDrawable(DrawableIds.icon_edit, false, false);
    }

    /** The handle shown while scrolling fast. */
    public static Drawable getScrollOverlay() {
        return getThumbDrawable();
    }

    /** Returns {@code drawable} as a copy of its own, ready to get bounds and a tint. */
    public static Drawable prepareDrawable(Drawable drawable) {
        return copyDrawable(drawable);
    }

    /** Same as {@link #openAsset(String, boolean)}. */
    public static java.io.InputStream readAsset(String path, boolean extraFile) { return openAsset(path, extraFile); }
}
