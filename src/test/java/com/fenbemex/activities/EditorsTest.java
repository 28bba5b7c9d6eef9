package com.fenbemex.activities;

import static com.fenbemex.activities.ViewersTest.viewIntent;
import static com.fenbemex.activities.ViewersTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import libs.ResourceIds2;
import libs.StringResourceIds;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The text and code editors opened on a file with the browser's view intent: the text they show,
 * and the text editor's save.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder on the app's storage volume, where files are written without root. */
    private static File volume() {
        File dir = new File((String) com.fenbemex.AppImpl.helper.getRootPaths(true).get(0), "editors");
        dir.mkdirs();
        return dir;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void textEditorShowsTheFileAndSaveWritesTheEditedText() throws Exception {
        File dir = volume();
        File file = new File(dir, "notes.txt");
        Files.write(file.toPath(), "line one\nline two\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        assertEquals("line one\nline two\n", editor.currentEditor.getText().toString());

        editor.currentEditor.getText().append("line three\n");
        assertTrue(editor.saveButton.isEnabled());
        editor.saveButton.performClick();
        waitFor(() -> !editor.errorShown && !editor.currentEditor.hasPendingEdits());
        assertEquals("line one\nline two\nline three\n", read(file));
        // The temporary copy the text was written to took the file's place.
        assertEquals(1, dir.list((d, name) -> name.startsWith("notes")).length);
    }

    /** "Save as" with the CR line break turns each CRLF of the text into one CR. */
    @Test
    public void textEditorSaveAsWithCrLineBreakWritesOneCrALine() throws Exception {
        File dir = volume();
        File file = new File(dir, "crlf.txt");
        Files.write(file.toPath(), "one\r\ntwo\r\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        menu(editor, ResourceIds2.menu_save_as);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(StringResourceIds.enter_name)).setText("cr.txt");
        ((com.fenbemex.widgets.MiCombo) dialog.findViewById(StringResourceIds.line_break)).setSelection(3);
        File saved = new File(dir, "cr.txt");
        saved.delete();
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> saved.length() > 0);
        assertEquals("one\rtwo\r", read(saved));
    }

    /** A file with CR line breaks shows each CR as a line break, an empty line's too. */
    @Test
    public void textEditorShowsEachCrOfACrFileAsALineBreak() throws Exception {
        File file = new File(volume(), "cr-lines.txt");
        Files.write(file.toPath(), "one\r\rtwo\rend".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        assertEquals("one\n\ntwo\nend", editor.currentEditor.getText().toString());
    }

    @Test
    public void textEditorFindSelectsTheMatchesAndTheBarStepsThroughThem() throws Exception {
        File file = tmp.newFile("find.txt");
        Files.write(file.toPath(), "alpha one\nsecond line beta\nthird beta\nend\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        editor.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON));
        android.app.Dialog dialog = editor.findDialog;
        ((EditText) dialog.findViewById(StringResourceIds.enter_text)).setText("beta");
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> !dialog.isShowing() && editor.currentEditor.getSelectionEnd() > 0);
        assertEquals(22, editor.currentEditor.getSelectionStart());
        assertEquals(26, editor.currentEditor.getSelectionEnd());
        assertEquals("(1/2) beta", editor.titleView.getText().toString());

        // In search mode the bar's undo and redo buttons are previous and next.
        editor.redoButton.performClick();
        assertEquals(33, editor.currentEditor.getSelectionStart());
        editor.undoButton.performClick();
        assertEquals(22, editor.currentEditor.getSelectionStart());
        assertEquals("alpha one\nsecond line beta\nthird beta\nend\n", editor.currentEditor.getText().toString());
    }

    /** A regex whose matches differ in length: the bar's replace takes the current match alone. */
    @Test
    public void textEditorReplaceTakesTheCurrentMatchOfARegex() throws Exception {
        File file = tmp.newFile("replace.txt");
        Files.write(file.toPath(), "a aa b\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        menu(editor, ResourceIds2.menu_replace);
        android.app.Dialog dialog = editor.findDialog;
        ((EditText) dialog.findViewById(StringResourceIds.enter_text)).setText("a+");
        ((EditText) dialog.findViewById(StringResourceIds.replace)).setText("X");
        ((android.widget.CheckBox) dialog.findViewById(StringResourceIds.regex)).setChecked(true);
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> !dialog.isShowing() && editor.currentEditor.getSelectionEnd() > 0);
        editor.saveButton.performClick();
        assertEquals("X aa b\n", editor.currentEditor.getText().toString());
    }

    /**
     * Replace all through the file, read block by block: a replacement holding the search text is
     * not replaced again, and matches across two blocks are replaced too.
     */
    @Test
    public void textEditorReplaceAllToFileReplacesEachMatchOnceAcrossBlocks() throws Exception {
        File file = new File(volume(), "replace-all.txt");
        String text = "xab".repeat(100);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        // 8-char blocks, as a large file's are read, so the blocks end inside matches
        editor.currentEditor.buffer = new char[8];
        editor.searchState = new libs.FindState(editor, "ab", 0x18, true, "(ab)", true);
        editor.replaceAllToFile(editor.currentEditor, java.util.regex.Pattern.compile("ab", 0x18), "(ab)");
        assertEquals(text.replace("ab", "(ab)"), read(file));
        editor.currentEditor.buffer = new char[8];
        editor.searchState = new libs.FindState(editor, "b)", 0x18, true, "", true);
        editor.replaceAllToFile(editor.currentEditor, java.util.regex.Pattern.compile("b)", 0x18), "");
        assertEquals(text.replace("ab", "(a"), read(file));
    }

    @Test
    public void textEditorBarsBackButtonAsksFirstWhenEditsAreUnsavedAndClosesOtherwise() throws Exception {
        File file = tmp.newFile("back.txt");
        Files.write(file.toPath(), "text\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        editor.currentEditor.getText().append("more");
        editor.backToggle.performClick();
        assertFalse(editor.isFinishing());
        editor.currentEditor.undo();
        editor.backToggle.performClick();
        assertTrue(editor.isFinishing());
        assertEquals("text\n", read(file));
    }

    @Test
    public void codeEditorShowsTheFile() throws Exception {
        File file = tmp.newFile("Main.java");
        String code = "class Main {\n    // note\n    String s = \"x\";\n}\n";
        Files.write(file.toPath(), code.getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity editor = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.getText() != null && editor.currentEditor.getText().length() > 0);
        assertEquals(code, editor.currentEditor.getText().toString());
        // The highlighter's runs reach the text: "class" is a keyword.
        java.util.Map<Integer, Integer> colors = new java.util.HashMap<>();
        for (libs.StyleSpan span : editor.currentEditor.getText().getStyleSpans(0, code.length())) {
            colors.put(span.start, span.color);
        }
        libs.StyleSpan first = editor.currentEditor.getText().getStyleSpans(0, code.length()).iterator().next();
        assertEquals(0, first.start);
        assertEquals(5, first.end);
        // The keyword, the comment and the string each take a colour of the built-in skin: three
        // colours, none of them the callers' default black.
        int keyword = colors.get(0), comment = colors.get(code.indexOf("//")), string = colors.get(code.indexOf('"'));
        assertEquals(4, new java.util.HashSet<>(java.util.Arrays.asList(keyword, comment, string, 0xff000000)).size());
    }

    @Test
    public void codeEditorEnablesSaveOnTypingAndSaveWritesTheFileInPlace() throws Exception {
        File dir = volume();
        File file = new File(dir, "hello.c");
        Files.write(file.toPath(), "int main;\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity editor = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-c")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.getText() != null && editor.currentEditor.getText().length() > 0);
        editor.currentEditor.selectRange(10, 10);
        editor.currentEditor.textView.inputConnection.commitText("int x;\n", 1);
        waitFor(() -> editor.saveButton.isEnabled());
        editor.saveButton.performClick();
        waitFor(() -> !editor.currentEditor.hasChanges() && file.exists());
        assertEquals("int main;\nint x;\n", read(file));
        assertEquals(1, dir.list((d, name) -> name.endsWith(".c")).length);
    }

    @Test
    public void codeEditorCutTakesTheSelectionAlone() throws Exception {
        File file = tmp.newFile("Cut.java");
        Files.write(file.toPath(), "int main;\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        code.currentEditor.selectRange(4, 8);
        // The edit bar's first button, cut.
        ((android.view.ViewGroup) code.currentEditor.textView.popupWindow.primaryRow).getChildAt(0).performClick();
        assertEquals("int ;\n", code.currentEditor.getText().toString());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) code.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("main", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void codeEditorReplaceGoesOnToTheNextMatch() throws Exception {
        File file = tmp.newFile("Swap.java");
        Files.write(file.toPath(), "abab ab\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        menu(code, ResourceIds2.menu_replace);
        android.app.Dialog dialog = code.findDialog;
        ((EditText) dialog.findViewById(StringResourceIds.enter_text)).setText("ab");
        ((EditText) dialog.findViewById(StringResourceIds.replace)).setText("xy");
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> code.searchMode && code.currentEditor.getSelectionEnd() == 2);
        // In search mode the save button replaces the selected match and selects the next one.
        code.saveButton.performClick();
        assertEquals("xyab ab\n", code.currentEditor.getText().toString());
        assertEquals(2, code.currentEditor.getSelectionStart());
        code.saveButton.performClick();
        assertEquals("xyxy ab\n", code.currentEditor.getText().toString());
        assertEquals(5, code.currentEditor.getSelectionStart());
    }

    /** Replace all, regex off, match case on: the differently-cased text stays. */
    @Test
    public void codeEditorReplaceAllWithMatchCaseLeavesOtherCase() throws Exception {
        File file = tmp.newFile("Case.java");
        Files.write(file.toPath(), "ab AB\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        menu(code, ResourceIds2.menu_replace);
        android.app.Dialog dialog = code.findDialog;
        ((EditText) dialog.findViewById(StringResourceIds.enter_text)).setText("ab");
        ((EditText) dialog.findViewById(StringResourceIds.replace)).setText("xy");
        ((android.widget.CheckBox) dialog.findViewById(StringResourceIds.match_case)).setChecked(true);
        ((android.widget.CheckBox) dialog.findViewById(StringResourceIds.replace_all)).setChecked(true);
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> code.currentEditor.getText().toString().startsWith("xy"));
        assertEquals("xy AB\n", code.currentEditor.getText().toString());
    }

    /** Whole words without regex: the typed dot is a dot, so "a.b" finds a.b and not axb. */
    @Test
    public void codeEditorWholeWordFindTakesTheTextAsTyped() throws Exception {
        File file = tmp.newFile("Words.java");
        Files.write(file.toPath(), "axb a.b\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        menu(code, ResourceIds2.menu_find);
        android.app.Dialog dialog = code.findDialog;
        ((EditText) dialog.findViewById(StringResourceIds.enter_text)).setText("a.b");
        ((android.widget.CheckBox) dialog.findViewById(StringResourceIds.words)).setChecked(true);
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> code.searchMode);
        assertEquals(4, code.currentEditor.getSelectionStart());
        assertEquals(7, code.currentEditor.getSelectionEnd());
    }

    @Test
    public void textEditorKeepsAUtf16FileInUtf16ReadsLatin1AsLatin1AndMissingFilesOpenNoEditor() throws Exception {
        File dir = volume();
        File file = new File(dir, "wide.txt");
        Files.write(file.toPath(), "\ufeffhello \u4e16\u754c\n".getBytes(StandardCharsets.UTF_16LE));
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> editor.currentEditor != null && editor.currentEditor.length() > 0);
        assertEquals(StandardCharsets.UTF_16LE, editor.currentEditor.charset);
        assertEquals("hello \u4e16\u754c\n", editor.currentEditor.getText().toString().replace("\ufeff", ""));
        editor.currentEditor.getText().append("!");
        editor.saveButton.performClick();
        waitFor(() -> !editor.errorShown && !editor.currentEditor.hasPendingEdits());
        assertArrayEquals("\ufeffhello \u4e16\u754c\n!".getBytes(StandardCharsets.UTF_16LE), Files.readAllBytes(file.toPath()));

        File latin = new File(dir, "latin.txt");
        Files.write(latin.toPath(), "caf\u00e9 cr\u00e8me\n".getBytes(StandardCharsets.ISO_8859_1));
        TextEditorActivity latinEditor = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(latin, "text/plain")).setup().get();
        waitFor(() -> latinEditor.currentEditor != null && latinEditor.currentEditor.length() > 0);
        assertEquals("caf\u00e9 cr\u00e8me\n", latinEditor.currentEditor.getText().toString());

        File missing = new File(tmp.getRoot(), "missing.txt");
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(missing, "text/plain")).setup().get();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not exists", ShadowToast.getTextOfLatestToast());
        assertNull(text.currentEditor);

        File missingCode = new File(tmp.getRoot(), "missing.java");
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(missingCode, "text/x-java")).setup().get();
        waitFor(code::isFinishing);
        assertNull(code.currentEditor);
        assertFalse(missing.exists() || missingCode.exists());
    }

    /** Opens the editor's overflow menu, picks the row of {@code id} and gives the ids it lists. */
    private static java.util.List<Integer> menu(com.fenbemex.activities.BaseActivity editor, int id) {
        editor.findViewById(ResourceIds2.overflow).performClick();
        libs.Holder popup = (libs.Holder) editor.popupMenu.content;
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int i = 0; i < popup.adapter.getCount(); i++) {
            ids.add(((libs.MenuItem2) popup.adapter.getItem(i)).id);
            if (ids.get(i) == id) {
                popup.itemClickListener.onItemClick(popup.listView, null, i, id);
            }
        }
        return ids;
    }

    @Test
    public void editorMenusOfferFindReplaceGoToHighlightAsAndSaveAs() throws Exception {
        File file = tmp.newFile("menu.txt");
        Files.write(file.toPath(), "some text\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> text.currentEditor != null && text.currentEditor.length() > 0);
        assertTrue(menu(text, ResourceIds2.menu_find).containsAll(java.util.List.of(ResourceIds2.menu_find, ResourceIds2.menu_replace,
                ResourceIds2.go_to, ResourceIds2.highlight_as, ResourceIds2.menu_save_as)));
        waitFor(() -> text.findDialog != null && text.findDialog.isShowing());

        File source = tmp.newFile("Menu.java");
        Files.write(source.toPath(), "class Menu {\n}\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(source, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        assertTrue(menu(code, ResourceIds2.highlight_as).containsAll(java.util.List.of(ResourceIds2.menu_find, ResourceIds2.menu_replace,
                ResourceIds2.highlight_as, ResourceIds2.menu_save_as)));
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof libs.ListAlertDialog);
    }

    @Test
    public void textEditorGoToPutsTheCaretAtTheStartOfTheLineTyped() throws Exception {
        File file = tmp.newFile("goto.txt");
        Files.write(file.toPath(), "one\ntwo\nthree\nfour\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> text.currentEditor != null && text.currentEditor.length() > 0);
        menu(text, ResourceIds2.go_to);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(StringResourceIds.lines).performClick();
        ((android.widget.TextView) dialog.findViewById(1234)).setText("3");
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> text.currentEditor.getSelectionStart() == "one\ntwo\n".length());
    }

    /** The line numbers are placed at the line starts the text has after an edit, not before it. */
    @Test
    public void textEditorNumbersTheLinesAsTheyStandAfterAnEdit() throws Exception {
        File file = tmp.newFile("numbers.txt");
        Files.write(file.toPath(), "a\nb\nc\n".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity text = Robolectric.buildActivity(TextEditorActivity.class, viewIntent(file, "text/plain")).setup().get();
        waitFor(() -> text.currentEditor != null && text.currentEditor.length() > 0 && text.currentEditor.getLayout() != null);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888));
        text.currentEditor.drawLineNumbers(canvas);
        text.currentEditor.getText().insert(0, "xx");
        text.currentEditor.drawLineNumbers(canvas);
        assertEquals(java.util.List.of(0, 3, 5, 7), text.currentEditor.lineStarts);
    }

    @Test
    public void codeEditorGoToPutsTheCaretAtTheStartOfTheLineTyped() throws Exception {
        File file = tmp.newFile("GoTo.java");
        Files.write(file.toPath(), "class GoTo {\n    int a;\n    int b;\n}\n".getBytes(StandardCharsets.UTF_8));
        CodeEditorActivity code = Robolectric.buildActivity(CodeEditorActivity.class, viewIntent(file, "text/x-java")).setup().get();
        waitFor(() -> code.currentEditor != null && code.currentEditor.getText() != null && code.currentEditor.getText().length() > 0);
        // The code editor's menu has no Go to row: its position label opens the dialog.
        code.detailsView.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(StringResourceIds.lines).performClick();
        ((android.widget.TextView) dialog.findViewById(1234)).setText("3");
        dialog.findViewById(ResourceIds2.ok).performClick();
        waitFor(() -> code.currentEditor.getSelectionStart() == "class GoTo {\n    int a;\n".length());
    }
}
