/*
 * Click handler that collects the text fields of an option dialog, groups their values and passes
 * them to a metadata writer for the given file. Mode 0 builds per-name maps of tag values for
 * ExifWriter.write. Any other mode builds one tag-to-value map for FileFormatUtils.writeXmp. The
 * checkbox, when present and checked, sets retainOthers; a null checkbox counts as unchecked. The
 * dialog closes with a done toast only when the writer returns true.
 */
package libs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExifXmpSaveListener implements View.OnClickListener {
    public final FileInfo metadata;
    /**
     * Selects the write path: 0 groups fields for ExifWriter, and any other value takes the XMP
     * path under the switch default.
     */
    public final byte mode;
    public final CheckBox checkBox;
    public final OptionDialog dialog;
    public final TagEditorView settings;

    public ExifXmpSaveListener(OptionDialog dialog, CheckBox checkBox, TagEditorView settings, FileInfo metadata, byte mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.checkBox = checkBox;
        this.settings = settings;
        this.metadata = metadata;
    }

    @Override
    public final void onClick(View view) {
        OptionDialog dialog;
        boolean result = false;
        boolean retainOthers;
        final ArrayList<EditText> fields;
        switch (mode) {
            default: {
                dialog = this.dialog;
                EditText field;
                fields = (ArrayList) dialog.getFields();
                try {
                    retainOthers = checkBox != null && checkBox.isChecked();
                    HashMap<Integer, String> fieldMap = new HashMap<>();
                    for (int i = 0, size = fields.size(); i < size; i++) {
                        field = fields.get(i);
                        Integer tag = (Integer) field.getTag();
                        String value = "" + field.getText();
                        // Blank values are skipped, so clearing a field leaves its tag out of the
                        // XMP map.
                        if (StringUtils2.isEmpty(value)) continue;
                        fieldMap.put(tag, value);
                    }
                    result = FileFormatUtils.writeXmp(metadata, settings, fieldMap, retainOthers);
                } catch (final Throwable e) {
                    AppLog.i("XMP", StringUtils2.throwableToString(e));
                }
                if (result) {
                    dialog.dismiss();
                    Toaster.show(StringResourceIds.done);
                }
                break;
            }
            case 0: {
                dialog = this.dialog;
                EditText field;
                fields = (ArrayList) dialog.getFields();
                try {
                    retainOthers = checkBox != null && checkBox.isChecked();
                    // The LinkedHashMap keeps groups in order of first appearance; fields tagged
                    // (A,1), (B,2), (A,3) give {A:{1,3}, B:{2}}.
                    LinkedHashMap<String, Map<Integer, String>> fieldMap = new LinkedHashMap<>();
                    for (int i = 0, size = fields.size(); i < size; i++) {
                        field = fields.get(i);
                        String name = (String) field.getTag(StringResourceIds.name);
                        Integer tag = (Integer) field.getTag(StringResourceIds.edit_tag);
                        String value = "" + field.getText();
                        Map<Integer, String> group = fieldMap.get(name);
                        if (group == null) {
                            group = new LinkedHashMap<>();
                            fieldMap.put(name, group);
                        }
                        // Unlike the XMP path, empty values are stored too, and a repeated tag
                        // within one group keeps the last field's value.
                        group.put(tag, value);
                    }
                    result = ExifWriter.write(metadata, settings, fieldMap, retainOthers);
                } catch (final Throwable e) {
                    AppLog.i("EXIF", StringUtils2.throwableToString(e));
                }
                if (result) {
                    dialog.dismiss();
                    Toaster.show(StringResourceIds.done);
                }
            }
        }
    }
}
