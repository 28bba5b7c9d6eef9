/*
 * Handles a tap on a target-format item in a conversion dialog. It reads the passwords, layout,
 * font and charset choices from the dialog's widgets, saves the layout index, font size and font
 * path as one preference string, and packs every choice into a Properties map. It then dismisses
 * the dialog and posts a Worker on the host's handler with a 300 ms delay. The target name is the
 * tapped item's label in lower case.
 */
package libs;

import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

public final class ConvertItemClickListener extends BufferHelper {

    public final BlockSink host;
    public final ArrayList items;
    public final MiEditText passwordField;
    public final MiEditText keyPasswordField;
    public final MiCombo layoutCombo;
    public final MiEditText fontSizeField;
    public final MiEditText fontPathField;
    public final MiCombo charsetCombo;
    public final Properties params;
    public final java.lang.String fromLang;
    public final ListAlertDialog dialog;
    public final ArchiveSource progress;
    public final java.lang.String inputPath;
    public final ArchiveOptions listener;

    public ConvertItemClickListener(BlockSink host, ArrayList items, MiEditText passwordField, MiEditText keyPasswordField, MiCombo layoutCombo, MiEditText fontSizeField, MiEditText fontPathField, MiCombo charsetCombo, Properties params, java.lang.String fromLang, ListAlertDialog dialog, ArchiveSource progress, java.lang.String inputPath, ArchiveOptions listener) {
        this.host = host;
        this.items = items;
        this.passwordField = passwordField;
        this.keyPasswordField = keyPasswordField;
        this.layoutCombo = layoutCombo;
        this.fontSizeField = fontSizeField;
        this.fontPathField = fontPathField;
        this.charsetCombo = charsetCombo;
        this.params = params;
        this.fromLang = fromLang;
        this.dialog = dialog;
        this.progress = progress;
        this.inputPath = inputPath;
        this.listener = listener;
    }

    @Override
    public final void onItemClick(android.view.View view, int position) {
        var item = (MenuItem2) this.items.get(position);
        var password = this.passwordField.getText().toString();
        var keyPassword = this.keyPasswordField.getText().toString();
        java.lang.String toLang = item.getLabel().toString().toLowerCase(Locale.ROOT);
        // -1 means no layout mode. It stays -1 when the layout combo is hidden or its first entry
        // is selected.
        int layoutMode = -1;

        int selectedLayoutIndex = 0;
        if (this.layoutCombo.getVisibility() == android.view.View.VISIBLE) {
            int selectedLayout = this.layoutCombo.getSelectedIndex();
            // Index 1 maps to mode 7, and an index n of 2 or more maps to n - 2. For example,
            // index 2 gives 0 and index 5 gives 3.
            switch(selectedLayout) {
                case 0:
                    break;
                case 1:
                    layoutMode = 7;
                    break;
                default:
                    layoutMode = selectedLayout - 2;
            }

            // The raw combo index is what goes into preferences, not the derived mode.
            selectedLayoutIndex = selectedLayout;
        }

        StringBuilder builder = new StringBuilder();
        var fontSize = IntFormatter.readText(this.fontSizeField, builder, "");
        // An empty font size field falls back to "12", so the preference and params never carry an
        // empty size.
        if (StringUtils2.isEmpty(fontSize)) {
            fontSize = "12";
        }

        builder = new StringBuilder();
        java.lang.String fontPath = IntFormatter.readText(fontPathField, builder, "");
        StringBuilder prefValue = (new StringBuilder()).append(selectedLayoutIndex).append('/');
        // Stored as "layoutIndex/fontSize/fontPath". With layout index 1, an empty size field and
        // no font path, this gives "1/12/".
        AppImpl.preferences.putString("txt_to_pdf", prefValue.append(fontSize).append('/').append(fontPath).toString());
        // The charset stays empty when the combo is hidden or the selected entry has no charset.
        java.lang.String chset = "";
        if (this.charsetCombo.getVisibility() == android.view.View.VISIBLE) {
            var selectedItem = this.charsetCombo.getSelectedItem();
            CharsetEntry charsetEntry = (CharsetEntry)((MenuItem2)selectedItem).getData(0);
            if (charsetEntry != null && charsetEntry.getCharset() != null) {
                Charset charset = charsetEntry.getCharset();
                chset = charset.name();
            }
        }

        var params = this.params;
        // With no map supplied a fresh one is used; otherwise the given map is filled in place,
        // overwriting these keys.
        if (params == null) {
            params = new Properties();
        }

        params.put("from", this.fromLang);
        params.put("to", toLang);
        params.put("charset", chset);
        // Each password is turned into bytes with CharsetHolder.CHARSET and then into Base64 text
        // through HubUtils with mode 11.
        params.put("pass", HubUtils.base64EncodeToString(11, StringUtils2.toBytesSafely(password, CharsetHolder.CHARSET)));
        params.put("keypass", HubUtils.base64EncodeToString(11, StringUtils2.toBytesSafely(keyPassword, CharsetHolder.CHARSET)));
        params.put("font_path", fontPath);
        params.put("font_size", fontSize);
        params.put("layout", java.lang.String.valueOf(layoutMode));
        this.dialog.dismiss();
        // Posting after dismiss with a 300 ms delay lets the dialog close before the Worker starts
        // on the host handler.
        this.host.handler.postDelayed(new Worker(this, this.progress, this.inputPath, this.listener, params, (byte) 0), 300L);
    }
}
