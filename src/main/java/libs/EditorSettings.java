package libs;

import android.graphics.Typeface;

/**
 * How one code editor shows and edits its text: set up by the screen before the editor is built
 * and read by the editor, its layout and its text.
 */
public final class EditorSettings {
    // Editing.
    public boolean readOnly;
    /**
     * Whether typing changes the text; set through EditorView.setEditable.
     */
    public boolean editable;
    /**
     * Typing overwrites instead of inserting while false.
     */
    public boolean insertMode = true;
    public boolean autoComplete;
    public boolean allowSpellCheck;
    public boolean autoIndent;
    /**
     * Whether a typed bracket or quote gets its closing partner.
     */
    public boolean autoClose;
    public boolean useSpacesForTabs;
    public int tabSize;
    /**
     * Whether the editor takes keys from a hardware keyboard only (no soft keyboard).
     */
    public boolean keyboardMode;
    /**
     * The offset the cursor starts at; Integer.MAX_VALUE is the end of the text.
     */
    public int initialOffset;

    // Showing.
    public Typeface typeface;
    /**
     * The text size in pixels.
     */
    public int fontSize;
    /**
     * The extra space between lines in sp.
     */
    public int lineSpacing;
    public boolean wordWrap;
    public boolean bidiEnabled;
    /**
     * Whether the font's ligatures and contextual alternates are used.
     */
    public boolean ligatures;
    public boolean showLineNumbers;
    public boolean showWhitespace;
    /**
     * Whether control and other invisible chars are shown.
     */
    public boolean showSpecial;
    public boolean showScrollbars;
    public boolean smoothScroll;
    public boolean highlightCurrentLine;
    /**
     * The file kind whose syntax is highlighted ("" for the file's own extension).
     */
    public java.lang.String syntax;
    /**
     * Plain text, which gets no highlighting.
     */
    public boolean plainText;

    // Colours.
    public int textColor;
    public int secondaryColor;
    public int symbolColor;
    public int gutterColor;
    public int markerColor;
    public int backgroundColor;
    public int scrollThumbColor;
    public int selectionColor;
    public int currentLineColor;
    public int lineColor;
    public int lineNumberColor;
    public int scrollLineColor;
    public int highlightColor;
}
